/*
 * Groups courses under one category for display; Gson fills name and list from the JSON keys
 * sort_name and course_list, and the other fields by their own names.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseCategory {

	/**
	 * 该分类下课程数
	 */
	public int complete;
	/**
	 * 分类ID
	 */
	public int id;
	/**
	 * 分类名
	 */
	@SerializedName(value = "sort_name")
	public String name;
	/**
	 * 分类下的课程
	 */
	@SerializedName(value = "course_list")
	public List<RecommendCourse> list;
	/**
	 * 样式
	 */
	public int style;

}
