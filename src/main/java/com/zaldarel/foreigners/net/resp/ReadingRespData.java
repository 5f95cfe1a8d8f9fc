/*
 * Response payload extending RespData that adds one field: list, a list of ReadingWord entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.ReadingWord;

import java.io.Serializable;
import java.util.List;

public class ReadingRespData extends RespData implements Serializable {
    public List<ReadingWord> list;
}
