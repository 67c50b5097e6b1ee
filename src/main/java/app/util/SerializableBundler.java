package app.util;

import android.os.Bundle;

import icepick.Bundler;

/**
 * Keeps a serializable @State field in the saved state.
 */
public class SerializableBundler<T> implements Bundler<T> {
    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putSerializable(key, (java.io.Serializable) value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(String key, Bundle bundle) {
        return (T) bundle.getSerializable(key);
    }
}
