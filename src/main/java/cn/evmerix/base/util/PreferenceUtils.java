/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed put or
 * get call from the runtime class of the value or default passed in. Writes are committed
 * synchronously. All three methods open the same file, so clearing it removes every value written
 * through putPreference.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String FILE_NAME = "config";

    /**
     * 保存数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param object  实体类对象，目前仅支持(String, Integer, Boolean, Float, Long)
     */
    public static void putPreference(Context context, String key, Object object) {
        // Dispatches on the simple class name, so a primitive passed here arrives boxed (5 becomes
        // Integer); a null object throws NullPointerException, and any other type matches no
        // branch, so an unchanged editor is committed.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes before it returns; its boolean result is not checked, so a failed write
        // goes unreported.
        editor.commit();
    }

    /**
     * 获取保存的数据
     *
     * @param context 上下文环境
     * @param defaultObject 默认实体类对象，用于获取数据类型
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        // The default decides which getter runs, so it must match the stored type: reading a key
        // saved as a String with an Integer default makes SharedPreferences throw
        // ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }

        // Reached when the default's type is none of the five supported ones, whatever is stored
        // under the key.
        return null;
    }

    public static void clearPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();
        editor.commit();
    }
}
