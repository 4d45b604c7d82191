/*
 * Stores values in preferences under string keys through PreferenceUtils, always passing the
 * static DataInitializer.context, so DataInitializer.init should run before any call. Objects are
 * written as JSON from JsonUtils.toJson and read back with JsonUtils.fromJson, while strings are
 * stored as they are. Every read asks PreferenceUtils for the key with "" as the default value.
 */
package cn.evmerix.data.data;

import android.text.TextUtils;

import cn.evmerix.base.util.JsonUtils;
import cn.evmerix.base.util.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Key-value storage backed by PreferenceUtils, with JSON for objects
 */
public class PrefsStore {

    public static void saveObject(String key, Object data) {
        String json = JsonUtils.toJson(data);
        PreferenceUtils.putPreference(DataInitializer.context, key, json);
    }

    public static void saveString(String key, String data) {
        PreferenceUtils.putPreference(DataInitializer.context, key, data);
    }

    public static <T> List<T> getList(String key, Type type) {
        String data = (String) PreferenceUtils.getPreference(DataInitializer.context, key, "");
        // A missing or empty stored value gives a new empty ArrayList instead of parsing, so
        // callers get a list they can iterate rather than null.
        return TextUtils.isEmpty(data) ? new ArrayList<T>() : (List<T>) JsonUtils.fromJson(data, type);
    }

    public static <T> T getObject(String key, Class<T> type) {
        String data = (String) PreferenceUtils.getPreference(DataInitializer.context, key, "");
        // Unlike getList, an absent or empty value here gives null, so callers must check the
        // result.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return (T) JsonUtils.fromJson(data, type);
    }

    public static String getString(String key) {
        return (String) PreferenceUtils.getPreference(DataInitializer.context, key, "");
    }
}
