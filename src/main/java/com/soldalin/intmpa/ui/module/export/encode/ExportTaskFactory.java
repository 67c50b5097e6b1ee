/*
 * Turns a finished export file plus the source video and music paths into a merge step, or returns
 * null when it can't. Both builders check that their inputs are non-null and that the file exists,
 * then read the file's type through FfmpegCommands and reject UNKNOWN. The audio builder yields a
 * MusicMergeStep and the video builder a VideoMergeStep, each returned as an OutputResolver for
 * the caller to run.
 */
package com.soldalin.intmpa.ui.module.export.encode;

import android.text.TextUtils;

import app.util.FfmpegCommands;
import app.util.log.Logger;

import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.constant.FileMime;
import com.soldalin.intmpa.ui.module.export.merge.MusicMergeStep;
import com.soldalin.intmpa.ui.module.export.merge.OutputResolver;
import com.soldalin.intmpa.ui.module.export.merge.VideoMergeStep;

import java.io.File;

public class ExportTaskFactory {

    public static OutputResolver buildAudioTask(Music musicInfo, File muteFile, String videoPath, String musicPath) {
        OutputResolver musicTask = null;
        if (muteFile == null || musicInfo == null) return null;
        String muteOutputPutPath = muteFile.getAbsolutePath();
        if (TextUtils.isEmpty(muteOutputPutPath) || !new File(muteOutputPutPath).exists()) {
            return null;
        } else {
            FileMime muteMimeType = FfmpegCommands.getMimeType(muteOutputPutPath);
            if (FileMime.UNKNOWN == muteMimeType) {
                return null;
            }
            // Only an AAC file gets a step; any other known type ends in the RuntimeException
            // below rather than a null return.
            if (FileMime.AAC == muteMimeType) {
                FileMime musicType = FileMime.getMime(musicInfo.musicFileType);
                // The flag passed on is true unless the music's own type is M4A, so an mp3 music
                // type still yields true.
                FileMime musicType_video = musicType == FileMime.M4A ? FileMime.M4A : FileMime.AAC;
                Logger.debug("musicType_video: " + musicInfo.musicFileType);
                musicTask= new MusicMergeStep(FileMime.AAC == musicType_video, videoPath, muteFile.getAbsolutePath(), musicPath);
            } else {
                throw new RuntimeException("不支持mp3导出");
            }
        }
        return musicTask;
    }

    public static OutputResolver buildVideoTask(Music music_f, File videoFile, String videoPath, String musicPath) {
        OutputResolver videoTask = null;
        if (videoFile == null || music_f == null) return null;
        String videoOutputPutPath = videoFile.getAbsolutePath();
        if (TextUtils.isEmpty(videoOutputPutPath) || !new File(videoOutputPutPath).exists()) {
            return null;
        } else {
            FileMime mimeType = FfmpegCommands.getMimeType(videoOutputPutPath);
            if (FileMime.UNKNOWN == mimeType) {
                return null;
            }
            // Whatever known type the file has, its getV() value is handed to the step unchanged.
            videoTask = new VideoMergeStep(mimeType.getV(), videoPath, videoFile.getAbsolutePath(), musicPath);
        }
        return videoTask;
    }

}
