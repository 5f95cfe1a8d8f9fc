/*
 * Adds to the shared RespData fields a plain list of strings.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;
import java.util.List;

public class PracticeStarResp extends RespData implements Serializable {

    public List<String> list;
    
}
