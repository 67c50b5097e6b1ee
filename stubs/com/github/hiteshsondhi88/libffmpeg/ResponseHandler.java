/* Stand-in for FFmpegAndroid's handler base (see FFmpeg). */
package com.github.hiteshsondhi88.libffmpeg;

public class ResponseHandler {
    public void onStart() {
    }

    public void onFinish() {
    }
}
