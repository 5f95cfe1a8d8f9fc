/*
 * Response payload extending RespData that adds one field: list, a list of CourseTable rows.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.table.CourseTable;

import java.io.Serializable;
import java.util.List;

public class DictionarySearchRespData extends RespData implements Serializable {
    public List<CourseTable> list;
}
