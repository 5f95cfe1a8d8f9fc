/*
 * Response payload extending RespData that adds one field: list, a list of DictionaryUnitWord
 * entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.DictionaryUnitWord;

import java.io.Serializable;
import java.util.List;

public class DictionaryUnitWordListRespData extends RespData implements Serializable {
    public List<DictionaryUnitWord> list;
}
