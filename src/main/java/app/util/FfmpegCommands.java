/*
 * Builds ffmpeg argument lists for cutting, mixing, concatenating, merging and muxing media, and
 * hands them to the FFmpeg library's execute. The library reports back through the caller's
 * ExecuteBinaryResponseHandler. MediaExtractor lookups give track durations in microseconds and
 * the audio MIME type, and muxAudioVideo uses both to choose between two argument layouts. Each
 * command method catches its own exceptions and passes them to reportFailure, so the handler gets
 * onFailure and onFinish rather than a thrown exception. runCommand is the one place where a list
 * is logged and run.
 */
package app.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.util.log.Logger;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.constant.FileMime;
import com.soldalin.intmpa.ui.module.export.CommandArgs;

import java.io.IOException;
import java.util.List;

/**
 * FFmpeg命令行工具集合
 */
public class FfmpegCommands {

    /**
     * 按百分比设置  视频的 起始结束时间
     */
    public static void cutByPercent(String path,
                                    long duration, int leftTimePercent, int rightTimePercent, String outPath, ExecuteBinaryResponseHandler handler) {
        // Converts the percentages of a microsecond duration into whole seconds, truncating. For
        // 10,000,000 µs with 25 and 75, left = 2 (2.5) and right = 7 (7.5), so the cut starts at 2
        // s and lasts 5 s.
        int left = (int) (duration * (leftTimePercent / 100f) / 1E06F);
        int right = (int) (duration * (rightTimePercent / 100f) / 1E06F);
        cutSegment(path, left, right - left, outPath, handler);
    }


