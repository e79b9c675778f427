package com.raltelin.metro.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON helpers.
 */
public class GsonUtil {
    private static final Gson sGson = new Gson();

    /**
     * Parses a JSON array into a list of the given type; null for null input.
     */
    public static <T> List<T> jsonToList(String json, Class<T> type) {
        return sGson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
