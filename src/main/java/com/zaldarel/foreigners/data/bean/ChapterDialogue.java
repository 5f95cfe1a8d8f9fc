package com.zaldarel.foreigners.data.bean;

import com.zaldarel.foreigners.module.recommendcourse.DialogueReadStatus;

import java.io.Serializable;

/**
 * One line of a scene dialogue: who says it, its text, its span in the chapter video (seconds)
 * and, for the learner's lines (talker.l_r == 2), the reading state and score.
 */
public class ChapterDialogue implements Serializable {
	public int id;
	public Talker talker;
	public String content_en;
	public String content_zh;
	public String audiourl;
	public double begin;
	public double end;
	public double duration;
	public boolean aside;
	public boolean need_speak;
	public int score;
	public DialogueReadStatus readStatus = DialogueReadStatus.INIT;

	public static class Talker implements Serializable {
		public String name;
		public String headerurl;
		public int l_r;
	}
}
