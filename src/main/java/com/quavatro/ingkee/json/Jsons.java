/*
 * Wraps one shared Gson instance. fromJson and parseJson behave the same and return null instead
 * of throwing on malformed JSON.
 */
package com.quavatro.ingkee.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 封装：解析失败返回 null
 */
public final class Jsons {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseJson(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException is caught, so other runtime exceptions still propagate.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
