/*
 * Response payload extending RespData that adds wordDetail, a single WordTable row.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.io.Serializable;

public class WordDetailRespData extends RespData implements Serializable {
    public WordTable wordDetail;
}
