/*
 * Adds to the shared RespData fields a single CourseTable, book, and a list of WordTable rows.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.io.Serializable;
import java.util.List;

public class AssistVideoRespData extends RespData implements Serializable {


    public CourseTable book;
    public List<WordTable> list;
}
