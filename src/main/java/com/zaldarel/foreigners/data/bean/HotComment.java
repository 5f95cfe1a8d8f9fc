/*
 * One comment: writer's name, text and star count; Serializable.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

public class HotComment implements Serializable {
    public String userName;

    public String comment;

    public int starNum;
}
