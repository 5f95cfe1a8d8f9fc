/*
 * Base fields that the other responses extend: code, message, sign, and an Info with count and np.
 */
package com.zaldarel.foreigners.net.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RespData implements Serializable {

    public int code;
    public Info info;
    /**
     * Gson reads this field from either a message key or a msg key.
     */
    @SerializedName(value = "message", alternate = "msg")
    public String message;
    public String sign;

    public static class Info {
        public int count;
        public long np;
    }

}
