/*
 * Builds MP4 output from existing media files with the mp4parser library, and uses Android's
 * MediaExtractor only to read durations and sample rates. Each public method opens its inputs and
 * picks tracks by their "vide" or "soun" handler. It joins tracks with AppendTrack, shortens them
 * with CroppedTrack, and writes the resulting Movie to the destination path through
 * DefaultMp4Builder. Audio is matched to a video by counting AAC frames of 1024 samples: the
 * video's duration in microseconds becomes a frame count that sets where to crop the audio or how
 * many times to repeat it.
 */
package app.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拼接、裁剪和循环音视频轨道的工具类
 */
public class MediaEditor {

    /**
     * Concatenates the inputs in list order into one MP4. All video tracks become one appended
     * video track and all audio tracks one appended audio track. Tracks with other handlers are
     * dropped, and a kind with no tracks at all is left out of the result.
     */
    public static void concatVideoAndAudioTracks(List<String> videoPaths, String destVideoPath) throws IOException {
        List<Movie> moviesVideo = new ArrayList<>();
        // Sources stay open until after writeContainer, which reads the sample data of the tracks
        // built from them.
        List<FileDataSourceImpl> sources = new ArrayList<>();
        for (String video : videoPaths) {
            FileDataSourceImpl source = new FileDataSourceImpl(video);
            sources.add(source);
            moviesVideo.add(MovieCreator.build(source));
        }
        List<Track> videoTracks = new LinkedList<>();
        List<Track> audioTracks = new LinkedList<>();
        for (Movie m : moviesVideo) {
            for (Track t : m.getTracks()) {
                if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                } else if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                }
            }
        }
        Movie result = new Movie();
        if (!videoTracks.isEmpty())
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        if (!audioTracks.isEmpty())
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = new RandomAccessFile(String.format(destVideoPath), "rw").getChannel();
        // Truncating first removes bytes left over from an older, longer file at the destination,
        // because opening in "rw" mode keeps existing content.
        fc.truncate(0);
        out.writeContainer(fc);
        fc.close();
        for (FileDataSourceImpl source : sources) {
            source.close();
        }
    }

    /**
     * Writes an MP4 that holds the video track of videoFile plus the audio of audioFile, cut or
     * looped to the video's length. If there are several video or audio tracks, the last one found
     * is used.
     */
    public static void loopAudioToVideoLength(String videoFile, String audioFile, String destAudioFile) throws IOException {
        Track videoTrack = null;
        for (Track t : MovieCreator.build(videoFile).getTracks()) {
            if ("vide".equals(t.getHandler())) {
                videoTrack = t;
            }
        }
        Movie result = new Movie();
        result.addTrack(videoTrack);
        // 视频时长取微秒
        long videoDuration = findTrackFormat(videoFile, true).getLong("durationUs");
        int audioSampleRate = findTrackFormat(audioFile, false).getInteger("sample-rate");
        // 按每帧1024个采样计算与视频等长所需的音频帧数
        long sampleEnd = (long) (videoDuration / (1.024E9f / audioSampleRate));

        Track audioTrack = null;
        // 获取音频轨道
        for (Track t : MovieCreator.build(audioFile).getTracks()) {
            if ("soun".equals(t.getHandler())) {
                audioTrack = t;
            }
        }
        // 视频长度比音频长度短时需要裁剪音频，或者循环音频来凑
        long audioSamples = audioTrack.getSamples().size();
        if (audioSamples <= sampleEnd) {
            // This is the number of whole copies needed to reach sampleEnd. For example, 430
            // frames needed from a 200-frame clip gives ceil(2.15) = 3 copies, 600 frames, which
            // are later cropped to 430. Equal lengths give one copy.
            int repeatCount = (int) (Math.ceil(sampleEnd / (float) audioSamples));
            List<Track> audioTracks = new LinkedList<>();
            for (int i = 0; i < repeatCount; i++) {
                audioTracks.add(audioTrack);
            }
            if (!audioTracks.isEmpty()) {
                // The same Track object is appended repeatedly, so each repeat replays the clip
                // from its first frame.
                Track resultTrack = new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]));
                // the cut time of audio
                result.addTrack(new CroppedTrack(resultTrack, 0, sampleEnd));
            }
        } else {
            // the cut time of audio
            result.addTrack(new CroppedTrack(audioTrack, 0, sampleEnd));
        }

        Container out = new DefaultMp4Builder().build(result);
        // FileOutputStream replaces the file's previous contents, and the finally block closes it
        // even when writing fails.
        FileOutputStream fos = new FileOutputStream(new File(destAudioFile));
        try {
            out.writeContainer(fos.getChannel());
        } finally {
            fos.close();
        }
    }

    /**
     * Pairs audios.get(i) with videos.get(i), so videos must have at least as many entries as
     * audios. Each audio is read as a raw AAC stream. It is cropped to its paired video's frame
     * count when longer and kept whole when shorter. The pieces are then appended in order into
     * one audio-only MP4.
     */
    public static void trimAndConcatAudio(List<String> audios, List<String> videos, String destAudio) throws IOException {
        List<Track> audioTracks = new LinkedList<>();
        List<FileDataSourceImpl> sources = new ArrayList<>();
        for (int i = 0; i < audios.size(); i++) {
            // 视频时长取微秒
            long videoDuration = findTrackFormat(videos.get(i), true).getLong("durationUs");
            int audioSampleRate = findTrackFormat(audios.get(i), false).getInteger("sample-rate");
            // 按每帧1024个采样计算与视频等长所需的音频帧数
            long sampleEnd = (long) (videoDuration / (1.024E9f / audioSampleRate));
            FileDataSourceImpl source = new FileDataSourceImpl(audios.get(i));
            sources.add(source);
            AACTrackImpl audio = new AACTrackImpl(source);
            // 剪切后长度比原audio短，则作处理
            if (audio.getSamples().size() > sampleEnd) {
                CroppedTrack resultTrack = new CroppedTrack(audio, 0, sampleEnd);
                audioTracks.add(resultTrack);
            } else {
                audioTracks.add(audio);
            }
        }
        Movie result = new Movie();
        if (!audioTracks.isEmpty())
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = new RandomAccessFile(String.format(destAudio), "rw").getChannel();
        fc.truncate(0);
        out.writeContainer(fc);
        fc.close();
        for (FileDataSourceImpl source : sources) {
            source.close();
        }
    }

    /**
     * 给定视频merge的结果，用aac循环叠加，最终和视频同长度
     */
    public static void loopAacToVideoLength(String videoFile, String aacFile, String destAudioFile) throws IOException {
        Track videoTrack = null;
        for (Track t : MovieCreator.build(videoFile).getTracks()) {
            if ("vide".equals(t.getHandler())) {
                videoTrack = t;
            }
        }
        Movie result = new Movie();
        result.addTrack(videoTrack);
        long videoDuration = findTrackFormat(videoFile, true).getLong("durationUs");
        // get AAC Sample rate from file
        int audioSampleRate = findTrackFormat(aacFile, false).getInteger("sample-rate");

        long sampleEnd = (long) (videoDuration / (1.024E9f / audioSampleRate));
        // The input is read as a raw AAC stream rather than through MovieCreator. Its source is
        // closed only after the container has been written.
        FileDataSourceImpl aacSource = new FileDataSourceImpl(aacFile);
        AACTrackImpl audioTrack = new AACTrackImpl(aacSource);
        long audioSamples = audioTrack.getSamples().size();
        // 视频长度比音频长度短时需要裁剪音频，或者循环音频来凑
        if (audioSamples <= sampleEnd) {
            int repeatCount = (int) (Math.ceil(sampleEnd / (float) audioSamples));
            List<Track> audioTracks = new LinkedList<>();
            for (int i = 0; i < repeatCount; i++) {
                audioTracks.add(audioTrack);
            }
            if (!audioTracks.isEmpty()) {
                Track resultTrack = new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]));
                result.addTrack(new CroppedTrack(resultTrack, 0, sampleEnd));
            }
        } else {
            result.addTrack(new CroppedTrack(audioTrack, 0, sampleEnd));
        }

        Container out = new DefaultMp4Builder().build(result);
        FileOutputStream fos = new FileOutputStream(new File(destAudioFile));
        out.writeContainer(fos.getChannel());
        fos.close();
        aacSource.close();
    }

    /**
     * @param targetFile 文件路径
     * @param isVideo    true表示视频，false表示音频
     */
    private static MediaFormat findTrackFormat(String targetFile, boolean isVideo) {
        // Returns the format of the first track whose MIME type starts with "video/" or "audio/",
        // as chosen by isVideo. It returns null when no track matches or when the file cannot be
        // opened; in the second case the IOException is only printed.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(targetFile);
            int count = extractor.getTrackCount();
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith(isVideo ? "video/" : "audio/")) {
                    return extractor.getTrackFormat(i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return from inside the loop, so the
            // extractor is always released.
            extractor.release();
        }
        return null;
    }

}
