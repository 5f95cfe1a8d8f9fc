package com.zaldarel.foreigners.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Throws on malformed JSON; the callers catch it. */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** Answers null for malformed JSON. */
    public static <T> T fromJson2(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
