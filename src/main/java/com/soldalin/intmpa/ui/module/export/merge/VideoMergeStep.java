/*
 * Turns a source file into an output through AudioExporter.convertAudio, passing along tag,
 * fallbackPath and outputPath. It yields fallbackPath unchanged when the source path is empty or
 * the file is missing.
 */
package com.soldalin.intmpa.ui.module.export.merge;

import android.text.TextUtils;

import com.soldalin.intmpa.ui.module.export.AudioExporter;

import io.reactivex.Observable;

import java.io.File;

public class VideoMergeStep implements OutputResolver {
    private String sourcePath;
    private String fallbackPath;
    private String outputPath;
    private String tag;

    public VideoMergeStep(String tag, String fallbackPath, String sourcePath, String outputPath) {
        this.fallbackPath = fallbackPath;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.tag = tag;
    }

    @Override
    public Observable<String> resolve() {
        // With no source there is nothing to convert, so the fallback path passes straight
        // through.
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            return Observable.just(fallbackPath);
        }
        return AudioExporter.convertAudio(new File(sourcePath), tag, fallbackPath, outputPath);
    }
}
