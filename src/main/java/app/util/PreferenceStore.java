/*
 * Wraps two SharedPreferences files, one for app-wide values and one for user values, each behind
 * a lazily created shared instance. Strings and booleans are stored directly; other objects are
 * stored as Gson JSON strings. Each instance keeps a single Editor, and every write applies at
 * once, so a write is in memory right after the call and reaches disk asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldalin.intmpa.app.AppContainer;

public class PreferenceStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Volatile so that the double-checked creation in the getters publishes a fully built instance
     * to other threads.
     */
    private static volatile PreferenceStore appInstance;
    private static volatile PreferenceStore userInstance;

    private PreferenceStore(String name) {
        prefs = AppContainer.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Applies an editor that has no changes, so no stored value is altered at this point.
        editor.apply();
    }

    /**
     * app相关的参数
     */
    public static PreferenceStore getAppPrefs() {
        if (appInstance == null) {
            synchronized (PreferenceStore.class) {
                if (appInstance == null) {
                    appInstance = new PreferenceStore("app2_1");
                }
            }
        }
        return appInstance;
    }

    /**
     * user模块下面涉及到的参数
     */
    public static PreferenceStore getUserPrefs() {
        if (userInstance == null) {
            synchronized (PreferenceStore.class) {
                if (userInstance == null) {
                    userInstance = new PreferenceStore("user2_1");
                }
            }
        }
        return userInstance;
    }

    /**
     * A null object stores null, which SharedPreferences treats as removing the key.
     */
    public <T> void putObject(String key, T object) {
        String value = object == null ? null : new Gson().toJson(object);
        putString(key, value);
    }

    /**
     * Returns null when the key is missing or empty. If the JSON cannot be parsed into clazz, the
     * stale value is removed by the putString(key, null) call, so later reads also get null rather
     * than failing again.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String string = getString(key, null);
        if (!TextUtils.isEmpty(string)) {
            try {
                return new Gson().fromJson(string, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
            putString(key, null);
        }
        return null;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public void putString(String key, String s) {
        editor.putString(key, s).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Removes every key in this instance's file only; the other file is untouched.
     */
    public void clear() {
        editor.clear().apply();
    }

}
