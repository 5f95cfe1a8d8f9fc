/*
 * Holds one etymology part, the type Etyma uses for its prefix, stem and suffix, with type,
 * origin, explanation and detail text. Origin and explanation follow the same scheme as Etyma.
 * Their getters URL-decode the stored text and fall back to it raw. The getEncode methods
 * URL-encode it for the JSON that toString builds.
 */
package com.zaldarel.foreigners.data.bean;

import android.text.TextUtils;

import com.zaldarel.foreigners.util.GsonUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 词根词缀所有
 */
public class EtymaDetail implements Serializable {
	private String type;
	private String origin;
	private String explain;
	private String detail;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A null or empty origin is returned as is, because TextUtils.isEmpty skips the decode step.
	 */
	public String getOrigin() {
		if ( !TextUtils.isEmpty(origin) ) {
			try {
				// URLDecoder uses form decoding, so a '+' becomes a space; for example "a%2Bb+c"
				// decodes to "a+b c".
				return URLDecoder.decode(origin, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getExplain() {
		if ( !TextUtils.isEmpty(explain) ) {
			try {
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Unlike the getter, this returns an empty string rather than null for a null or empty origin,
	 * so toString writes "origin":"" instead of the text null.
	 */
	public String getEncodeOrigin() {
		String decode = "";
		if ( !TextUtils.isEmpty(origin) ) {
			try{
				// Form encoding turns a space into '+' and a non-ASCII character into its UTF-8
				// bytes as %XX escapes, so the result cannot break the surrounding quotes.
				decode = URLEncoder.encode(origin, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return decode;
	}

	public String getEncodeExplain() {
		String encode = "";
		if ( !TextUtils.isEmpty(explain) ) {
			try {
				encode = URLEncoder.encode(explain, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return encode;
	}

	/**
	 * Origin and explain are URL-encoded to keep the hand-built JSON valid, and detail is written
	 * as a JSON string (or null) by Gson; type is not written.
	 */
	@Override
	public String toString() {
		return "{" +
				"\"origin\":\"" + getEncodeOrigin() + "\"," +
				"\"explain\":\"" + getEncodeExplain() + "\"," +
				"\"detail\":" + GsonUtils.toJson(detail) +
				"}";
	}
}
