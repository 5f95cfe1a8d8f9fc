/*
 * Display entry of a title, content text and int icon id, all set together by its constructor.
 */
package com.zaldarel.foreigners.data.bean;

public class VipPrivilege {
    public String title;

    public String content;

    public int iconId;

    public VipPrivilege(String title, String content, int iconId) {
        this.title = title;
        this.content = content;
        this.iconId = iconId;
    }
}
