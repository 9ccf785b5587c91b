/*
 * Shares one default-configured Gson through a process-wide singleton, so callers convert to and
 * from JSON without building their own.
 */
package com.obronix.common.baselibcomponent.utils;

import com.google.gson.Gson;

public class GsonManager {
    private static final GsonManager INSTANCE = new GsonManager();

    private final Gson gson = new Gson();

    public static GsonManager getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
