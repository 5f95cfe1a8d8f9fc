/*
 * Holds a word's etymology: an explanation plus optional prefix, stem and suffix parts. getExplain
 * URL-decodes the stored text for display. toString URL-encodes the same text and nests each
 * part's own toString to hand-build one JSON object.
 */
package com.zaldarel.foreigners.data.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Etyma implements Serializable {
	private String explain;

	public EtymaDetail prefix;
	public EtymaDetail stem;
	public EtymaDetail suffix;

	@Override
	public String toString() {
		// A missing part is written as an empty object {}, so the built JSON still has all four
		// keys.
		String p = prefix != null ? prefix.toString() : "{}";
		String s = stem != null ? stem.toString() : "{}";
		String su = suffix != null ? suffix.toString() : "{}";
		return "{" +
				"\"explain\":\"" + getEncodeExplain() + "\"," +
				"\"prefix\":" + p + "," +
				"\"stem\":" + s + "," +
				"\"suffix\":" + su +
				"}";
	}

	public String getExplain() {
		if ( !TextUtils.isEmpty(explain) ) {
			try {
				// If decoding throws, the stack trace is printed and the stored text is returned
				// unchanged.
				return URLDecoder.decode(explain, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getEncodeExplain() {
		String encode = "";
		if ( !TextUtils.isEmpty(explain) ) {
			try {
				encode = URLEncoder.encode(explain,"utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return encode;
	}
}
