/* Plain stand-in for Firebase instance ids (a Google service, not rebuilt). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
