package com.zaldarel.foreigners.data.bean;

/**
 * An item of a home recommendation section: a RecommendCourse or a CourseChapter.
 */
public interface CompositeRecommend {
}
