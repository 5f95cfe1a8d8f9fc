package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * display 1 shows the refund entry, whose dialog shows content.
 */
public class RefundConfig implements Serializable {
	public int display;
	public String content;
}
