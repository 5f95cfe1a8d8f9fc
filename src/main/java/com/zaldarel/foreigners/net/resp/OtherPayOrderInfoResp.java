/*
 * Response payload extending RespData that adds only the order_id string.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class OtherPayOrderInfoResp extends RespData implements Serializable {
    public String order_id;
}
