/* Plain stand-in for Google Play services tasks (not served). */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
