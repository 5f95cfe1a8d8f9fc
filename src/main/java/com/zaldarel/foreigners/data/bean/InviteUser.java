/*
 * One invited user's entry: avatar, name, rate, rank and user id, all kept as strings.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

public class InviteUser implements Serializable {
	/**
	 *  头像
	 */
	public String header;
	/**
	 *  名称
	 */
	public String name;
	/**
	 *  达成率
	 */
	public String segment_rate;
	/**
	 *  排名
	 */
	public String segment_rank;
	/**
	 *  用户id
	 */
	public String uid;
}
