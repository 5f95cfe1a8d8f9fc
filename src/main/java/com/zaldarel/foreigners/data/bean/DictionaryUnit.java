package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * Plain holder; nothing here keeps master within total.
 */
public class DictionaryUnit implements Serializable{
	public String id;//id
	public String name;//名称
	public int total;//总单词数
	public int master;//已经掌握
	public boolean isSelected;//是否选中
}
