/*
 * Serializable word entry with translation text, video URL and thumbnail, read from JSON keys
 * translation, video and thumbnail.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 近义词或者反义词
 */
public class SimilarWord implements Serializable {
	public String name;
	@SerializedName("translation")
	public String translations;
	@SerializedName("video")
	public String sentenceVideoUrl;
	@SerializedName("thumbnail")
	public String sentenceVideoThumbnail;

	@Override
	public String toString() {
		// Writes the JSON key names rather than the field names, so the keys match what Gson
		// reads.
		return "{\"name\":\"" + name + "\",\"translation\":\"" + translations + "\",\"video\":\"" + sentenceVideoUrl +
				"\",\"thumbnail\":\"" + sentenceVideoThumbnail + "\"}";
	}
}
