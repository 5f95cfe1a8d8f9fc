/*
 * Holds one course as Gson reads it from server JSON, and DBFlow saves it as a row through
 * BaseModel. Four lists (images, videos, file URLs and file MD5 keys) live in public ArrayList
 * fields. Each list has a private JSON string twin, and the database columns use that twin. Each
 * _json getter serializes its list into the twin before returning it, and each setter stores the
 * string and parses it back into the list. The first-item getters return "" instead of failing on
 * a null or empty list.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.zaldarel.foreigners.util.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程表
 */
public class CourseTable extends BaseModel implements Serializable {
    /**
     * Gson reads either "id" or "tag_id" into course_id and writes it back as "id". The adapter
     * uses this field as the table's only primary key.
     */
    @SerializedName(value = "id", alternate = {"tag_id",})
    public String course_id;
    @SerializedName(value = "name", alternate = {"tag_name",})
    public String name;
    public int sort;
    public String ad_jump;
    public String ad_image;
    public int study_type;
    public int total_words;  // 总单词数
    public int studied_total;  // 累积已学单词数量
    public int learn_today;  // 今日学习单词数
    public int review_today;  // 今日复习单词数
    public int preview_today;  // 今日预习单词数
    public int test_today;  // 今日测试单词数
    public int strengthen_today;  // 今日强化单词数
    // 是否完成了学习，false - 未完成 true - 已完成
    public boolean complete;
    /**
     * Filled from the JSON key "master_count", not "master_num".
     */
    @SerializedName(value = "master_count")
    public int master_num;  // 掌握单词数

    // 列表以 JSON 字符串形式存入数据库
    @SerializedName(value = "new_image")
    public ArrayList<String> images;
    /**
     * Only a cache for the images column. getImages_json overwrites it from images on every call,
     * so whatever it held before is never what gets saved.
     */
    private String images_json;

    @SerializedName(value = "video")
    public ArrayList<String> videos;
    private String videos_json;

    @SerializedName(value = "fileurl")
    public ArrayList<String> fileurls;
    private String fileurl_json;

    // 文件唯一标识 (MD5)
    @SerializedName(value = "file_md5")
    public ArrayList<String> fileKeys;
    private String file_key_json;

    public int assist_video_count;  // 辅助视频数量

    public int short_assist_video_count;  // 短辅助视频数量

    public String getImages_json() {
        images_json = GsonUtils.toJson(images);
        return images_json;
    }

    public void setImages_json(String images_json) {
        this.images_json = images_json;
        // The TypeToken carries List<String>, so Gson knows the element type despite erasure.
        images = GsonUtils.fromJson2(this.images_json, new TypeToken<List<String>>(){}.getType());
    }

    public String getVideos_json() {
        videos_json = GsonUtils.toJson(videos);
        return videos_json;
    }

    public void setVideos_json(String videos_json) {
        this.videos_json = videos_json;
        videos = GsonUtils.fromJson2(this.videos_json, new TypeToken<List<String>>(){}.getType());
    }

    public String getFileurl_json() {
        fileurl_json = GsonUtils.toJson(fileurls);
        return fileurl_json;
    }

    public void setFileurl_json(String fileurl_json) {
        this.fileurl_json = fileurl_json;
        fileurls = GsonUtils.fromJson2(this.fileurl_json, new TypeToken<List<String>>(){}.getType());
    }

    public String getFile_key_json() {
        file_key_json = GsonUtils.toJson(fileKeys);
        return file_key_json;
    }

    public void setFile_key_json(String file_key_json) {
        this.file_key_json = file_key_json;
        fileKeys = GsonUtils.fromJson2(this.file_key_json, new TypeToken<List<String>>(){}.getType());
    }

    /**
     * For images ["a.png","b.png"] this returns "a.png". For null or [] it returns "", so callers
     * need no null check.
     */
    public String getImage() {
        if(images != null && images.size() > 0) {
            return images.get(0);
        }
        return "";
    }

    public String getVideo() {
        if(videos != null && videos.size() > 0) {
            return videos.get(0);
        }
        return "";
    }

    public String getFileUrl() {
        if (fileurls != null && fileurls.size() > 0) {
            return fileurls.get(0);
        }
        return "";
    }

    public String getFileKey() {
        if (fileKeys != null && fileKeys.size() > 0) {
            return fileKeys.get(0);
        }
        return "";
    }

    @Override
    public String toString() {
        // Only name and id go out, under the tag_name and tag_id keys that the @SerializedName
        // alternates accept. Gson can therefore read this string back into a CourseTable with just
        // those two fields set.
        JsonObject json = new JsonObject();
        json.addProperty("tag_name", name);
        json.addProperty("tag_id", course_id);
        return json.toString();
    }
}
