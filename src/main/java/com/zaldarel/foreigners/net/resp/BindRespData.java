/*
 * Stands apart from RespData: it carries its own result and result_msg, an id, and a BindInfo
 * holding uid, header and name.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class BindRespData implements Serializable {

    public int result;
    public String result_msg;
    public BindInfo info;
    public String id;

    public static class BindInfo {
        public String uid;
        public String header;
        public String name;
    }
}
