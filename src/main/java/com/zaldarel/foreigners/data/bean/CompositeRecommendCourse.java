package com.zaldarel.foreigners.data.bean;

import java.util.List;

/**
 * A home recommendation section: its id and title and the items it lists.
 */
public class CompositeRecommendCourse {
	public int courseId;
	public String courseName;
	public List<CompositeRecommend> recommendList;
}
