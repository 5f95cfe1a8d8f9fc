/*
 * Does not extend RespData; it carries its own Info with code and message beside a single
 * CourseChapter.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.CourseChapter;

import java.io.Serializable;

public class ChapterRespData implements Serializable {


    public Info info;
    public CourseChapter chapter;

    public static class Info {
        public int code;
        public String message;
    }
}
