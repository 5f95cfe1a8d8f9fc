/*
 * Holds one vocabulary word as a DBFlow model that Gson also fills from server JSON, with
 * @SerializedName mapping server keys onto differently named fields. Most nested lists and objects
 * have a private string twin. Its getter builds the string from the live value only while the
 * string is empty. Its setter stores the string and parses it back into the live value, so once
 * the string is set or built it is not rebuilt when the list later changes. The helpers near the
 * end render translations and fullTranslations as display text, turning each part-of-speech tag
 * into a bracketed label through PartOfSpeechMaps.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.Etyma;
import com.zaldarel.foreigners.data.bean.NewSentence;
import com.zaldarel.foreigners.data.bean.ReviewInfo;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.Translation;
import com.zaldarel.foreigners.data.bean.WordVideoExplain;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseType;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.NumberFormatUtils;
import com.zaldarel.foreigners.util.PartOfSpeechMaps;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Cloneable, which the clone() override at the bottom relies on when it calls
 * super.clone().
 */
public class WordTable extends BaseModel implements Cloneable, Serializable {

    /**
     * The server sends the id under "wid" and the spelling under "word"; word_id is also the
     * prefix of every analytics event raised by the try/catch parsing setters below.
     */
    @SerializedName("wid")
    public String word_id;
    @SerializedName("word")
    public String name;
    public String phonetic_en;
    public String phonetic_am;
    public String ph_en_url;
    public String ph_am_url;
    public String mtime;
    /**
     * Filled from the server key "act_time", not "add_time".
     */
    @SerializedName("act_time")
    public String add_time;
    public int word_status;

    public String thumbnail;
    public String image;
    public String sa_h_thumbnail;
    public String video;
    public String head_videourl;
    public String head_thumbnailurl;
    public String short_assist;
    public String short_assist_thumbnail;
    public String short_assist_video;
    @SerializedName("assist_thumbnail")
    public String assistThumbnail;
    @SerializedName("assist_video")
    public String assistVideo;
    public String flag;
    public String charge;
    public String keywords;
    @SerializedName("right_num")
    public int rightNum;

    public String study_time;
    public boolean isVocab;
    public String review_flag;

    @SerializedName("roots")
    public Etyma etyma;
    /**
     * String form of etyma: getEtyma_json builds it from etyma.toString() when empty, and
     * setEtyma_json parses it back into an Etyma.
     */
    private String etyma_json;

    @Deprecated
    public boolean is_studied;
    @SerializedName("translation")
    public List<Translation> translations = new ArrayList<>();
    private String translation_json;

    @SerializedName("full_translation")
    public List<Translation> fullTranslations = new ArrayList<>();
    private String full_translation_json;
    // 变形字段
    @SerializedName("exchange")
    public ArrayList<String> exchanges = new ArrayList<>();
    private String exchange_json;
    @SerializedName("tag_list")
    public ArrayList<CourseTable> courses = new ArrayList<>();
    private String course_json;
    // 例句信息字段
    @SerializedName("sentence_list")
    public ArrayList<Sentence> sentences = new ArrayList<>();
    private String sentence_json;
    @SerializedName("more_sentence_list")
    public ArrayList<Sentence> moreSentences = new ArrayList<>();
    private String more_sentence_json;
    /**
     * Starts at 1, and Gson keeps this default when the JSON omits learn_type, because the class
     * has an implicit no-argument constructor.
     */
    public int learn_type = 1;
    public String aduration;
    public String saduration;

    /**
     * Builds the string only when it is empty and the list is non-null, using the list's
     * toString(), so the text depends on how the list and Translation render themselves; after the
     * first non-empty result the cached string is returned even if fullTranslations has changed
     * since.
     */
    public String getFull_translation_json() {
        if (TextUtils.isEmpty(full_translation_json) && fullTranslations != null) {
            full_translation_json = fullTranslations.toString();
        }
        return full_translation_json;
    }

