/*
 * Serializable sentence record whose toString builds JSON-style text by concatenation, wrapping
 * each string field in quotes, so a null field appears as "null" inside quotes.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;
import java.util.List;

public class NewSentence implements Serializable{
	public String sid;
	public String body;
	public String interpret;
	public String audiourl;
	public List<TransHashMap<String, List<Float>>> trans;
	public String trans_extra;
	public String disposition; // 关键字

	@Override
	public String toString() {
		// A null trans list is written as an empty array, [], rather than as null.
		String trans_str = "[]";
		if (trans != null) {
			trans_str = trans.toString();
		}
		return "{\"sid\":\""+ sid + "\",\"body\":\"" + body +"\",\"interpret\":\"" + interpret +
				"\",\"audiourl\":\"" + audiourl + "\",\"trans\":" + trans_str +",\"trans_extra\":\"" + trans_extra +
				"\",\"disposition\":\"" + disposition + "\"}";
	}
}
