/*
 * Promotion details: image URL and size, display flag, gift days, buy count, end time and comment.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

public class Promote implements Serializable {

	public String imageurl;
	public int width;
	public int height;
	public int home_page_display;
	public int gift_days;
	public int buy_times;
	public String end_datetime;
	public String comment;

}
