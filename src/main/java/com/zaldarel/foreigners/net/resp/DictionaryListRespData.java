/*
 * Adds to the shared RespData fields a list of DictionarySecondCategory items.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.DictionarySecondCategory;

import java.io.Serializable;
import java.util.List;

public class DictionaryListRespData extends RespData implements Serializable {


    public List<DictionarySecondCategory> list;
}
