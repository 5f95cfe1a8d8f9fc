/*
 * Holds one word under practice, with its translations, recall counters for each mode and mastery
 * data. A helper turns the first translation into a short meaning line.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseWord implements Serializable {

	public String wid;
	@SerializedName("word")
	public String word_name;
	/**
	 * Starts as an empty list, so getFirstTranslations can call size() even when no translation
	 * has been added in code.
	 */
	@SerializedName("translation")
	public List<Translation> translations = new ArrayList<>();

	public int spell;// 识记
	public int listen;// 听记
	public int pronounce;// 音记
	public String master_rate;// 掌握程度

	public int right;// 是否正确
	public String last_study;// 上次背诵时间

	public boolean rateUpdate = true;// 是否需要更新掌握程度

	/**
	 * Joins only the first translation's meanings with a full-width comma. The first meaning is
	 * always kept, and the loop stops before any later meaning that would push the built text past
	 * 20 characters. The separator is not counted. For example, means of lengths 5 and 5 give both
	 * (5+5 ≤ 20), while lengths 15 and 6 keep only the first (21 > 20). There is no translation or
	 * meaning.
	 */
	public String getFirstTranslations() {
		StringBuilder mean = new StringBuilder();
		if ( translations.size() > 0 ) {
			Translation translation = translations.get(0);
			if ( translation.means != null && translation.means.size() > 0 ) {
				StringBuilder parts = new StringBuilder();
				for ( int i = 0; i < translation.means.size(); i++ ) {
					String p = translation.means.get(i);
					if ( i > 0 ) {
						if ( parts.length() + p.length() > 20 ) {
							break;
						}
					}
					if ( i != 0 ) {
						parts.append("，");
					}
					parts.append(p);
				}
				mean.append(parts.toString());
			}
		}
		return mean.toString();
	}
}
