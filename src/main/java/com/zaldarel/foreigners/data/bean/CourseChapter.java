/*
 * Describes one chapter of a course: its media URLs, learning, charge and unlock state, duration,
 * achievement value and dialogue list. It is Serializable so it can pass between components, and,
 * like RecommendCourse, it implements CompositeRecommend.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseChapter implements Serializable, CompositeRecommend {

	/**
	 * 章节ID
	 */
	public String id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 课程简介
	 */
	public String introduce;
	/**
	 * 课程地址
	 */
	public String videourl;
	/**
	 * 动图(不捕音)
	 */
	public String imageurl;
	/**
	 * 动图(捕音)
	 */
	public String thumbnailurl;
	/**
	 * 是否学习
	 */
	public int flag;
	/**
	 * 完成时间
	 */
	@SerializedName(value = "complete_time")
	public String completeTime;
	/**
	 * 是否收费
	 */
	public int charge;
	/**
	 * 是否解锁
	 */
	public boolean isUnLock;
	/**
	 * 视频时长
	 */
	public double duration;
	/**
	 * 课程名称
	 */
	public String courseName;
	/**
	 * 成就值
	 */
	public int achievement;
	public int count;
	public String audiourl;
	/**
	 * Gson fills this from the dialogue_list key; with no initializer it stays null when that key
	 * is absent.
	 */
	@SerializedName(value = "dialogue_list")
	public List<ChapterDialogue> dialogueList;

}
