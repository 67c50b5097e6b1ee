/* Stand-in for FFmpegAndroid's binary-load handler (see FFmpeg). */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler extends ResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
