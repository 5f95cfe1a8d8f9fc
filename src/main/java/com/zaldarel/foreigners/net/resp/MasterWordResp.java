/*
 * Adds to the shared RespData fields a list of word id strings.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;
import java.util.List;

public class MasterWordResp extends RespData implements Serializable {

    public List<String> word_ids;
}
