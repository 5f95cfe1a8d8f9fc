/*
 * Describes one school grade by name and numeric code, together with its list of textbooks as
 * CourseTable entries.
 */
package com.zaldarel.foreigners.data.bean;

import com.zaldarel.foreigners.data.bean.table.CourseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 年级信息
 */
public class GradeInfo implements Serializable{

    public String name;//年级名
    public int profession;//年级标识码
    public ArrayList<CourseTable> book_list;//教材列表

}
