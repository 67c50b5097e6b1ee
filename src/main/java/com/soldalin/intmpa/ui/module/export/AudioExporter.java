/*
 * Prepares audio for export with FFmpeg through RxJava pipelines. Each pipeline first fits the
 * audio to a target length, by cutting it or by repeating it to fill. It then mixes the audio with
 * background music, converts MP3 to AAC, or muxes it into a video. Every FFmpeg job is wrapped in
 * Observable.create and finishes through an ExecuteBinaryResponseHandler, and work is subscribed
 * and observed on the IO scheduler. Running FFmpeg processes are killed before each step, and
 * again when a subscriber disposes of the mixing, conversion or muxing job. Intermediate files go
 * to the video cache with a millisecond timestamp in their names.
 */
package com.soldalin.intmpa.ui.module.export;

import android.text.TextUtils;

import app.video.layers.LayersManager;
import app.network.ErrorResult;
import app.util.DateUtils;
import app.util.FfmpegCommands;
import app.util.FileUtils;
import app.util.MediaEditor;
import app.util.log.Logger;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.constant.FileMime;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioExporter {
    /**
     * 完成混音，人声混合指定背景音乐
     */
    public static Observable<ExportProgress> mixWithBackgroundMusic(
            File voiceFile, String soundMaterialPath, long maxVideoLength) {
        // The flatMap receives the fitted voice file, or the original file when fitting was
        // skipped or failed, since fitting never emits an error.
        return fitAudioToLength(voiceFile, soundMaterialPath, maxVideoLength) // 根据实际视频长度裁剪音频
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((v) -> {
                    List<String> soundPaths = new ArrayList<>();
                    // Kills any FFmpeg job left over from fitting before the background track is
                    // built.
                    FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses();
                    final String bgMusic = FileUtils.getVideoCachePath("bgMusic_" + System.currentTimeMillis() + ".aac");
                    Logger.debug("bgMusic: " + bgMusic);
                    try {
                        // Builds one AAC file from the layers' background audio paths and matte
                        // image paths. An IOException is only printed, and the existence check
                        // below then decides whether background music takes part.
                        MediaEditor.trimAndConcatAudio(LayersManager.getInstance().getBgAudioPaths(),
                                LayersManager.getInstance().getMatteImagePaths(), bgMusic);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File sceneFile = new File(bgMusic);
                    // Background music joins the mix only when its file was actually written;
                    // otherwise only the voice is mixed.
                    if(!TextUtils.isEmpty(bgMusic) && !sceneFile.isDirectory() && sceneFile.exists()){
                        soundPaths.add(bgMusic);
                    }
                    // The fitted voice always comes last in the input list, after the background
                    // music when that is present.
                    soundPaths.add(v.getAbsolutePath());
                    // The mix is written beside the fitted voice file, not through
                    // getVideoCachePath.
                    final File soundFile = new File(v.getParent(),
                            "mix_music" + System.currentTimeMillis() + ".aac");
                    Logger.debug("convert music User_FFmpeg");
                    // Items come from newConvertListener as ExportProgress objects; the map only
                    // retypes the raw emitter's items.
                    return Observable.create(emitter -> {
                                // The fitted voice duration is the 100% mark for the percentages
                                // the listener emits.
                                long duration = FfmpegCommands.getAudioDuration(v.getAbsolutePath());
                                FfmpegCommands.mixAudio(soundPaths, soundFile.getAbsolutePath(),
                                        AudioExporter.newConvertListener(v, soundFile, emitter, duration));
                            }).map(file -> (ExportProgress) file)
                            .doOnDispose(() -> FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses());
                });
    }

    /**
     * Cuts the cover audio down to the video length when it is longer, never extending it. MP3
     * input is then converted to AAC, and other formats pass straight through as a finished
     * ExportProgress.
     */
    public static Observable<ExportProgress> exportAudio(
            File voiceFile, String coverSound, long maxVideoLength) {
        return cutAudio(voiceFile, coverSound, maxVideoLength) // 根据实际视频长度裁剪音频
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(AudioExporter::convertMp3ToAac);
    }

    /**
     * maxVideoLength is in milliseconds; targetTime, 1000 times it, is in microseconds like the
     * audio duration. A value of 0 or less returns the input untouched. Longer audio is cut;
     * shorter or equal audio is repeated by concat.
     */
    private static Observable<File> fitAudioToLength(File musicFile, String coverSound,
            long maxVideoLength) {
        FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses();
        if (maxVideoLength <= 0) {
            return Observable.just(musicFile);
        }
        // The format is looked up from the sound material path first. Only when that is unknown is
        // the music file itself checked, and a file whose format is still unknown is returned, as
        // a new File of the same path, without fitting.
        FileMime fileMime = FileMime.getMime(coverSound);
        if (FileMime.UNKNOWN == fileMime) { // 不知道是这种文件，先检测文件格式是否可用
            fileMime = FfmpegCommands.getMimeType(musicFile.getAbsolutePath());
            if (FileMime.UNKNOWN == fileMime) {
                return Observable.just(new File(musicFile.getAbsolutePath()));
            }

        }
        // The format's getV() value becomes the file suffix of the cut or joined output.
        String suffix = fileMime.getV();
        final long targetTime = 1000 * maxVideoLength;// 将视频长度转为毫秒
        long aTime = FfmpegCommands.getAudioDuration(musicFile.getAbsolutePath());// 读音频时长
        // Example: maxVideoLength 10000 gives targetTime 10,000,000, so audio of 12,000,000 is
        // cut, and cutToDuration receives 10000 / 1000 = 10.
        if (aTime > targetTime) {
            // 当背景音乐的时长大于视频的时长:裁剪超过时长的部分
            final File output = new File(
                    FileUtils.getVideoCachePath("audio_cut" + System.currentTimeMillis() + suffix));
            return Observable.create(emitter -> {
                FfmpegCommands.cutToDuration(musicFile.getAbsolutePath(), maxVideoLength / 1000,
                        output.getAbsolutePath(), new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onSuccess(String s) {
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(output);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                // A failed cut is not an error: the uncut input is emitted and the
                                // stream completes, so the export goes on with full-length audio.
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(musicFile);
                                    emitter.onComplete();
                                }
                            }
                        });
            });
        }
        // 当背景音乐的时长不大于视频的时长: 连续叠加audio时长
        int count = (int) Math.ceil(targetTime * 1f / aTime);
        // count is the number of whole copies needed to reach targetTime, rounded up. 10,000,000
        // over 3,000,000 gives 3.33, so 4 copies are listed, and equal lengths give 1. The joined
        // file can therefore be longer than the target; it is not trimmed here.
        List<String> listFile = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            listFile.add(musicFile.getAbsolutePath());
        }
        String savePath = FileUtils
                .getVideoCachePath("audio_append" + System.currentTimeMillis() + suffix);
        return Observable.create(emitter -> {
            FfmpegCommands
                    .concatFiles(listFile, savePath, new ExecuteBinaryResponseHandler() {

                        @Override
                        public void onSuccess(String s) {
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(new File(savePath));
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onFailure(String s) {
                            // As with cutting, a failed join falls back to the original file.
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(musicFile);
                                emitter.onComplete();
                            }
                        }
                    });
        });
    }

    /**
     * Reads the video's duration and passes it divided by 1000 to fitAudioToLength. The fitted
     * audio is then muxed into the video at savePath. Last, MoveFileFunction deletes the source
     * video when savePath is a different path and the output exists. One path is emitted.
     */
    public static Observable<String> convertAudio(File musicFile, String soundMaterialPath,
            String video, String savePath) {
        long duration = FfmpegCommands.getVideoDuration(video);
        return fitAudioToLength(musicFile, soundMaterialPath,
                duration / 1000) // 根据实际视频长度裁剪音频
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((v) -> transcodeAudio(video, v, savePath))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new MoveFileFunction(video, savePath));
    }

    /**
     * Muxes the audio into the video at output and emits output. If FFmpeg fails, the unmodified
     * video is copied to output instead, so subscribers always get a path and cannot tell from it
     * whether the audio was applied.
     */
    private static Observable<String> transcodeAudio(String inputVideo,
            File inputAudio, String output) {
        FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses();
        return Observable.create(emitter ->
                FfmpegCommands.muxAudioVideo(inputVideo,
                        inputAudio.getAbsolutePath(), output, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onSuccess(String message) {
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(output);
                                    emitter.onComplete();
                                }
                                Logger.debug("onSuccess: " + message);
                            }

                            @Override
                            public void onFailure(String message) {
                                if (emitter != null && !emitter.isDisposed()) {
                                    File tmp = new File(output);
                                    FileUtils.copyFile(new File(inputVideo), tmp);
                                    emitter.onNext(tmp.getAbsolutePath());
                                    emitter.onComplete();
                                }
                                Logger.debug("onFailure: " + message);
                            }

                        })).map(s -> (String) s)
                .doOnDispose(() -> FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses());
    }

    /**
     * 将mp3音频文件转为Aac文件
     */
    private static Observable<ExportProgress> convertMp3ToAac(File musicFile) {
        FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses();
        // Only MP3 is re-encoded; any other format is wrapped as a finished ExportProgress holding
        // the unchanged file.
        FileMime fileMime = FfmpegCommands.getMimeType(musicFile.getPath());
        if (fileMime != FileMime.MP3) {
            return Observable.just(new ExportProgress(musicFile));
        }

        final File soundFile = new File(
                FileUtils.getVideoCachePath("cover_music_" + System.currentTimeMillis() + ".aac"));
        return Observable.create(emitter -> {
                    // The source MP3's duration is the total that the listener divides the elapsed
                    // time by.
                    long duration = FfmpegCommands.getAudioDuration(musicFile.getAbsolutePath());
                    FfmpegCommands.mergeStreams(musicFile.getAbsolutePath(),
                            soundFile.getAbsolutePath(),
                            newConvertListener(musicFile, soundFile, emitter, duration));
                }).map(file -> (ExportProgress) file)
                .doOnDispose(() -> FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses());
    }

    /**
     * Holds either a percentage update, with file null, or the final result, with file set.
     * Conversion and mixing emit any number of percentage items and then one item with the file,
     * so subscribers recognise the result by a non-null file.
     */
    public static class ExportProgress {

        public int progress;
        public File file;

        public ExportProgress(int progress) {
            this.progress = progress;
        }

        public ExportProgress(File file) {
            this.file = file;
        }
    }

    /**
     * 将音频长度按原音频或者视频长度做适配裁剪
     */
    private static Observable<File> cutAudio(File musicFile, String coverSound,
            long maxVideoLength) {
        FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses();
        // Unlike fitAudioToLength, shorter audio is never repeated here; it is returned as it is
        // at the end of the method.
        if (maxVideoLength <= 0) {
            return Observable.just(musicFile);
        }
        FileMime fileMime = FileMime.getMime(coverSound);
        if (FileMime.UNKNOWN == fileMime) { // 不知道是这种文件，先检测文件格式是否可用
            fileMime = FfmpegCommands.getMimeType(musicFile.getAbsolutePath());
            if (FileMime.UNKNOWN == fileMime) {
                return Observable.just(new File(musicFile.getAbsolutePath()));
            }

        }
        String suffix = fileMime.getV();
        // aTime / 1000 brings the duration to maxVideoLength's unit, using integer division.
        // 15,000,000 gives 15000 > 10000, a cut to 10. 10,000,999 gives 10000, which is not
        // greater, so there is no cut.
        long aTime = FfmpegCommands.getAudioDuration(musicFile.getAbsolutePath());// 读音频时长
        // 视频长度小于音频长度需要裁剪音频
        if (aTime / 1000 > maxVideoLength) {
            final File output = new File(
                    FileUtils.getVideoCachePath("audio_cut" + System.currentTimeMillis() + suffix));
            return Observable.create(emitter -> {
                FfmpegCommands.cutToDuration(musicFile.getAbsolutePath(), maxVideoLength / 1000,
                        output.getAbsolutePath(), new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onSuccess(String s) {
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(output);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(musicFile);
                                    emitter.onComplete();
                                }
                            }
                        });
            });
        }
        return Observable.just(musicFile);
    }

    /**
     * 转换音频类型，生成ffmpeg监听
     */
    private static ExecuteBinaryResponseHandler newConvertListener(File musicFile, File soundFile,
            ObservableEmitter emitter, long totalTime) {
        // The handler turns one FFmpeg job into the emitter's stream: throttled percentage items
        // while the job runs, then either the output file or an ErrorResult.
        return new ExecuteBinaryResponseHandler() {

            // lastTime starts when the handler is created, so the first percentage goes out only
            // after 500 ms. lastF starts at -1, so the first computed value, even 0, counts as a
            // change.
            long lastTime = System.currentTimeMillis();
            int lastF = -1;

            @Override
            public void onSuccess(String message) {
                if (emitter != null && !emitter.isDisposed()) {
                    Logger.debug("convert music success " + soundFile);
                    Logger.debug("convert music musicFile " + musicFile.getAbsolutePath());
                    // A missing or empty output file counts as failure even though FFmpeg reported
                    // success.
                    if (soundFile != null && soundFile.exists() && soundFile.length() > 0) {
                        emitter.onNext(new ExportProgress(soundFile));
                        emitter.onComplete();
                    } else {
                        emitter.onError(new ErrorResult(-1, AppContainer.getString(R.string.export_music_fail)));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (emitter != null && !emitter.isDisposed()) {
                    // Failure surfaces as an ErrorResult with code -1 and the localized
                    // export-failure message, unlike the fitting steps, which fall back without an
                    // error.
                    emitter.onError(new ErrorResult(-1, AppContainer.getString(R.string.export_music_fail)));
                }
            }

            @Override
            public void onProgress(String message) {
                if (!message.contains("time=")) { // 只处理带有进度时间的输出
                    return;
                }
                if (emitter != null && !emitter.isDisposed()) {
                    // Takes the eight characters after "time=": "time=00:00:05.12" yields
                    // "00:00:05", dropping fractional seconds.
                    int idxStart = message.indexOf("time=") + 5;
                    String time = message.substring(idxStart, idxStart + 8);
                    long ct = DateUtils.parseDurationMicros(time);
                    // The percentage is elapsed over total, capped at 100: a ct that is a quarter
                    // of totalTime gives 25. With totalTime 0 the quotient is Infinity, capped to
                    // 100, or NaN when ct is also 0, which casts to 0.
                    int f = (int) Math.min(100, ct * 100f / (totalTime * 1f));
                    Logger.debug("convert music time: " + time + ", ct: " + ct + ", t: "
                            + totalTime + ", f: " + f + ", msg: " + message);
                    long ctime = System.currentTimeMillis();
                    // Emits only when the percentage changed and more than 500 ms have passed
                    // since the last emission, so a burst of FFmpeg lines yields at most about two
                    // updates a second.
                    if (lastF != f && ctime - lastTime > 500) {
                        Logger.debug("convert music aac send f=" + f);
                        ExportProgress progress = new ExportProgress(f);
                        emitter.onNext(progress);
                        lastTime = ctime;
                        lastF = f;
                    }
                }
            }
        };
    }

}