    /**
     * The raw string is stored before parsing, so if GsonUtils.fromJson throws, the string holds
     * the new value while fullTranslations keeps its old one; the failure is printed and sent
     * through MobclickAgent as event E07_A06 with word_id plus a column suffix.
     */
    public void setFull_translation_json(String full_translation_json) {
        this.full_translation_json = full_translation_json;
        try {
            fullTranslations = GsonUtils.fromJson(this.full_translation_json, new TypeToken<List<Translation>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_full_translation_json");
        }
    }

    /**
     * Same lazy rule as getFull_translation_json, applied to translations.
     */
    public String getTranslation_json() {
        if (TextUtils.isEmpty(translation_json) && translations != null) {
            translation_json = translations.toString();
        }
        return translation_json;
    }

    /**
     * Same store-then-parse order as setFull_translation_json, reporting E07_A06 with the
     * "_translation_json" suffix on failure.
     */
    public void setTranslation_json(String translation_json) {
        this.translation_json = translation_json;
        try {
            translations = GsonUtils.fromJson(this.translation_json, new TypeToken<List<Translation>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_translation_json");
        }
    }

    /**
     * Unlike its siblings, this builds the string with NumberFormatUtils.listToString rather than
     * toString(), and it tests only for an empty string, not for a null exchanges.
     */
    public String getExchange_json() {
        if (TextUtils.isEmpty(exchange_json)) {
            exchange_json = NumberFormatUtils.listToString(exchanges);
        }
        return exchange_json;
    }

    /**
     * A parse failure leaves exchanges unchanged, while exchange_json already holds the new text;
     * the event suffix is "_exchange_json".
     */
    public void setExchange_json(String exchange_json) {
        this.exchange_json = exchange_json;
        try {
            exchanges = GsonUtils.fromJson(this.exchange_json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_exchange_json");
        }
    }

    public String getSentence_json() {
        if (TextUtils.isEmpty(sentence_json) && sentences != null) {
            sentence_json = sentences.toString();
        }
        return sentence_json;
    }

    public void setSentence_json(String sentence_json) {
        this.sentence_json = sentence_json;
        try {
            sentences = GsonUtils.fromJson(this.sentence_json, new TypeToken<List<Sentence>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_sentence_json");
        }
    }

    public String getMore_sentence_json() {
        if (TextUtils.isEmpty(more_sentence_json) && moreSentences != null) {
            more_sentence_json = moreSentences.toString();
        }
        return more_sentence_json;
    }

    public void setMore_sentence_json(String more_sentence_json) {
        this.more_sentence_json = more_sentence_json;
        try {
            moreSentences = GsonUtils.fromJson(this.more_sentence_json, new TypeToken<List<Sentence>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_more_sentence_json");
        }
    }

    /**
     * Same lazy rule over the CourseTable list received under "tag_list".
     */
    public String getCourse_json() {
        if (TextUtils.isEmpty(course_json) && courses != null) {
            course_json = courses.toString();
        }
        return course_json;
    }

    public void setCourse_json(String course_json) {
        this.course_json = course_json;
        try {
            courses = GsonUtils.fromJson(this.course_json, new TypeToken<List<CourseTable>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_course_json");
        }
    }

    /**
     * Single-object twin: built from etyma.toString() only while etyma_json is empty and etyma is
     * non-null.
     */
    public String getEtyma_json() {
        if (TextUtils.isEmpty(etyma_json) && etyma != null) {
            etyma_json = etyma.toString();
        }
        return etyma_json;
    }

    public void setEtyma_json(String etyma_json) {
        this.etyma_json = etyma_json;
        try {
            etyma = GsonUtils.fromJson(this.etyma_json, new TypeToken<Etyma>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A06", word_id + "_etyma_json");
        }
    }

    public String a_h_thumbnail;
    public String en_videourl;
    public String en_thumbnailurl;
    public String word_a;
    public String a_trans;
    public String word_a_s_video;
    public String word_b;
    public String b_trans;
    public String word_b_s_video;
    public String word_c;
    public String c_trans;
    public String word_c_s_video;
    public String syllables;
    public String spell_audiourl;
    public int zh_trans_status;
    /**
     * The audio of the word's Chinese meaning, from the server.
     */
    public String zh_trans;
    public int had_vp_en;
    public boolean special_exercise_complete;

    public ArrayList<String> phraseList = new ArrayList<>();
    private String phrase_json;
    public ArrayList<String> synonymList = new ArrayList<>();
    private String synonym_json;
    public ArrayList<String> antonymList = new ArrayList<>();
    private String antonym_json;
    public ArrayList<String> similarList = new ArrayList<>();
    private String similar_json;
    public ArrayList<NewSentence> newMoreSentences = new ArrayList<>();
    private String new_more_sentence_json;
    public WordVideoExplain videoExplain;
    private String video_explain_json;
    private String similar_word_json;
    private String translation_x_json;
    private String translation_c_json;
    private String translation_g_json;
    private String translation_s_json;
    private String translation_l_json;
    private String translation_y_json;

    public String getZhTrans() {
        return zh_trans;
    }

    public WordVideoExplain getVideoExplain() {
        return videoExplain;
    }

    /**
     * This group builds its strings with GsonUtils.toJson instead of toString(), still only while
     * phrase_json is empty and the list is non-null.
     */
    public String getPhrase_json() {
        if (TextUtils.isEmpty(phrase_json) && phraseList != null) {
            phrase_json = GsonUtils.toJson(phraseList);
        }
        return phrase_json;
    }

    /**
     * There is no try/catch here, unlike the first group, so any exception from
     * GsonUtils.fromJson2 reaches the caller with phrase_json already assigned.
     */
    public void setPhrase_json(String phrase_json) {
        this.phrase_json = phrase_json;
        phraseList = GsonUtils.fromJson2(phrase_json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public String getSynonym_json() {
        if (TextUtils.isEmpty(synonym_json) && synonymList != null) {
            synonym_json = GsonUtils.toJson(synonymList);
        }
        return synonym_json;
    }

    public void setSynonym_json(String synonym_json) {
        this.synonym_json = synonym_json;
        synonymList = GsonUtils.fromJson2(synonym_json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public String getAntonym_json() {
        if (TextUtils.isEmpty(antonym_json) && antonymList != null) {
            antonym_json = GsonUtils.toJson(antonymList);
        }
        return antonym_json;
    }

    public void setAntonym_json(String antonym_json) {
        this.antonym_json = antonym_json;
        antonymList = GsonUtils.fromJson2(antonym_json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public String getSimilar_json() {
        if (TextUtils.isEmpty(similar_json) && similarList != null) {
            similar_json = GsonUtils.toJson(similarList);
        }
        return similar_json;
    }

    public void setSimilar_json(String similar_json) {
        this.similar_json = similar_json;
        similarList = GsonUtils.fromJson2(similar_json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public String getNew_more_sentence_json() {
        if (TextUtils.isEmpty(new_more_sentence_json) && newMoreSentences != null) {
            new_more_sentence_json = GsonUtils.toJson(newMoreSentences);
        }
        return new_more_sentence_json;
    }

    public void setNew_more_sentence_json(String new_more_sentence_json) {
        this.new_more_sentence_json = new_more_sentence_json;
        newMoreSentences = GsonUtils.fromJson2(new_more_sentence_json, new TypeToken<ArrayList<NewSentence>>() {
        }.getType());
    }

    public String getVideo_explain_json() {
        if (TextUtils.isEmpty(video_explain_json) && videoExplain != null) {
            video_explain_json = GsonUtils.toJson(videoExplain);
        }
        return video_explain_json;
    }

    /**
     * Parses into a single WordVideoExplain by class rather than through a type token, since the
     * target is not a generic collection.
     */
    public void setVideo_explain_json(String video_explain_json) {
        this.video_explain_json = video_explain_json;
        videoExplain = GsonUtils.fromJson2(video_explain_json, WordVideoExplain.class);
    }

    /**
     * similar_word_json and the translation_*_json strings are plain text with no parsed
     * counterpart, so each getter returns exactly what was set, null included.
     */
    public String getSimilar_word_json() {
        return similar_word_json;
    }

    public void setSimilar_word_json(String similar_word_json) {
        this.similar_word_json = similar_word_json;
    }

    public String getTranslation_x_json() {
        return translation_x_json;
    }

    public void setTranslation_x_json(String translation_x_json) {
        this.translation_x_json = translation_x_json;
    }

    public String getTranslation_c_json() {
        return translation_c_json;
    }

    public void setTranslation_c_json(String translation_c_json) {
        this.translation_c_json = translation_c_json;
    }

    public String getTranslation_g_json() {
        return translation_g_json;
    }

    public void setTranslation_g_json(String translation_g_json) {
        this.translation_g_json = translation_g_json;
    }

    public String getTranslation_s_json() {
        return translation_s_json;
    }

    public void setTranslation_s_json(String translation_s_json) {
        this.translation_s_json = translation_s_json;
    }

    public String getTranslation_l_json() {
        return translation_l_json;
    }

    public void setTranslation_l_json(String translation_l_json) {
        this.translation_l_json = translation_l_json;
    }

    public String getTranslation_y_json() {
        return translation_y_json;
    }

    public void setTranslation_y_json(String translation_y_json) {
        this.translation_y_json = translation_y_json;
    }

    /**
     * From here on, the fields carry learning, exercise and test state; none has a string twin or
     * a parsing setter.
     */
    public int learnProgress;
    public boolean isSelected;
    public boolean isFlipped;
    public ExerciseType exerciseType;
    public ArrayList<ExerciseType> exerciseTypes;
    public int recordScore;
    public String recordUrl;
    public int spell;
    public int listen;
    public int PlayingStatus;
    public boolean learnResult;
    public int sort;
    public int testResult;
    public int testScore;
    public int testType;
    public int display_flag;
    public String highLight;
    public ReviewInfo reviewInfo;


    /**
     * Shortcut that starts at the first translation entry.
     */
    public String getTranslationsStr(String prefix) {
        return getTranslationsStr(0, prefix);
    }

    /**
     * Renders each entry from startIndex onward as the label from getWordFormationCH, a space, and
     * then its means joined with a full-width comma. A startIndex past the end yields "", and a
     * negative one makes translations.get throw.
     */
    public String getTranslationsStr(int startIndex, String prefix) {
        if (translations == null) {
            return "";
        }

        StringBuilder new_translations_sb = new StringBuilder();
        for (int i = startIndex; i < translations.size(); i++) {
            Translation translation = translations.get(i);

            // Entries without means are skipped entirely, label included.
            if (translation.means == null || translation.means.size() <= 0) {
                continue;
            }

            // The space is appended even when getWordFormationCH returns "" for an empty part, so
            // such a segment begins with a lone space.
            StringBuilder sbMean = new StringBuilder();
            // 词性
            sbMean.append(getWordFormationCH(translation.part) + " ");
            // 翻译
            for (int k = 0; k < translation.means.size(); k++) {
                sbMean.append(translation.means.get(k));
                if (k != translation.means.size() - 1) {
                    sbMean.append("，");
                }
            }
            // The separator depends on the entry's position in the list, not on whether a later
            // entry is printed, so if the last entry has no means the previous segment still ends
            // with prefix. Example: [{part "v.", means ["run","go"]}, {part "n.", means ["race"]}]
            // with prefix ";" and no map entries gives "[[v.]] run，go;[[n.]] race".
            if (i != translations.size() - 1) {
                sbMean.append(prefix);
            }

            new_translations_sb.append(sbMean.toString());
        }

        return new_translations_sb.toString();
    }

    /**
     * Uses the same format as getTranslationsStr but over fullTranslations. Only a null list falls
     * back to translations from index 1, skipping their first entry; an empty list returns "".
     */
    public String getFullTranslationsStr(String prefix) {
        if (fullTranslations == null) {
            return getTranslationsStr(1, prefix);
        }

        StringBuilder new_translations_sb = new StringBuilder();
        for (int i = 0; i < fullTranslations.size(); i++) {
            Translation translation = fullTranslations.get(i);

            if (translation.means == null || translation.means.size() <= 0) {
                continue;
            }

            StringBuilder sbMean = new StringBuilder();
            // 词性
            sbMean.append(getWordFormationCH(translation.part) + " ");
            // 翻译
            for (int k = 0; k < translation.means.size(); k++) {
                sbMean.append(translation.means.get(k));
                if (k != translation.means.size() - 1) {
                    sbMean.append("，");
                }
            }
            if (i != fullTranslations.size() - 1) {
                sbMean.append(prefix);
            }

            new_translations_sb.append(sbMean.toString());
        }

        return new_translations_sb.toString();
    }

    // 返回第一条释义，超过20个字时不再追加后续释义；needPart 为 true 时包含词性
    public String getFirstTranslations(boolean needPart) {
        StringBuilder new_translations_sb = new StringBuilder();
        if (this.translations != null && this.translations.size() > 0) {
            Translation translation = this.translations.get(0);

            if (translation.means != null && translation.means.size() > 0) {
                StringBuilder sbMean = new StringBuilder();
                if (needPart) {
                    // 词性
                    sbMean.append(getWordFormationCH(translation.part) + " ");
                }
                // 翻译
                for (int k = 0; k < translation.means.size(); k++) {
                    String mean = translation.means.get(k);

                    // The first mean is always appended, whatever its length. A later mean is
                    // appended only while the current length plus its length is at most 20, and
                    // that length counts the label and earlier commas but not the comma about to
                    // be added. The loop stops at the first mean that would overflow, so shorter
                    // ones after it are never tried. Example: "[[n.]] apple" is 12 characters,
                    // "fruit" gives 12+5=17 and is added (length 18), then "orchard" gives 18+7=25
                    // and ends the loop.
                    if (k > 0 && sbMean.length() + mean.length() > 20) {
                        break;
                    }
                    if (k != 0) {
                        sbMean.append("，");
                    }
                    sbMean.append(mean);
                }
                new_translations_sb.append(sbMean.toString());
            }
        }
        return new_translations_sb.toString();
    }

    /**
     * Returns the optional label plus only the first mean of the first translation, since the loop
     * breaks once k reaches 1. A null or empty translations list, or a first entry without means,
     * yields "".
     */
    public String getFirstTranslationsFirstMeans(boolean needPart) {
        StringBuilder new_translations_sb = new StringBuilder();
        if (this.translations != null && this.translations.size() > 0) {
            Translation translation = this.translations.get(0);

            if (translation.means != null && translation.means.size() > 0) {
                StringBuilder sbMean = new StringBuilder();
                if (needPart) {
                    // 词性
                    sbMean.append(getWordFormationCH(translation.part) + " ");
                }
                // 翻译
                for (int k = 0; k < translation.means.size(); k++) {
                    String mean = translation.means.get(k);
                    if (k >= 1) {
                        break;
                    }
                    if (k > 0 && sbMean.length() + mean.length() > 20) {
                        break;
                    }
                    if (k != 0) {
                        sbMean.append("，");
                    }
                    sbMean.append(mean);
                }
                new_translations_sb.append(sbMean.toString());
            }
        }
        return new_translations_sb.toString();
    }

    /**
     * Splits a tag on "&", looks each trimmed piece up in PartOfSpeechMaps.partOfSpeechMap, and
     * uses the mapped text when it is non-empty. Pieces are joined with a full-width comma and
     * wrapped in "[[" and "]]". An empty part returns "" with no brackets.
     */
    private String getWordFormationCH(String part) {
        StringBuilder sbPart = new StringBuilder();
        if (TextUtils.isEmpty(part))
            return "";

        String[] parts = part.split("&");
        for (int index = 0; index < parts.length; index++) {
            String p = parts[index];
            String trimP = p.trim();
            String ret = PartOfSpeechMaps.partOfSpeechMap.get(trimP);
            if (index > 0) {
                sbPart.append("，");
            }
            // The fallback appends p rather than trimP, keeping the piece's surrounding spaces, so
            // an unmapped "n. & v." becomes "[[n. ， v.]]".
            if (TextUtils.isEmpty(ret)) {
                sbPart.append(p);
            } else {
                sbPart.append(ret);
            }
        }
        return "[[" + sbPart.toString() + "]]";
    }

    /**
     * Public so that callers outside the class can clone; it adds no copying of its own, so the
     * lists and nested objects are handled only as super.clone handles them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
