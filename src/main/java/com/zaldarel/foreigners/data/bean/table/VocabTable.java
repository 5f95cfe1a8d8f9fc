/*
 * Defines VocabTable, a WordTable subtype with no fields of its own, together with a constructor
 * that copies a WordTable into a new VocabTable. The copy assigns the plain fields directly and
 * moves the JSON-string fields through their getter and setter pairs.
 */
package com.zaldarel.foreigners.data.bean.table;

/**
 * 单词表
 */
public class VocabTable extends WordTable{


    /**
     * Adds nothing to WordTable's own no-argument construction.
     */
    public VocabTable() {
    }


    /**
     * Copies word field by field, so word must be non-null because the first read dereferences it.
     * Object-typed fields end up referring to the same objects as in word and are not duplicated.
     */
    public VocabTable(WordTable word) {
        this.word_id = word.word_id;
        this.name = word.name;
        this.phonetic_am = word.phonetic_am;
        this.ph_am_url = word.ph_am_url;
        this.phonetic_en = word.phonetic_en;
        this.ph_en_url = word.ph_en_url;
        this.mtime = word.mtime;
        this.thumbnail = word.thumbnail;
        this.image = word.image;
        this.video = word.video;
        this.study_time = word.study_time;
        this.learn_type = word.learn_type;
        this.learnProgress = word.learnProgress;
        this.learnResult = word.learnResult;
        this.sort = word.sort;
        this.isFlipped = word.isFlipped;
        this.charge = word.charge;
        this.courses = word.courses;
        this.flag = word.flag;
        this.assistVideo = word.assistVideo;
        this.assistThumbnail = word.assistThumbnail;
        this.short_assist = word.short_assist;
        this.short_assist_video = word.short_assist_video;
        this.short_assist_thumbnail = word.short_assist_thumbnail;
        this.aduration = word.aduration;
        this.saduration = word.saduration;
        this.keywords = word.keywords;
        this.review_flag = word.review_flag;
        this.word_status = word.word_status;
        this.add_time = word.add_time;
        this.sa_h_thumbnail = word.sa_h_thumbnail;
        this.head_videourl = word.head_videourl;
        this.head_thumbnailurl = word.head_thumbnailurl;
        /*****************json字符串单独作处理********************/
        this.setTranslation_json(word.getTranslation_json());
        this.setFull_translation_json(word.getFull_translation_json());
        this.setExchange_json(word.getExchange_json());
        this.setCourse_json(word.getCourse_json());
        this.setSentence_json(word.getSentence_json());
        this.setMore_sentence_json(word.getMore_sentence_json());
        this.setEtyma_json(word.getEtyma_json());
    }


}
