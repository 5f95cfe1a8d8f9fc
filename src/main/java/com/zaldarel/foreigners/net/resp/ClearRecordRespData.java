/*
 * A standalone holder of an int code and a String info.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class ClearRecordRespData implements Serializable {

    public int code;
    public String info;
}
