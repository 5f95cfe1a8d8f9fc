/*
 * Defines ErrorWordTable as a WordTable with no fields of its own. It adds a constructor that
 * builds one from an existing WordTable by copying its fields across.
 */
package com.zaldarel.foreigners.data.bean.table;

public class ErrorWordTable extends WordTable {

    /**
     * Leaves every inherited field at its WordTable default.
     */
    public ErrorWordTable() {
    }

    /**
     * Fields are assigned directly, so any object-valued field refers to the same object as in
     * wordTable, and later changes to that object show through both.
     */
    public ErrorWordTable(WordTable wordTable) {
        this.word_id = wordTable.word_id;
        this.name = wordTable.name;
        this.phonetic_am = wordTable.phonetic_am;
        this.ph_am_url = wordTable.ph_am_url;
        this.phonetic_en = wordTable.phonetic_en;
        this.ph_en_url = wordTable.ph_en_url;
        this.mtime = wordTable.mtime;
        this.thumbnail = wordTable.thumbnail;
        this.image = wordTable.image;
        this.video = wordTable.video;
        this.study_time = wordTable.study_time;
        this.learn_type = wordTable.learn_type;
        this.learnProgress = wordTable.learnProgress;
        this.learnResult = wordTable.learnResult;
        this.sort = wordTable.sort;
        this.isFlipped = wordTable.isFlipped;
        this.charge = wordTable.charge;
        this.courses = wordTable.courses;
        this.flag = wordTable.flag;
        this.assistVideo = wordTable.assistVideo;
        this.assistThumbnail = wordTable.assistThumbnail;
        this.short_assist = wordTable.short_assist;
        this.short_assist_video = wordTable.short_assist_video;
        this.short_assist_thumbnail = wordTable.short_assist_thumbnail;
        this.aduration = wordTable.aduration;
        this.saduration = wordTable.saduration;
        this.keywords = wordTable.keywords;
        this.review_flag = wordTable.review_flag;
        this.word_status = wordTable.word_status;
        this.add_time = wordTable.add_time;
        this.sa_h_thumbnail = wordTable.sa_h_thumbnail;
        this.head_videourl = wordTable.head_videourl;
        this.head_thumbnailurl = wordTable.head_thumbnailurl;

        // The JSON-backed fields are not assigned directly. Each goes from wordTable's _json
        // getter into this object's matching setter, so they are carried over in their JSON string
        // form.
        this.setTranslation_json(wordTable.getTranslation_json());
        this.setFull_translation_json(wordTable.getFull_translation_json());
        this.setExchange_json(wordTable.getExchange_json());
        this.setCourse_json(wordTable.getCourse_json());
        this.setSentence_json(wordTable.getSentence_json());
        this.setMore_sentence_json(wordTable.getMore_sentence_json());
        this.setEtyma_json(wordTable.getEtyma_json());
    }
}
