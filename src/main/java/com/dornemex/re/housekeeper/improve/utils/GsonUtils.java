/*
 * Shares one Gson instance for all conversions; passing a Type lets callers parse generic types
 * such as lists.
 */
package com.dornemex.re.housekeeper.improve.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
