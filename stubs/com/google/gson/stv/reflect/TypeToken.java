package com.google.gson.stv.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the TypeToken of the repackaged Gson (com.google.gson.stv). An anonymous subclass
 * such as {@code new TypeToken<Map<String, Foo>>() {}} captures its type argument, which
 * {@link #getType()} returns for {@link com.google.gson.stv.Gson#fromJson(String, Type)}.
 */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
