/*
 * Holds one exercise item: prompt text with a highlighted part, a display flag, the correct
 * answer's position, the target WordTable word and a list of wrong-word strings.
 */
package com.zaldarel.foreigners.data.bean;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.io.Serializable;
import java.util.List;

public class ChapterExercise implements Serializable {

	/**
	 * ID
	 */
	public int id;
	/**
	 * 多音字提干
	 */
	public String introduce;
	/**
	 * 高亮部分
	 */
	public String high_light;
	/**
	 * 1 : 音标 ；2 ：汉字
	 */
	public int flag;
	/**
	 * 上传的时候的排序，正确答案在哪里
	 */
	public int sort;
	/**
	 * word
	 */
	public WordTable word;

	public List<String> error_word_list;

}
