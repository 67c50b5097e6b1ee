/*
 * Final step of convertAudio: passes the output path through and deletes the source video once the
 * output file exists, unless savePath equals the video path.
 */
package com.soldalin.intmpa.ui.module.export;

import java.io.File;

import io.reactivex.functions.Function;

public final class MoveFileFunction implements Function {

    private final String video;
    private final String savePath;

    public MoveFileFunction(String video, String savePath) {
        this.video = video;
        this.savePath = savePath;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        String output = (String) result;
        File src = new File(video);
        File dst = new File(output);
        if (!savePath.equals(video) && dst.exists()) {
            src.delete();
        }
        return output;
    }
}
