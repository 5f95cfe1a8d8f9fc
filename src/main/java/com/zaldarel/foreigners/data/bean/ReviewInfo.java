/*
 * One review question: its review types, Chinese prompt, and the English and Chinese answer
 * choices.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewInfo implements Serializable {
	public ArrayList<Integer> reviewTypes;
	public String mChinese;
	public ArrayList<SelectAnswer> mEnglishAnswers;
	public ArrayList<SelectAnswer> mChineseAnswers;
}
