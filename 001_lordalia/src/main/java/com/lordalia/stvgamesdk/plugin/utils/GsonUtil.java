package com.lordalia.stvgamesdk.plugin.utils;

import com.google.gson.Gson;

/**
 * JSON to bean and back with Gson.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Returns null for null, empty or malformed JSON, or JSON of another shape than the class.
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LOG.i("GsonUtil", "parseJsonToBean error:" + e.getMessage());
            return null;
        }
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * The JSON text of an object, for logs.
     */
    public static String toString(Object bean) {
        return gson.toJson(bean);
    }
}
