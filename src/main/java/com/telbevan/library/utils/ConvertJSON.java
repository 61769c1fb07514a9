/*
 * Routes every JSON conversion through one shared Gson instance with default settings. The holder
 * class creates it on first use, and JVM class initialization makes that creation happen once,
 * even across threads.
 */
package com.telbevan.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class ConvertJSON {

    private static Gson create() {
        return GsonHolder.gson;
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    /**
     * The Type overloads serve generic targets such as a List of some class, which a Class
     * argument cannot describe.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }


    public static <T> T fromJson(Reader json, Class<T> classOfT)
            throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    /**
     * Output uses Gson defaults, so null fields are left out.
     */
    public static String toJson(Object object) {
        return create().toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return create().toJson(object, type);
    }

}
