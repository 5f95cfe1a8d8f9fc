/*
 * Adds to the shared RespData fields a list of CourseChapter items under chapter_list.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.CourseChapter;

import java.io.Serializable;
import java.util.List;

public class CourseChapterRespData extends RespData implements Serializable {


    public List<CourseChapter> chapter_list;
}
