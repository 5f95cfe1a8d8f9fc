/*
 * Adds to the shared RespData fields a list of RightNumInfo entries, each pairing a word_id with
 * its right_num.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;
import java.util.List;

public class WordRightNumRespData extends RespData implements Serializable {

    public List<RightNumInfo> list;

    public class RightNumInfo {
        public String word_id;
        public int right_num;
    }
}
