/* Stand-in for FFmpegAndroid's command handler (see FFmpeg). */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler extends ResponseHandler {
    public void onSuccess(String message) {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }
}
