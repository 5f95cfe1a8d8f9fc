package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A home recommendation section: a course category and its items.
 */
public class CompositeRecommendCourse implements Serializable {
    public int courseId;

    public String courseName;

    public ArrayList<CompositeRecommend> recommendList;
}
