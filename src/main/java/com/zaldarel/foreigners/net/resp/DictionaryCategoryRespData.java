/*
 * Adds to the shared RespData fields a list of DictionaryCategory items.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.DictionaryCategory;

import java.io.Serializable;
import java.util.List;

public class DictionaryCategoryRespData extends RespData implements Serializable {

    public List<DictionaryCategory> list;
}
