/*
 * Response payload extending RespData that adds order_id and code_url strings.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class QRcodePayOrderInfoResp extends RespData implements Serializable {
    public String order_id;
    public String code_url;
}
