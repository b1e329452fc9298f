package com.google.gson.stv;

import java.lang.reflect.Type;

/**
 * Stand-in for the repackaged Gson that the code imports as com.google.gson.stv (a copy of Gson
 * under another package name, not served by any registry). Hands on to com.google.gson.Gson.
 */
public final class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
