/*
 * Robolectric shadows for MediaCodec, EGL14, EGLExt and MediaMuxer, tied together through three
 * static maps. createInputSurface registers its Surface in INPUTS, and an EGL window surface
 * created on that Surface is linked in WINDOWS. eglPresentationTimeANDROID records a time in
 * PRESENTATION, and each eglSwapBuffers looks up both and calls Codec.frame, which queues numbered
 * buffers that dequeueOutputBuffer hands out in order. The muxer collects those buffers as MP4
 * samples and writes the file at stop. H264 builds the parameter sets that the codec's output
 * format and the MP4's configuration box both carry, and install must run before the app looks up
 * an encoder.
 */
package com.soldalin.intmpa;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The device's H.264 encoder and MP4 muxer on the test host (a device, not rebuilt): a plain
 * stand-in that lets the export run. The encoder is listed in MediaCodecList; its input surface
 * turns each frame swapped on it through EGL into one output buffer, with the frame's
 * presentation time and a size from the configured bitrate (codec config first, then the format
 * change), and ends the stream on signalEndOfInputStream. The muxer writes a real MP4 through
 * mp4parser. Nothing is encoded: the frames' bytes are filler.
 */
final class DeviceEncoder {
    /**
     * The constructor shadow ignores its arguments, so every MediaCodec created while Codec is
     * registered behaves the same, whatever name it is created with.
     */
    private static final String NAME = "host.avc.encoder";
    /**
     * EGL window surface to the codec whose input surface it was created on; filled by
     * Egl.eglCreateWindowSurface and read on each swap.
     */
    private static final Map<EGLSurface, Codec> WINDOWS = new ConcurrentHashMap<>();
    /**
     * Input Surface to the codec that made it, so eglCreateWindowSurface can recognise its window
     * argument.
     */
    private static final Map<Surface, Codec> INPUTS = new ConcurrentHashMap<>();
    /**
     * Last presentation time in nanoseconds per EGL surface. Entries are never removed, so a swap
     * with no new time repeats the previous one, and a surface never given a time swaps with 0.
     */
    private static final Map<EGLSurface, Long> PRESENTATION = new ConcurrentHashMap<>();

