/*
 * Response payload extending RespData that adds one field: list, a list of DictionaryUnit entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.DictionaryUnit;

import java.io.Serializable;
import java.util.List;

public class DictionaryUnitListRespData extends RespData implements Serializable {
    public List<DictionaryUnit> list;
}
