/*
 * Adds to the shared RespData fields a list of LearnRecordTable rows.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;

import java.io.Serializable;
import java.util.List;

public class TestRecordRespData extends RespData implements Serializable {


    public List<LearnRecordTable> list;
}
