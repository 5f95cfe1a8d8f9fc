/*
 * An order response that adds order_string to the fields inherited through OrderInfoResp.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class AliOrderInfoResp extends OrderInfoResp implements Serializable {
    public String order_string;

}
