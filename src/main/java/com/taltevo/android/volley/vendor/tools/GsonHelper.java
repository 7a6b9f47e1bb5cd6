/*
 * Holds one shared Gson with a Timestamp adapter, so a Timestamp is written as its getTime()
 * millisecond count and a JSON number is read back into a Timestamp, with JSON null passed through
 * unchanged. toJson and fromJson both use that instance. fromJson returns null for null input,
 * blank input or input Gson cannot parse, and never throws, so every caller has to check for null.
 */
package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * The app's one Gson; java.sql.Timestamp travels as epoch milliseconds.
 */
public class GsonHelper {

    /**
     * Built once when the class loads. Gson instances are thread-safe, so this one instance can
     * serve all threads.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Timestamp.class, new TypeAdapter<Timestamp>() {
                @Override
                public void write(JsonWriter out, Timestamp value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(value.getTime());
                    }
                }

                @Override
                public Timestamp read(JsonReader in) throws IOException {
                    // The peek is needed because nextLong throws on a JSON null.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // A token that is not a number makes nextLong throw, and fromJson below turns
                    // that into a null result.
                    return new Timestamp(in.nextLong());
                }
            })
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /**
     * Null for null, blank or invalid json; never throws.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            // Any runtime failure ends here as null. For example, fromJson("{id:'x'}",
            // PostDTO.class) fails on the id and returns null instead of throwing.
            return null;
        }
    }
}
