/*
 * Maps a file extension, with or without a leading dot and in any letter case, to one of three
 * audio formats, or to UNKNOWN.
 */
package com.soldalin.intmpa.model.constant;

import android.text.TextUtils;

public enum FileMime {
    AAC(".aac"),
    //aac
    AAC2("aac"),
    //mp3
    MP3(".mp3"),
    MP32("mp3"),
    M4A(".m4a"),
    M4A2("m4a"),
    //UNKNOWN
    UNKNOWN("UNKNOWN");


    String v;

    FileMime(String v) {
        this.v = v;
    }

    public String getV() {
        return v;
    }

    /**
     * Both spellings return the dotted constant, so "MP3" and ".mp3" give MP3, never MP32; null,
     * empty or "wav" give UNKNOWN.
     */
    public static FileMime getMime(String value) {
        if (TextUtils.isEmpty(value)) {
            return UNKNOWN;
        } else if (MP3.v.equalsIgnoreCase(value)
                || MP32.v.equalsIgnoreCase(value)) {
            return MP3;
        } else if (AAC.v.equalsIgnoreCase(value)
                || AAC2.v.equalsIgnoreCase(value)) {
            return AAC;
        } else if (M4A.v.equalsIgnoreCase(value)
                || M4A2.v.equalsIgnoreCase(value)) {
            return M4A;
        }
        return UNKNOWN;
    }
}
