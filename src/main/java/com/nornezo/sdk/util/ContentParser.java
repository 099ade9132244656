package com.nornezo.sdk.util;

import com.google.gson.Gson;

import org.simpleframework.xml.core.Persister;

/**
 * Reads the catalog's XML into the models (Simple XML) and the user centre's JSON (Gson).
 */
public class ContentParser {
    private static final Gson gson = new Gson();

    /**
     * Elements and attributes the model does not name are skipped.
     */
    public static <T> T parse(String xml, Class<T> cls) throws Exception {
        return new Persister().read(cls, xml, false);
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
