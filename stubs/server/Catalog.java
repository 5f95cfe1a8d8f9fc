// Part of the stand-in for the app's HTTP server: its data set in the shapes of the app's data classes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zaldarel.foreigners.util.Md5Utils;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the server stand-in (see StandInServer): the data set it ships (stubs/server/data.json)
 * turned into the JSON shapes of the app's data/bean classes. Media links are written as
 * "/media/..." paths; StandInServer makes them absolute for the host that asked.
 */
class Catalog {
    /** The key and IV WordSentenceViewNew decrypts the sentence fields with. */
    static final String AES_KEY = "YOUR_AES_KEY_16B", AES_IV = "YOUR_AES_IV_16BY";
    static final int FREE_WORDS = 10;
    /** The parts of a word's etyma, numbered from 1 as their "type" (the search type). */
    static final List<String> ETYMA_PARTS = Arrays.asList("prefix", "stem", "suffix");

    final JsonObject data;
    final Map<String, JsonObject> words = new LinkedHashMap<>();
    final Map<String, List<String>> bookWords = new LinkedHashMap<>();
    final Map<String, JsonObject> books = new LinkedHashMap<>();

    Catalog(Path file) throws Exception {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement b : data.getAsJsonArray("books")) {
            JsonObject book = b.getAsJsonObject();
            String id = book.get("id").getAsString();
            books.put(id, book);
            List<String> ids = new ArrayList<>();
            JsonArray rows = book.getAsJsonArray("words");
            for (int i = 0; i < rows.size(); i++) {
                String wid = String.valueOf(Integer.parseInt(id) * 100 + i + 1);
                words.put(wid, word(wid, i, book, rows.get(i).getAsJsonArray()));
                ids.add(wid);
            }
            bookWords.put(id, ids);
        }
    }

    /** A word in WordTable's JSON shape from a data row: name, phonetics, meanings, sentence, etyma. */
    private JsonObject word(String wid, int index, JsonObject book, JsonArray row) throws Exception {
        String name = row.get(0).getAsString(), en = row.get(3).getAsString(), zh = row.get(4).getAsString();
        String[] phonetic = row.get(1).getAsString().split("\\|");
        JsonObject w = new JsonObject();
        w.addProperty("wid", wid);
        w.addProperty("word", name);
        w.addProperty("keywords", name);
        w.addProperty("phonetic_en", phonetic[0]);
        w.addProperty("phonetic_am", phonetic[phonetic.length - 1]);
        w.addProperty("ph_en_url", "/media/w" + wid + "_en.mp3");
        w.addProperty("ph_am_url", "/media/w" + wid + "_am.mp3");
        JsonArray translations = new JsonArray();
        for (String part : row.get(2).getAsString().split("\\|")) {
            int dot = part.indexOf('.') + 1;
            JsonObject t = new JsonObject();
            t.addProperty("part", part.substring(0, dot));
            JsonArray means = new JsonArray();
            for (String mean : part.substring(dot).split(",")) {
                means.add(mean);
            }
            t.add("means", means);
            translations.add(t);
        }
        w.add("translation", translations);
        w.add("full_translation", translations);
        w.add("exchange", new JsonArray());
        JsonArray tags = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_id", book.get("id").getAsString());
        tag.addProperty("tag_name", book.get("name").getAsString());
        tags.add(tag);
        w.add("tag_list", tags);
        for (String key : new String[]{"image", "thumbnail", "sa_h_thumbnail", "head_thumbnailurl", "assist_thumbnail", "short_assist_thumbnail"}) {
            w.addProperty(key, "/media/w" + wid + ".png");
        }
        w.addProperty("video", "/media/w" + wid + ".mp4");
        w.addProperty("head_videourl", "/media/w" + wid + "_head.mp4");
        w.addProperty("assist_video", "/media/w" + wid + "_assist.mp4");
        w.addProperty("short_assist_video", "/media/w" + wid + "_short.mp4");
        w.addProperty("aduration", "5");
        w.addProperty("saduration", "3");
        w.addProperty("charge", index < FREE_WORDS ? "no" : "yes");
        w.addProperty("flag", "0");
        w.addProperty("mtime", "2024-01-01 00:00:00");

        JsonArray trans = new JsonArray();
        String[] tokens = en.split(" ");
        for (int i = 0; i < tokens.length; i++) {
            JsonObject span = new JsonObject();
            JsonArray time = new JsonArray();
            time.add(i * 0.4f);
            time.add((i + 1) * 0.4f);
            span.add(tokens[i], time);
            trans.add(span);
        }
        JsonObject sentence = new JsonObject();
        sentence.addProperty("sid", wid + "01");
        sentence.addProperty("body", en);
        sentence.addProperty("interpret", zh);
        sentence.addProperty("videourl", "/media/s" + wid + ".mp4");
        sentence.addProperty("audiourl", "/media/s" + wid + ".mp3");
        sentence.addProperty("thumbnailurl", "/media/s" + wid + ".png");
        sentence.addProperty("duration", tokens.length * 0.4);
        sentence.addProperty("width", 640);
        sentence.addProperty("height", 360);
        sentence.add("trans", trans);
        w.add("sentence_list", single(sentence));
        w.add("more_sentence_list", new JsonArray());
        JsonObject secret = new JsonObject();
        secret.addProperty("sid", wid + "01");
        secret.addProperty("body", encrypt(en));
        secret.addProperty("interpret", encrypt(zh));
        secret.addProperty("trans_extra", encrypt(translations.get(0).getAsJsonObject().getAsJsonArray("means").get(0).getAsString()));
        secret.addProperty("disposition", translations.get(0).getAsJsonObject().get("part").getAsString().replace(".", ""));
        secret.addProperty("audiourl", "/media/s" + wid + ".mp3");
        secret.add("trans", trans);
        w.add("newMoreSentences", single(secret));

        String etyma = row.get(5).getAsString();
        if (!etyma.isEmpty()) {
            JsonObject roots = new JsonObject();
            StringBuilder explain = new StringBuilder();
            for (String part : etyma.split(";")) {
                String[] p = part.split(":");
                JsonObject detail = new JsonObject();
                detail.addProperty("type", String.valueOf(ETYMA_PARTS.indexOf(p[0]) + 1));
                detail.addProperty("detail", p[1]);
                detail.addProperty("explain", p[2]);
                detail.addProperty("origin", "");
                roots.add(p[0], detail);
                explain.append(explain.length() > 0 ? " + " : "").append(p[1]).append("（").append(p[2]).append("）");
            }
            roots.addProperty("explain", explain.toString());
            w.add("roots", roots);
        }
        return w;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    JsonObject word(String wid) {
        JsonObject w = words.get(wid);
        return w == null ? null : w.deepCopy();
    }

    String name(String wid) {
        return words.get(wid).get("word").getAsString();
    }

    String bookOf(String wid) {
        return String.valueOf(Integer.parseInt(wid) / 100);
    }

    /** A book in CourseTable's JSON shape, without the user's progress. */
    JsonObject book(String id) {
        JsonObject b = books.get(id);
        if (b == null) {
            return null;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", b.get("name").getAsString());
        c.addProperty("sort", Integer.parseInt(id));
        c.addProperty("total_words", bookWords.get(id).size());
        c.add("new_image", single(new JsonPrimitive("/media/book" + id + ".png")));
        c.add("video", single(new JsonPrimitive("/media/book" + id + ".mp4")));
        c.add("fileurl", single(new JsonPrimitive("/media/book" + id + ".zip")));
        c.add("file_md5", single(new JsonPrimitive(zipPassword(id))));
        c.addProperty("assist_video_count", bookWords.get(id).size());
        c.addProperty("short_assist_video_count", bookWords.get(id).size());
        return c;
    }

    /** The password CourseResponsitory opens a book's zip with: the digest of its entry name and salt. */
    static String zipPassword(String bookId) {
        return Md5Utils.md5("book" + bookId + ".json" + "zsalt");
    }

    String nextBook(String id) {
        JsonObject b = books.get(id);
        return b == null ? "" : b.get("next").getAsString();
    }

    /** Units of ten words: unit id is the book id times 100 plus the unit number. */
    static final int UNIT_SIZE = 10;

    List<String> unitWords(String unitId) {
        int id = Integer.parseInt(unitId);
        List<String> all = bookWords.get(String.valueOf(id / 100));
        List<String> out = new ArrayList<>();
        for (int i = (id % 100 - 1) * UNIT_SIZE; all != null && i >= 0 && i < all.size() && i < (id % 100) * UNIT_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The scene course's chapter in CourseChapter's shape; with its dialogue when asked. */
    JsonObject chapter(String courseId, String chapterId, boolean withDialogue) {
        JsonElement list = data.getAsJsonObject("chapters").get(courseId);
        for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
            JsonObject ch = e.getAsJsonObject();
            if (chapterId == null || ch.get("id").getAsString().equals(chapterId)) {
                return chapterJson(ch, withDialogue);
            }
        }
        return null;
    }

    List<JsonObject> chapters(String courseId) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = data.getAsJsonObject("chapters").get(courseId);
        for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
            out.add(chapterJson(e.getAsJsonObject(), false));
        }
        return out;
    }

    /** Finds a chapter of any course by its id. */
    JsonObject anyChapter(String chapterId, boolean withDialogue) {
        for (String course : data.getAsJsonObject("chapters").keySet()) {
            JsonObject c = chapter(course, chapterId, withDialogue);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private JsonObject chapterJson(JsonObject ch, boolean withDialogue) {
        String id = ch.get("id").getAsString();
        JsonObject c = new JsonObject();
        for (String key : new String[]{"id", "name", "introduce", "duration", "charge"}) {
            c.add(key, ch.get(key));
        }
        c.addProperty("videourl", "/media/chapter" + id + ".mp4");
        c.addProperty("audiourl", "/media/chapter" + id + ".mp3");
        c.addProperty("imageurl", "/media/chapter" + id + ".png");
        c.addProperty("thumbnailurl", "/media/chapter" + id + ".png");
        JsonArray lines = ch.getAsJsonArray("dialogue");
        c.addProperty("count", lines.size());
        if (withDialogue) {
            JsonArray talkers = data.getAsJsonArray("talkers");
            JsonArray dialogue = new JsonArray();
            for (int i = 0; i < lines.size(); i++) {
                JsonArray line = lines.get(i).getAsJsonArray();
                JsonObject talker = talkers.get(line.get(0).getAsInt()).getAsJsonObject().deepCopy();
                talker.addProperty("headerurl", "/media/talker" + line.get(0).getAsInt() + ".png");
                JsonObject d = new JsonObject();
                d.addProperty("id", Integer.parseInt(id) * 100 + i + 1);
                d.add("talker", talker);
                d.add("content_en", line.get(1));
                d.add("content_zh", line.get(2));
                d.add("begin", line.get(3));
                d.add("end", line.get(4));
                d.addProperty("duration", line.get(4).getAsDouble() - line.get(3).getAsDouble());
                d.addProperty("audiourl", "/media/dialogue" + id + "_" + (i + 1) + ".mp3");
                d.addProperty("aside", false);
                d.addProperty("need_speak", talker.get("l_r").getAsInt() == 2);
                dialogue.add(d);
            }
            c.add("dialogue_list", dialogue);
        }
        return c;
    }

    /** The chapter's exercises in ChapterExercise's shape, the wrong choices taken from the word's book. */
    JsonArray exercises(String chapterId) {
        JsonArray out = new JsonArray();
        for (String course : data.getAsJsonObject("chapters").keySet()) {
            for (JsonElement e : data.getAsJsonObject("chapters").getAsJsonArray(course)) {
                JsonObject ch = e.getAsJsonObject();
                if (!ch.get("id").getAsString().equals(chapterId)) {
                    continue;
                }
                JsonArray rows = ch.getAsJsonArray("exercises");
                for (int i = 0; i < rows.size(); i++) {
                    JsonArray row = rows.get(i).getAsJsonArray();
                    String wid = row.get(1).getAsString();
                    JsonObject x = new JsonObject();
                    x.addProperty("id", Integer.parseInt(chapterId) * 100 + i + 1);
                    x.add("flag", row.get(0));
                    x.addProperty("sort", i + 1);
                    x.add("introduce", row.get(2));
                    x.add("high_light", row.get(3));
                    x.add("word", word(wid));
                    JsonArray wrong = new JsonArray();
                    List<String> sameBook = bookWords.get(bookOf(wid));
                    int at = sameBook.indexOf(wid);
                    for (int k = 1; k <= 2; k++) {
                        wrong.add(name(sameBook.get((at + k * 3) % sameBook.size())));
                    }
                    x.add("error_word_list", wrong);
                    out.add(x);
                }
            }
        }
        return out;
    }
}
