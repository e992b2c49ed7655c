/*
 * Turns objects into JSON text and back with one shared Gson instance. Malformed JSON during a
 * parse is logged through the library's Logc error channel and comes back as null, so callers must
 * check for null and cast the result themselves.
 */
package com.calsalio.librebind.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * json 打包/解析;解析失败返回 null
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String pack(Object object) {
        return GSON.toJson(object);
    }

    public static Object parse(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logc.e("json parse: " + e.getMessage());
            return null;
        }
    }
}
