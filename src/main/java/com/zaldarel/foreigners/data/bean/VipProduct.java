/*
 * Describes a VIP membership offer: original and sale price, days granted, hot flag, promotional
 * text, os category and an optional attached Promote. isSelected keeps a selection state on the
 * object itself.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

public class VipProduct implements Serializable {

	/**
	 * ID
	 */
	public String id;
	/**
	 * 名称
	 */
	public String name;
	public String huawei_id;
	/**
	 * 原价
	 */
	public int cut_down;
	/**
	 * 售价
	 */
	public int price;
	/**
	 * 会员天数
	 */
	public int vip_days;
	/**
	 * 热销
	 */
	public int hot;
	/**
	 * 推荐语
	 */
	public String extra;
	/**
	 * 类别
	 */
	public String os;

	public boolean isSelected;

	public Promote promote;

	public String introduce;

}