    /**
     * Reads the first audio track and maps it to MP3 or AAC. Any other MIME, a file with no audio
     * track, or an unreadable file gives UNKNOWN.
     */
    public static FileMime getMimeType(String audioPath) {
        MediaFormat mediaFormat = findTrackFormat(audioPath, false);
        if (mediaFormat == null) {
            return FileMime.UNKNOWN;
        }
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime)) {
            return FileMime.MP3;
        } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            return FileMime.AAC;
        } else {
            return FileMime.UNKNOWN;
        }
    }


    /**
     * Returns the first video track's duration in microseconds. The file must have a readable
     * video track; otherwise the null format makes this line throw.
     */
    public static long getVideoDuration(String videoPath) {
        MediaFormat mediaFormat = findTrackFormat(videoPath, true);
        return mediaFormat.getLong(MediaFormat.KEY_DURATION);
    }


    public static void cutToDuration(String path, long duration, String outPath, ExecuteBinaryResponseHandler handler) {
        // The duration goes to -t as seconds, plus three, so 12 becomes 15.
        cutSegment(path, 0, duration + 3, outPath, handler);
    }


    /**
     * 剪辑视频
     */
    private static void cutSegment(String path, float leftStart, float cutDuration,
                                   String outPath, ExecuteBinaryResponseHandler handler) {
        // Because -ss comes before -i, ffmpeg seeks the input. With stream copy the cut then
        // starts on a keyframe, not at the exact second. Exceptions are not rethrown; the
        // handler hears them as a failure.
        try {
            CommandArgs cmdList = new CommandArgs();

            //如果已存在同名文件，不询问，直接覆盖
            cmdList.appendArg("-y");
            //剪辑起点
            cmdList.appendArg("-ss");
            cmdList.appendFloatArg(leftStart);
            //剪辑源文件
            cmdList.appendArg("-i");
            cmdList.appendArg(path);
            //剪辑结束长度
            cmdList.appendArg("-t");
            cmdList.appendFloatArg(cutDuration);

            cmdList.appendArg("-vcodec");
            cmdList.appendArg("copy");

            //copy two stream without encode
            cmdList.appendArg("-acodec");
            cmdList.appendArg("copy");

            //剪辑结果输出路径
            cmdList.appendArg(outPath);
            runCommand(cmdList, handler);
        }catch (Exception e){
            reportFailure(e, handler);
        }
    }


    public static long getAudioDuration(String audioPath) {
        // Same precondition as getVideoDuration, but for an audio track.
        MediaFormat mediaFormat = findTrackFormat(audioPath, false);
        return mediaFormat.getLong(MediaFormat.KEY_DURATION);
    }

    public static void mixAudio(List<String> srcFiles, String outputPath, ExecuteBinaryResponseHandler handler) {
        try {

            // A null or empty list returns without running anything, and the handler gets no
            // callback at all.
            if (srcFiles == null || srcFiles.isEmpty()) {
                return;
            }

            int number = srcFiles.size();
            CommandArgs cmdList = new CommandArgs();
            //多音频文件
            for (int i = 0; i < number; i++) {
                cmdList.appendArg("-i");
                cmdList.appendArg(srcFiles.get(i));
            }

            //混音操作
            cmdList.appendArg("-filter_complex");
            //duration长度决定文件长度
            cmdList.appendArg("amix=inputs=" + number + ":duration=first:dropout_transition=" + number);
            //输出文件路径
            cmdList.appendArg(outputPath);

            runCommand(cmdList, handler);
        }catch (Exception e){
            reportFailure(e, handler);
        }
    }

    /**
     * Scans the tracks in order and returns the format of the first one whose MIME starts with
     * "video/" or "audio/". It returns null when no track matches or setDataSource fails. The
     * extractor is released in every case, including the early return.
     */
    private static MediaFormat findTrackFormat(String mp4Path, boolean isVideo) {
        MediaExtractor srcExtractor = null;
        try {
            srcExtractor = new MediaExtractor();
            srcExtractor.setDataSource(mp4Path);
            int trackCount = srcExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                if (srcExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(isVideo ? "video/" : "audio/")) {
                    return srcExtractor.getTrackFormat(i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (srcExtractor != null) {
                srcExtractor.release();
            }
        }
        return null;
    }


    public static void mergeStreams(String mixOutPath, String desVideoPath, ExecuteBinaryResponseHandler handler) {
        try {
            // One input and one output, with no codec flags, so ffmpeg uses its default encoders
            // for the output's format. -y overwrites desVideoPath.
            CommandArgs command = new CommandArgs();
            command.appendArg("-y");
            command.appendArg("-i");
            command.appendArg(mixOutPath);

            command.appendArg(desVideoPath);
            runCommand(command, handler);
        }catch (Exception e){
            reportFailure(e, handler);
        }
    }

    public static void concatFiles(List<String> files, String outputPath, ExecuteBinaryResponseHandler handler) {
        try {

            if (files == null || files.isEmpty()) {
                return;
            }
            // The list file has a fixed name, and each call rewrites it. -f concat reads that
            // list, and -safe 0 lets it hold absolute paths. -c copy joins the streams without
            // re-encoding, so the inputs need matching codecs.
            String listPath = StorageUtils.getStorageFilesDir(FileUtils.CacheDir.THEME_EXPORT, "ffmpeg_concat.txt").getAbsolutePath();
            FileUtils.writeConcatList(files, listPath);
            CommandArgs cmdList = new CommandArgs();
            cmdList.appendArg("-y");
            cmdList.appendArg("-f");
            cmdList.appendArg("concat");
            cmdList.appendArg("-safe");
            cmdList.appendArg("0");
            cmdList.appendArg("-i");
            cmdList.appendArg(listPath);
            cmdList.appendArg("-c");
            cmdList.appendArg("copy");
            //输出文件路径
            cmdList.appendArg(outputPath);

            runCommand(cmdList, handler);
        }catch (Exception e){
            reportFailure(e, handler);
        }
    }


    public static void muxAudioVideo(String videoPath, String audioPath, String outPath, ExecuteBinaryResponseHandler handler) {
        try {
            long mp4Duration = getVideoDuration(videoPath);
            // Microseconds become seconds text: 8,500,000 µs gives "-t 8.5", which caps the output
            // at the video's length.
            float duration = mp4Duration / 1E06F;
            String destTime = String.valueOf(duration);
            FileMime audioMime = getMimeType(audioPath);
            CommandArgs cmdList = new CommandArgs();
            // MP3 audio is copied next to the video, with the video as the first input. The other
            // branch, for AAC and unknown types, lists the audio first, copies both streams,
            // rewrites ADTS AAC headers with aac_adtstoasc into the form MP4 needs, and forces the
            // mp4 container.
            if (audioMime == FileMime.MP3) {
                // 默认按照视频时长裁剪一次
                //汇总，获取视频，音频结合体
                cmdList.appendArg("-i");
                cmdList.appendArg(videoPath);

                cmdList.appendArg("-i");
                cmdList.appendArg(audioPath);//音频文件

                cmdList.appendArg("-t");
                cmdList.appendArg(destTime);
                cmdList.appendArg("-vcodec");
                cmdList.appendArg("copy");
                cmdList.appendArg("-acodec");
                cmdList.appendArg("copy");
                //剪辑结果输出路径
                cmdList.appendArg(outPath);

            } else {

                // 默认按照视频时长裁剪一次
                //汇总，获取视频，音频结合体
                cmdList.appendArg("-i");
                cmdList.appendArg(audioPath);//音频文件

                cmdList.appendArg("-i");
                cmdList.appendArg(videoPath);

                cmdList.appendArg("-t");
                cmdList.appendArg(destTime);

                cmdList.appendArg("-acodec");
                cmdList.appendArg("copy");

                cmdList.appendArg("-bsf:a");
                cmdList.appendArg("aac_adtstoasc");
                cmdList.appendArg("-vcodec");
                cmdList.appendArg("copy");


                cmdList.appendArg("-f");
                cmdList.appendArg("mp4");
                //剪辑结果输出路径
                cmdList.appendArg(outPath);
            }

            runCommand(cmdList, handler);
        }catch (Exception e){
            reportFailure(e, handler);
        }
    }


    /** Prints the exception and tells the handler, so that its caller does not wait for ever. */
    private static void reportFailure(Exception e, ExecuteBinaryResponseHandler handler) {
        e.printStackTrace();
        if (handler != null) {
            // String.valueOf turns a null message into the text "null".
            handler.onFailure(String.valueOf(e.getMessage()));
            handler.onFinish();
        }
    }

    //执行命令行
    private static void runCommand(CommandArgs cmdList, ExecuteBinaryResponseHandler handler) throws Exception {
        Logger.debug("CmdList: " + cmdList.toString());
        // The list is copied into an exactly sized array. Anything execute throws propagates to
        // the calling method's catch.
        String[] target = cmdList.toArray(new String[cmdList.size()]);
        FFmpeg.getInstance(AppContainer.getInstance().getContext()).execute(target, handler);
    }

}
