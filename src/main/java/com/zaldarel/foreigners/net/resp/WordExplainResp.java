/*
 * Response payload extending RespData that adds wordVideoExplainMap, which maps string keys to
 * WordVideoExplain entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.WordVideoExplain;

import java.io.Serializable;
import java.util.Map;

public class WordExplainResp extends RespData implements Serializable {
    public Map<String, WordVideoExplain> wordVideoExplainMap;
}
