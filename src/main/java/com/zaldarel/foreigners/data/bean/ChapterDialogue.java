package com.zaldarel.foreigners.data.bean;

import com.zaldarel.foreigners.module.recommendcourse.DialogueReadStatus;

import java.io.Serializable;

/**
 * One line of a scene course dialogue; begin, end and duration are in seconds of the chapter
 * video.
 */
public class ChapterDialogue implements Serializable {
    public int id;

    public String content_en;

    public String content_zh;

    public String audiourl;

    public double begin;

    public double end;

    public double duration;

    /** A narrator's line, with no talker. */
    public boolean aside;

    /** The user reads this line aloud. */
    public boolean need_speak;

    public Talker talker;

    public int score;

    public DialogueReadStatus readStatus = DialogueReadStatus.INIT;

    public static class Talker implements Serializable {
        public String name;

        public String headerurl;

        /** 1 on the left, 2 the user's side on the right. */
        public int l_r;
    }
}
