/*
 * Adds to the shared RespData fields an ArrayList of GradeInfo items.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.GradeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class DictionaryRecommendRespData extends RespData implements Serializable {

    public ArrayList<GradeInfo> list;

}
