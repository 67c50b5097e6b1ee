/* Plain stand-in for Google Play services tasks (not served). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
