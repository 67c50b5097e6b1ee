package com.soldalin.intmpa.ui.module.music;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import io.reactivex.ObservableEmitter;

/**
 * Reports both ffmpeg outcomes as one value: onSuccess emits successPath (the output) and onFailure
 * emits failurePath (the source to fall back on), and each then completes the emitter.
 */
class FfmpegCallback extends ExecuteBinaryResponseHandler {
    final ObservableEmitter emitter;
    final String failurePath;
    final String successPath;
    
    /**
     * musicTabPresent is taken but not kept.
     */
    FfmpegCallback(MusicTabPresent musicTabPresent, ObservableEmitter emitter, String successPath, String failurePath) {
        this.emitter = emitter;
        this.failurePath = failurePath;
        this.successPath = successPath;
    }

    @Override
    public void onFailure(String message) {
        // Emits nothing if there is no emitter or the subscriber has already disposed it.
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(failurePath);
            emitter.onComplete();
        }
    }

    @Override
    public void onSuccess(String message) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(successPath);
            emitter.onComplete();
        }
    }
}
