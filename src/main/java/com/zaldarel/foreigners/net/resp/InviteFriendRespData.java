/*
 * Adds to the shared RespData fields two strings, accumulative_total and invite_code, and a list
 * of InviteUser entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.InviteUser;

import java.io.Serializable;
import java.util.List;

public class InviteFriendRespData extends RespData implements Serializable {

    public String accumulative_total;
    public String invite_code;
    public List<InviteUser> invitee_list;
}
