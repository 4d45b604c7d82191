/*
 * Wraps one shared Gson instance for converting to and from JSON. fromJson and parseList pass
 * Gson's results through unchanged, while parseObject turns a null result into an exception.
 * Results are raw Object and List types, so callers must cast them.
 */
package cn.evmerix.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json 转换工具（Gson）
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Fails on empty input as on any other unparsable input.
     */
    public static Object parseObject(String json, Class cls) {
        Object object = gson.fromJson(json, cls);
        // Gson returns null for null or empty input and for the literal null. Turning that into an
        // exception means callers get either an object or a throw.
        if (object == null) {
            throw new JsonParseException("empty json");
        }
        return object;
    }

    /**
     * Parses each entry of the array into cls.
     */
    public static List parseList(JsonArray array, Class cls) {
        List list = new ArrayList();
        // Entries keep array order, and an empty array gives an empty list.
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
