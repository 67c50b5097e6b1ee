/*
 * Produces the path of a video whose soundtrack is looped to the video's length, or the untouched
 * video path when there is no usable audio file. The work runs when the Observable is subscribed
 * and uses one of two MediaEditor looping calls. Once a different output exists, it deletes the
 * source video, then emits either the output path or an ErrorResult.
 */
package com.soldalin.intmpa.ui.module.export.merge;

import android.text.TextUtils;

import app.network.ErrorResult;
import app.util.MediaEditor;
import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;

import io.reactivex.Observable;

import java.io.File;

public class MusicMergeStep implements OutputResolver {
    private String videoPath;
    private String audioPath;
    private String outputPath;
    private boolean mixMode;


    /**
     * mixMode is a Boolean unboxed here, so passing null throws NullPointerException.
     */
    public MusicMergeStep(Boolean mixMode, String videoPath, String audioPath, String outputPath) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.mixMode = mixMode;
    }

    @Override
    public Observable<String> resolve() {
        // An empty path or a missing audio file short-circuits with the video path, with no merge
        // and no deletion.
        if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
            return Observable.just(videoPath);
        }
        return Observable.create(emitter -> {
            try {
                // mixMode selects the AAC-specific loop; otherwise the general audio loop is used.
                if (mixMode) {
                    MediaEditor.loopAacToVideoLength(videoPath, audioPath, outputPath);
                } else {
                    MediaEditor.loopAudioToVideoLength(videoPath, audioPath, outputPath);
                }

                String value = outputPath;
                File file = new File(videoPath);
                // The source video is deleted only when the output path differs from it, so an
                // in-place merge keeps its result.
                if (!value.equals(videoPath) && file.exists()) {
                    file.delete();
                }

                if (null != emitter && !emitter.isDisposed()) {
                    emitter.onNext(value);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                Logger.debug("my convert music MusicMerge 音视频合并失败");
                e.printStackTrace();
                // Any failure reports error code -1 with a localized message, and the source video
                // is left in place because deletion comes after the merge.
                if (null != emitter && !emitter.isDisposed()) {
                    emitter.onError(new ErrorResult(-1, AppContainer.getString(R.string.video_music_merge_fail)));
                }
            }


        });
    }

}
