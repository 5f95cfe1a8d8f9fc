/*
 * Adds no fields of its own; it is the RespData parent that AliOrderInfoResp and WXOrderInfoResp
 * build on.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class OrderInfoResp extends RespData implements Serializable {

}
