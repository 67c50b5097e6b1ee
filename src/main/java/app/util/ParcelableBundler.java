/*
 * Stores a @State value with putParcelable and reads it back with getParcelable under the same
 * key.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

/**
 * Keeps a parcelable @State field in the saved state.
 */
public class ParcelableBundler<T> implements Bundler<T> {
    @Override
    public void put(String key, T value, Bundle bundle) {
        // Throws ClassCastException for a value that is not Parcelable.
        bundle.putParcelable(key, (Parcelable) value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(String key, Bundle bundle) {
        return (T) bundle.getParcelable(key);
    }
}
