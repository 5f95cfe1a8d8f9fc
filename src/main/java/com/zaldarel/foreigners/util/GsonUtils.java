package com.zaldarel.foreigners.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Throws JsonSyntaxException on malformed json; null or "" gives null.
     */
    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
