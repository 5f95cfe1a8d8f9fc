/*
 * Response payload extending RespData that adds the wechat_notice_scode string.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class UserNoticeResp extends RespData implements Serializable {
    public String wechat_notice_scode;
}
