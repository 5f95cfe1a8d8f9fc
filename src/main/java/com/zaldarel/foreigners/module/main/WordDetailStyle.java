/*
 * Holds display and data-source options for a word detail screen. Options are set through chained
 * build methods that each assign one field and return the same object. Because the class is
 * Serializable, a configured instance can be carried in a Bundle or an Intent extra, and its enum
 * values serialize by name.
 */
package com.zaldarel.foreigners.module.main;

import java.io.Serializable;

public class WordDetailStyle implements Serializable {
    public enum AnimType {
        NONE,
        ALPHA,
        LEFT_RIGHT,
        TOP_BOTTOM
    }

    public enum TitleViewStyle {
        NORMAL,
        BLANK,
        BLANK_SHOW_BG,
        SHOW_RIGHT_BACK
    }

    public enum BottomViewStyle {
        NORMAL,
        CONTINUE,
        NEXT,
        PREVIOUS_NEXT
    }

    public enum WordInfoStyle {
        RIGHT,
        ERROR
    }

    public enum DataSourceType {
        FULL,
        CACHE,
        NET
    }

    /**
     * These defaults apply when a build method is not called: no animation, normal title and
     * bottom bars, the RIGHT info style, the FULL source, false flags and a null floating window
     * text.
     */
    public AnimType mAnimType = AnimType.NONE;
    public TitleViewStyle mTitleViewStyle = TitleViewStyle.NORMAL;
    public BottomViewStyle mBottomViewStyle = BottomViewStyle.NORMAL;
    public WordInfoStyle mWordInfoStyle = WordInfoStyle.RIGHT;
    public DataSourceType mDataSourceType = DataSourceType.FULL;
    public boolean mContentScrollToTop;
    public String mFloatingWindowContent;
    public boolean mPlayTranslation;

    /**
     * Returns this so calls chain, e.g. new
     * WordDetailStyle().buildAnimType(AnimType.ALPHA).buildPlayTranslation(true).
     */
    public WordDetailStyle buildAnimType(AnimType animType) {
        mAnimType = animType;
        return this;
    }

    public WordDetailStyle buildTitleViewStyle(TitleViewStyle titleViewStyle) {
        mTitleViewStyle = titleViewStyle;
        return this;
    }

    public WordDetailStyle buildBottomViewStyle(BottomViewStyle bottomViewStyle) {
        mBottomViewStyle = bottomViewStyle;
        return this;
    }

    public WordDetailStyle buildWordInfoStyle(WordInfoStyle wordInfoStyle) {
        mWordInfoStyle = wordInfoStyle;
        return this;
    }

    public WordDetailStyle buildDataSourceType(DataSourceType dataSourceType) {
        mDataSourceType = dataSourceType;
        return this;
    }

    public WordDetailStyle buildContentScrollToTop(boolean scrollToTop) {
        mContentScrollToTop = scrollToTop;
        return this;
    }

    public WordDetailStyle buildFloatingWindowContent(String content) {
        mFloatingWindowContent = content;
        return this;
    }

    public WordDetailStyle buildPlayTranslation(boolean playTranslation) {
        mPlayTranslation = playTranslation;
        return this;
    }
}
