/*
 * Holds an example sentence with its translation, media URLs, image size and Chinese synonym
 * phrasings. Body and interpret are URL-decoded by their getters and re-encoded by private helpers
 * when toString hand-builds a JSON object. getImageurl prefers the webp URL over the gif one, and
 * toString writes that choice too.
 */
package com.zaldarel.foreigners.data.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 例句
 */
public class Sentence implements Serializable {
	/**
	 * Sentence ID
	 */
	public String sid;
	/**
	 * 原文
	 */
	private String body;
	/**
	 * 翻译
	 */
	private String interpret;
	/**
	 * 视频地址
	 */
	public String videourl;
	/**
	 * 音频地址(mp3)
	 */
	public String audiourl;
	/**
	 * 音频时长
	 */
	public double duration;
	/**
	 * gif地址
	 */
	private String imageurl;
	/**
	 * 不捕音
	 */
	public String thumbnailurl;
	/**
	 * webp地址
	 */
	public String webpurl;
	/**
	 * 图片高
	 */
	public int height;
	/**
	 * 图片宽
	 */
	public int width;
	/**
	 * 中文同义句
	 */
	public List<TransHashMap<String, List<Float>>> trans;

	@Override
	public String toString() {
		// A null trans list is written as [] so the JSON stays well formed. The URL fields are
		// inserted as they are, so a null one appears as the quoted text "null".
		String transStr = trans != null ? trans.toString() : "[]";
		return "{" +
				"\"sid\":\"" + sid + "\"," +
				"\"body\":\"" + getEncodeBody() + "\"," +
				"\"interpret\":\"" + getEncodeInterpret() + "\"," +
				"\"videourl\":\"" + videourl + "\"," +
				"\"audiourl\":\"" + audiourl + "\"," +
				"\"duration\":" + duration + "," +
				"\"imageurl\":\"" + getImageurl() + "\"," +
				"\"thumbnailurl\":\"" + thumbnailurl + "\"," +
				"\"height\":" + height + "," +
				"\"width\":" + width + "," +
				"\"trans\":" + transStr +
				"}";
	}

	/**
	 * Returns an empty string for a null or empty body, so toString never writes the text null for
	 * it.
	 */
	private String getEncodeBody() {
		String encode = "";
		if ( !TextUtils.isEmpty(body) ) {
			try {
				encode = URLEncoder.encode(body, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return encode;
	}

	private String getEncodeInterpret() {
		String encode = "";
		if ( !TextUtils.isEmpty(interpret) ) {
			try {
				encode = URLEncoder.encode(interpret, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return encode;
	}

	/**
	 * If decoding throws, the stack trace is printed and the stored text is returned unchanged.
	 */
	public String getBody() {
		if ( !TextUtils.isEmpty(body) ) {
			try {
				return URLDecoder.decode(body, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getInterpret() {
		if ( !TextUtils.isEmpty(interpret) ) {
			try {
				return URLDecoder.decode(interpret, "utf-8");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return interpret;
	}

	public void setInterpret(String interpret) {
		this.interpret = interpret;
	}

	/**
	 * Example: with webpurl "a.webp" and imageurl "a.gif" this returns "a.webp"; with webpurl null
	 * or empty it returns "a.gif".
	 */
	public String getImageurl() {
		if ( !TextUtils.isEmpty(webpurl) ) {
			return webpurl;
		}
		return imageurl;
	}

	/**
	 * Only the first non-empty value is kept. Once imageurl holds text, later calls leave it
	 * unchanged, so a second URL passed in is dropped.
	 */
	public void setImageurl(String imageurl) {
		if ( TextUtils.isEmpty(this.imageurl) ) {
			this.imageurl = imageurl;
		}
	}
}
