/*
 * Serializable holder of remote configuration values, mostly int flags plus a few strings, read by
 * Gson by field name except where SerializedName gives a different JSON key. None of the fields
 * has an initializer, so any key missing from the input leaves its field at the Java default of 0
 * or null.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 云配置参数
 */
public class ServerConfig implements Serializable {
	public int read_next;

	public int had_bubble;
	public int had_heart;
	public int had_hands;

	public int show_s_a;
	public int open_ad;
	public int detail_ad;
	public int switch_display;
	public int show_pronounce;
	public int bottom;
	public int display_gesture;
	public int display_detail;
	public int display_similar;
	public int display_yfg;
	public String zpk_domain;

	public int jump_page;
	public int jump_preview;
	public int jumpto;

	public int study_style;
	public int over_style;
	public int sentence_position;

	public int tyzj;
	/**
	 * JSON key practice_style fills review_style.
	 */
	@SerializedName("practice_style")
	public int review_style;
	public int choice_book;
	public int index_button_color;
	public int guid;
	public int book_popup;
	public int readbutton;

	public int review_logic;
	public int review_choice;

	/**
	 * JSON key show_trans fills show_play_tran_style.
	 */
	@SerializedName("show_trans")
	public int show_play_tran_style;
	public int option_type;

	/**
	 * JSON key vip_style fills privilege_style.
	 */
	@SerializedName("vip_style")
	public int privilege_style;
	public int first_load_page;
	public int first_choice_set;
	public int heart_day;
	public int book_style;
	public int no_summary;
	public int word_detail_style;
	public int vip_introduce_style;
	public int index_promote_display;
	public String refund_imageurl;
	public int target_cnt;
}
