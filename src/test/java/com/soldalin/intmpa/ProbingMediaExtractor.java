/*
 * Gives Robolectric's media extractor real track data by running the host's ffprobe on the path
 * and reading the JSON list of streams it prints. Each stream becomes one MediaFormat: a video
 * format with width and height, or otherwise an audio format with sample rate and channel count.
 * The duration is added in microseconds when it is reported. The formats are registered as tracks
 * for the path, and only then does the superclass's setDataSource run.
 */
package com.soldalin.intmpa;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's media extractor, told a file's tracks by the host's ffprobe (its own knows none).
 */
@Implements(MediaExtractor.class)
public class ProbingMediaExtractor extends ShadowMediaExtractor {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        JsonObject info;
        try {
            // "-v error" keeps ffprobe's log lines to errors, and only its standard output is
            // parsed as JSON.
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-of", "json", "-show_streams", path).start();
            info = new JsonParser().parse(new InputStreamReader(probe.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // A failure to start or read ffprobe, for example when it is not on the PATH, is
            // rethrown unchecked, because this override declares no IOException.
            throw new java.io.UncheckedIOException(e);
        }
        // Without a "streams" key, for example for a file ffprobe cannot read, no tracks are
        // added.
        if (info.has("streams")) {
            for (JsonElement element : info.getAsJsonArray("streams")) {
                JsonObject stream = element.getAsJsonObject();
                String codec = stream.get("codec_name").getAsString();
                MediaFormat format;
                // Any codec_type other than "video" takes the audio branch.
                if ("video".equals(stream.get("codec_type").getAsString())) {
                    format = MediaFormat.createVideoFormat("h264".equals(codec) ? MediaFormat.MIMETYPE_VIDEO_AVC : "video/" + codec,
                            stream.get("width").getAsInt(), stream.get("height").getAsInt());
                } else {
                    String mime = "aac".equals(codec) ? MediaFormat.MIMETYPE_AUDIO_AAC : "mp3".equals(codec) ? MediaFormat.MIMETYPE_AUDIO_MPEG : "audio/" + codec;
                    format = MediaFormat.createAudioFormat(mime, stream.get("sample_rate").getAsInt(), stream.get("channels").getAsInt());
                }
                if (stream.has("duration")) {
                    // ffprobe gives seconds as a decimal, so "2.5" becomes 2,500,000 µs; the cast
                    // drops any fraction of a microsecond.
                    format.setLong(MediaFormat.KEY_DURATION, (long) (stream.get("duration").getAsDouble() * 1_000_000));
                }
                // The tracks carry no sample bytes; only their formats are described.
                addTrack(DataSource.toDataSource(path), format, new byte[0]);
            }
        }
        // The superclass looks up the tracks registered for this data source, so they must be
        // added before this call.
        super.setDataSource(path);
    }
}
