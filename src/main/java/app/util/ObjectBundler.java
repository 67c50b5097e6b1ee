/*
 * Saves a @State value as Gson JSON under its key, with its concrete class name under key +
 * "#class", and rebuilds it from both.
 */
package app.util;

import android.os.Bundle;

import com.google.gson.Gson;

import icepick.Bundler;

/**
 * Keeps any @State object in the saved state as JSON, with its class name.
 */
public class ObjectBundler<T> implements Bundler<T> {
    @Override
    public void put(String key, T value, Bundle bundle) {
        if (value != null) {
            bundle.putString(key + "#class", value.getClass().getName());
            bundle.putString(key, new Gson().toJson(value));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(String key, Bundle bundle) {
        String className = bundle.getString(key + "#class");
        // A null value wrote nothing, so a missing class name means null.
        if (className == null) {
            return null;
        }
        try {
            return (T) new Gson().fromJson(bundle.getString(key), Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
