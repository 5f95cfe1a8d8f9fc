/*
 * Serializable video explanation holding text content plus a video URI and two thumbnail URIs.
 * toString writes the content URL-encoded as UTF-8, getExplain_content returns it URL-decoded, and
 * the setter stores it exactly as given.
 */
package com.zaldarel.foreigners.data.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 视频讲解
 */
public class WordVideoExplain implements Serializable {
    public String explain_content;
    public String explain_videouri;
    public String explain_thumbnailuri;// 缩略图
    public String explain_h_thumbnailuri;// 水平的缩略图

    @Override
    public String toString() {
        return "{\"explain_content\":\"" + getEncodeExplain_content() + "\",\"explain_videouri\":\"" + explain_videouri +
                "\",\"explain_thumbnailuri\":\"" + explain_thumbnailuri + "\",\"explain_h_thumbnailuri\":\"" + explain_h_thumbnailuri + "\"}";
    }

    private String getEncodeExplain_content() {
        String encodeContent = "";
        try {
            // Null or empty content yields an empty string, not "null", and a failed encoding also
            // returns the empty string.
            if (!TextUtils.isEmpty(explain_content)) {
                encodeContent = URLEncoder.encode(explain_content, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeContent;
    }

    public String getExplain_content() {
        // Null, empty or undecodable content is returned as stored; otherwise it is decoded, so a
        // stored "a+b" reads back as "a b".
        String decodeContent = explain_content;
        try {
            if (!TextUtils.isEmpty(decodeContent)) {
                decodeContent = URLDecoder.decode(decodeContent, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeContent;
    }

    public void setExplain_content(String explain_content) {
        this.explain_content = explain_content;
    }
}
