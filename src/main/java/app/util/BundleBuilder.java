/*
 * Collects screen arguments in one Bundle. Each static method makes a new builder holding one
 * value, and the instance methods add further values and return the same builder, so calls chain
 * until build.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Builds a Bundle of screen arguments; each static method starts a builder with one value.
 */
public class BundleBuilder {
    /**
     * The single bundle every put writes into and build hands out.
     */
    private final Bundle bundle = new Bundle();

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public static BundleBuilder create(String key, Serializable value) {
        return withSerializable(key, value);
    }

    public static BundleBuilder of(String key, Serializable value) {
        return withSerializable(key, value);
    }

    public static BundleBuilder with(String key, Serializable value) {
        return withSerializable(key, value);
    }

    public static BundleBuilder with(String key, Parcelable value) {
        BundleBuilder builder = new BundleBuilder();
        builder.bundle.putParcelable(key, value);
        return builder;
    }

    public static BundleBuilder put(String key, Serializable value) {
        return withSerializable(key, value);
    }

    public static BundleBuilder put(String key, boolean value) {
        return withBoolean(key, value);
    }

    public static BundleBuilder withBoolean(String key, boolean value) {
        BundleBuilder builder = new BundleBuilder();
        builder.bundle.putBoolean(key, value);
        return builder;
    }

    public static BundleBuilder withSerializable(String key, Serializable value) {
        BundleBuilder builder = new BundleBuilder();
        builder.bundle.putSerializable(key, value);
        return builder;
    }

    /**
     * Instance puts return this, so a later put under an existing key replaces the earlier value.
     */
    public BundleBuilder put(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    /**
     * Returns the builder's own bundle rather than a copy, so puts made after build still change
     * what was returned.
     */
    public Bundle build() {
        return bundle;
    }
}
