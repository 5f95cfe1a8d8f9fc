/*
 * A course summary, such as the entries of a CourseCategory's course list. Gson maps chapter_count
 * onto chapterNum, and, like CourseChapter, this class implements CompositeRecommend.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendCourse implements Serializable, CompositeRecommend {

	/**
	 * 课程ID
	 */
	public int id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 课程地址
	 */
	public String videourl;
	/**
	 * 章节数量
	 */
	@SerializedName(value = "chapter_count")
	public int chapterNum;
	/**
	 * 动图(不捕音)
	 */
	public String imageurl;
	/**
	 * 动图(捕音)
	 */
	public String thumbnailurl;
	/**
	 * 简介
	 */
	public String introduce;
	/**
	 * 课程时长
	 */
	public int duration;
	/**
	 * 是否学完
	 */
	public int learned;

}
