/*
 * Parses JSON into a given class with one shared Gson instance. Malformed JSON throws from Gson.
 */
package com.my.true8.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T parseJsonString(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
