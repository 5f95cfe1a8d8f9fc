package com.zaldarel.foreigners.data.bean;

/**
 * An item of a home recommendation section: a recommended course or a course chapter.
 */
public interface CompositeRecommend {
}
