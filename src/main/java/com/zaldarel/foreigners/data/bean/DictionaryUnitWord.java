package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * A word of a unit with the user's progress on it: learned (1 = learned), right answers and
 * reading score.
 */
public class DictionaryUnitWord implements Serializable {
	public String word_id;
	public String word_name;
	public int learned;
	public int right;
	public int score;
	public boolean isSelected;
}
