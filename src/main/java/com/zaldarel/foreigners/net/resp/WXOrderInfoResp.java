/*
 * An order response that adds six string fields to those inherited through OrderInfoResp.
 */
package com.zaldarel.foreigners.net.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WXOrderInfoResp extends OrderInfoResp implements Serializable {

    public String appid;
    public String noncestr;
    /**
     * package is a Java keyword, so the JSON key package is mapped onto packageValue.
     */
    @SerializedName("package")
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String timestamp;
}