    static void install() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        // The capability lists AVC at 1920 by 1920 with surface input as its only colour format,
        // so encoder lookups for the AVC type find NAME.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
    }

    @Implements(MediaCodec.class)
    public static class Codec {
        /**
         * Marker put on the ready queue among buffer indexes; those start at 0 and only grow, so a
         * negative value never clashes with one.
         */
        private static final int FORMAT_CHANGED = -2;
        /**
         * Indexes in the order frame, queue and signalEndOfInputStream added them;
         * dequeueOutputBuffer takes from the front.
         */
        private final LinkedBlockingQueue<Integer> ready = new LinkedBlockingQueue<>();
        private final Map<Integer, ByteBuffer> buffers = new ConcurrentHashMap<>();
        private final Map<Integer, MediaCodec.BufferInfo> infos = new ConcurrentHashMap<>();
        private MediaFormat outputFormat;
        private int frameSize;
        private int keyInterval;
        /**
         * Next buffer index; it is 0 only before the first buffer is queued, which frame uses to
         * send the config once.
         */
        private int next;
        private int frames;

        @Implementation
        protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        }

        @Implementation
        protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            // Bytes per frame from bits per second, using integer division: 4,000,000 bps at 25
            // fps gives 500,000 bytes per second / 25 = 20,000. The 64-byte floor leaves room for
            // the 5 header bytes that frame writes.
            frameSize = Math.max(64, format.getInteger(MediaFormat.KEY_BIT_RATE) / 8 / fps);
            // Frames between key frames: at 30 fps with an interval of 1, frames 0, 30 and 60 are
            // key. The floor of 1 keeps the modulo in frame from dividing by zero when the
            // interval is 0.
            keyInterval = Math.max(1, fps * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL));
            outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // Both parameter sets keep their 4-byte start codes here; Muxer's VideoTrack splits
            // them apart again with H264.units.
            outputFormat.setByteBuffer("csd-0", ByteBuffer.wrap(H264.withStartCode(H264.sps(width, height))));
            outputFormat.setByteBuffer("csd-1", ByteBuffer.wrap(H264.withStartCode(H264.pps())));
        }

        @Implementation
        protected Surface createInputSurface() {
            // A new Surface on each call, registered so that an EGL surface made on it maps back
            // to this codec.
            Surface surface = new Surface(new SurfaceTexture(0));
            INPUTS.put(surface, this);
            return surface;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void stop() {
        }

        @Implementation
        protected void release() {
            // Collection.remove on a map's values drops one entry that maps to this codec, so
            // swaps through that entry stop reaching it.
            INPUTS.values().remove(this);
            WINDOWS.values().remove(this);
        }

        /** A frame swapped on the input surface becomes one output buffer. */
        synchronized void frame(long presentationNanos) {
            if (next == 0) {
                ByteBuffer config = ByteBuffer.allocate(64);
                // The duplicates keep the format's own buffers at their position. flip sets the
                // limit to the bytes written, so the buffer's size is both sets with their start
                // codes; the 64-byte capacity must hold both, or put throws
                // BufferOverflowException.
                config.put(outputFormat.getByteBuffer("csd-0").duplicate()).put(outputFormat.getByteBuffer("csd-1").duplicate()).flip();
                queue(config, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                ready.add(FORMAT_CHANGED);
            }
            // frames counts from 0, so the first frame is always key; with keyInterval 25, frames
            // 0, 25 and 50 are key.
            boolean key = frames++ % keyInterval == 0;
            ByteBuffer frame = ByteBuffer.allocate(frameSize);
            frame.put(new byte[] {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41)});
            // Position goes back to 0 while the limit stays at capacity, so the size queue records
            // is the whole frameSize, starting with the start code that Muxer.writeSampleData
            // strips.
            frame.position(0);
            // BufferInfo takes microseconds: 40,000,000 ns becomes 40,000 µs.
            queue(frame, presentationNanos / 1000, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // An empty buffer flagged as the end of the stream, taking the index after the last
            // frame.
            queue(ByteBuffer.allocate(0), 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /**
         * Synchronized so indexes stay unique. The buffer and its info are stored before the index
         * appears on ready, since dequeueOutputBuffer reads infos as soon as it takes the index.
         */
        private synchronized void queue(ByteBuffer data, long presentationUs, int flags) {
            int index = next++;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, data.remaining(), presentationUs, flags);
            buffers.put(index, data);
            infos.put(index, info);
            ready.add(index);
        }

        @Implementation
        protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) throws InterruptedException {
            // Waits up to timeoutUs for an entry; an empty queue at the deadline gives null.
            Integer index = ready.poll(timeoutUs, TimeUnit.MICROSECONDS);
            if (index == null) {
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            // After this, the caller reads getOutputFormat, which carries csd-0 and csd-1.
            if (index == FORMAT_CHANGED) {
                return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
            }
            MediaCodec.BufferInfo from = infos.get(index);
            // The returned index is the key that getOutputBuffer and releaseOutputBuffer take.
            info.set(from.offset, from.size, from.presentationTimeUs, from.flags);
            return index;
        }

        @Implementation
        protected ByteBuffer[] getOutputBuffers() {
            // Empty, so callers reach buffers only through getOutputBuffer(index).
            return new ByteBuffer[0];
        }

        @Implementation
        protected ByteBuffer getOutputBuffer(int index) {
            return buffers.get(index);
        }

        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            // Indexes are never reused, so removal only frees the stored buffer and info.
            buffers.remove(index);
            infos.remove(index);
        }

        @Implementation
        protected MediaFormat getOutputFormat() {
            return outputFormat;
        }
    }

    /** EGL on the test host: a window surface on an encoder's input surface feeds it each swap. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            // ShadowEGL14 makes the handle; it is linked only when the window is a Surface from
            // createInputSurface, and swaps on other windows feed no codec.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            Codec codec = INPUTS.get(window);
            if (codec != null) {
                WINDOWS.put(surface, codec);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Codec codec = WINDOWS.get(surface);
            if (codec != null) {
                Long time = PRESENTATION.get(surface);
                // Uses 0 when no presentation time was ever set for this surface.
                codec.frame(time == null ? 0 : time);
            }
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            // Read by the next eglSwapBuffers on the same surface, so the time must be set before
            // the swap it belongs to.
            PRESENTATION.put(surface, nanos);
            return true;
        }
    }

    /** MediaMuxer writing its one video track as a real MP4, through mp4parser. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private MediaFormat format;
        private final List<Sample> samples = new ArrayList<>();
        private final List<Long> times = new ArrayList<>();
        private final List<Long> keys = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int outputFormat) {
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            // One track only: the index is always 0, and writeSampleData ignores its track
            // argument.
            this.format = format;
            return 0;
        }

        @Implementation
        protected void start() {
        }

        /** Annex B frames become length-prefixed MP4 samples. */
        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            // The sample stays the buffer's size: the 4-byte start code becomes a 4-byte
            // big-endian length, so a 20,000-byte buffer gives the length 19,996 followed by
            // 19,996 payload bytes. Each buffer must begin with a 4-byte start code and hold one
            // NAL unit.
            ByteBuffer sample = ByteBuffer.allocate(info.size);
            sample.putInt(info.size - 4);
            // The duplicate leaves the codec's buffer untouched; offset + 4 skips the start code.
            ByteBuffer payload = data.duplicate();
            payload.position(info.offset + 4).limit(info.offset + info.size);
            sample.put(payload).flip();
            samples.add(new SampleImpl(sample));
            times.add(info.presentationTimeUs);
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                // The size after the add is the sample's 1-based number, which is how the MP4 sync
                // sample table counts.
                keys.add((long) samples.size());
            }
        }

        @Implementation
        protected void stop() throws IOException {
            // Nothing reaches path before stop. VideoTrack reads format, so addTrack must have run
            // first.
            Movie movie = new Movie();
            movie.addTrack(new VideoTrack());
            try (FileOutputStream out = new FileOutputStream(path)) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
        }

        @Implementation
        protected void release() {
        }

        private class VideoTrack extends AbstractTrack {
            private final TrackMetaData meta = new TrackMetaData();
            private final SampleDescriptionBox description = new SampleDescriptionBox();

            VideoTrack() {
                super("video");
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                // A timescale of 1,000,000 lets durations taken from microsecond presentation
                // times count directly.
                meta.setTimescale(1000000);
                meta.setWidth(width);
                meta.setHeight(height);
                VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
                entry.setWidth(width);
                entry.setHeight(height);
                entry.setDataReferenceIndex(1);
                entry.setDepth(24);
                entry.setFrameCount(1);
                entry.setHorizresolution(72);
                entry.setVertresolution(72);
                AvcConfigurationBox avc = new AvcConfigurationBox();
                List<byte[]> sps = new ArrayList<>();
                List<byte[]> pps = new ArrayList<>();
                for (String csd : new String[] {"csd-0", "csd-1"}) {
                    // A unit whose low five header bits are 7 goes to sps, and any other goes to
                    // pps: sps() writes 0x67 first (0x67 & 0x1F = 7), and pps() writes 0x68 (low
                    // bits 8).
                    for (byte[] nal : H264.units(format.getByteBuffer(csd))) {
                        ((nal[0] & 0x1F) == 7 ? sps : pps).add(nal);
                    }
                }
                avc.setSequenceParameterSets(sps);
                avc.setPictureParameterSets(pps);
                avc.setConfigurationVersion(1);
                // Bytes 1 to 3 of the first SPS follow its header byte; sps() writes 66, 0xC0 and
                // 31 there.
                avc.setAvcProfileIndication(sps.get(0)[1]);
                avc.setProfileCompatibility(sps.get(0)[2]);
                avc.setAvcLevelIndication(sps.get(0)[3]);
                // 3 means 4-byte length prefixes, matching the putInt in writeSampleData.
                avc.setLengthSizeMinusOne(3);
                avc.setChromaFormat(1);
                avc.setBitDepthLumaMinus8(0);
                avc.setBitDepthChromaMinus8(0);
                entry.addBox(avc);
                description.addBox(entry);
            }

            @Override
            public SampleDescriptionBox getSampleDescriptionBox() {
                return description;
            }

            @Override
            public long[] getSampleDurations() {
                long[] durations = new long[times.size()];
                for (int i = 0; i < durations.length; i++) {
                    // Each sample lasts until the next one starts, and the last sample repeats the
                    // previous duration: times 0, 40000 and 80000 give 40000 three times, and a
                    // lone sample gets 40000.
                    durations[i] = i + 1 < durations.length ? times.get(i + 1) - times.get(i)
                            : i > 0 ? durations[i - 1] : 40000;
                }
                return durations;
            }

            @Override
            public long[] getSyncSamples() {
                long[] sync = new long[keys.size()];
                for (int i = 0; i < sync.length; i++) {
                    // 1-based sample numbers recorded by writeSampleData.
                    sync[i] = keys.get(i);
                }
                return sync;
            }

            @Override
            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            @Override
            public String getHandler() {
                return "vide";
            }

            @Override
            public List<Sample> getSamples() {
                return samples;
            }

            @Override
            public void close() {
            }
        }
    }

    /** Parameter sets of a baseline stream of a given size, written bit by bit. */
    static final class H264 {
        /**
         * Finished bytes, with emulation prevention already applied.
         */
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * Pending bits not yet making a full byte; count holds how many, from 0 to 7.
         */
        private int bits;
        private int count;

        static byte[] sps(int width, int height) {
            // Rounded up to whole 16-pixel macroblocks: 1920 gives 120, and 1080 gives 68.
            int mbWidth = (width + 15) / 16;
            int mbHeight = (height + 15) / 16;
            H264 w = new H264();
            w.u(8, 0x67).u(8, 66).u(8, 0xC0).u(8, 31);
            // For width 1920 this writes ue(119): coded value 120, length 7, so six zero bits and
            // then 1111000.
            w.ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(mbWidth - 1).ue(mbHeight - 1).u(1, 1).u(1, 1);
            // For 1080, 68 × 16 = 1088, which differs from 1080, so cropping is on; sizes that are
            // multiples of 16 skip the offsets.
            boolean crop = mbWidth * 16 != width || mbHeight * 16 != height;
            w.u(1, crop ? 1 : 0);
            if (crop) {
                // The second and fourth values are half the padded excess in width and height;
                // 1920 by 1080 gives 0 and (1088 − 1080) / 2 = 4.
                w.ue(0).ue((mbWidth * 16 - width) / 2).ue(0).ue((mbHeight * 16 - height) / 2);
            }
            return w.u(1, 0).finish();
        }

        static byte[] pps() {
            H264 w = new H264();
            w.u(8, 0x68).ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0);
            return w.se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).finish();
        }

        static byte[] withStartCode(byte[] nal) {
            ByteBuffer b = ByteBuffer.allocate(nal.length + 4);
            // putInt(1) is big-endian, so the bytes 00 00 00 01 come before the unit; this is the
            // only delimiter units() recognises.
            return b.putInt(1).put(nal).array();
        }

        /** The NAL units of an Annex B buffer, whatever its position. */
        static List<byte[]> units(ByteBuffer annexB) {
            List<byte[]> units = new ArrayList<>();
            if (annexB == null) {
                return units;
            }
            ByteBuffer b = annexB.duplicate();
            b.rewind();
            byte[] all = new byte[b.remaining()];
            b.get(all);
            int start = -1;
            // i runs up to all.length − 3, and that last step closes the open unit at the buffer's
            // end. For withStartCode(sps), the code at 0 sets start to 4, and the unit closes at
            // the end, giving the raw SPS.
            for (int i = 0; i + 3 < all.length + 1; i++) {
                boolean code = i + 3 < all.length && all[i] == 0 && all[i + 1] == 0 && all[i + 2] == 0 && all[i + 3] == 1;
                if (code || i + 3 == all.length) {
                    if (start >= 0) {
                        int end = code ? i : all.length;
                        // Adjacent start codes would give an empty unit, which is skipped.
                        if (end > start) {
                            units.add(java.util.Arrays.copyOfRange(all, start, end));
                        }
                    }
                    if (code) {
                        start = i + 4;
                        // Together with the loop's increment, scanning resumes at the first byte
                        // after the code.
                        i += 3;
                    }
                }
            }
            return units;
        }

        /**
         * Writes the n low bits of value, most significant first, and flushes each full byte
         * through write; n = 0 writes nothing.
         */
        private H264 u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                bits = (bits << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    write(bits);
                    bits = 0;
                    count = 0;
                }
            }
            return this;
        }

        private H264 ue(int value) {
            int coded = value + 1;
            // ue(0): coded 1, length 1, a single 1 bit. ue(2): coded 3, length 2, giving 011.
            int length = 32 - Integer.numberOfLeadingZeros(coded);
            return u(length - 1, 0).u(length, coded);
        }

        private H264 se(int value) {
            // Maps 0 to 0, 1 to 1, −1 to 2 and 2 to 3.
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        /** Two zero bytes before a byte up to 3 get an emulation prevention byte. */
        private void write(int value) {
            byte[] sofar = out.toByteArray();
            int n = sofar.length;
            // This keeps 00 00 00 01 out of a unit's body, so units() never splits one. The
            // inserted 3 ends the zero run, so it is not repeated.
            if (n >= 2 && sofar[n - 1] == 0 && sofar[n - 2] == 0 && (value & 0xFF) <= 3) {
                out.write(3);
            }
            out.write(value);
        }

        private byte[] finish() {
            // A stop bit, then zeros up to the byte boundary: with 3 bits pending, the 1 makes 4,
            // and four zeros complete the byte.
            u(1, 1);
            while (count != 0) {
                u(1, 0);
            }
            return out.toByteArray();
        }
    }
}
