/*
 * Wraps an Android MediaCodec video encoder that takes frames from an input Surface and passes
 * encoded output to a caller. The constructor builds and configures the codec through createCodec
 * and findEncoder, then creates the input surface. Calls must go start, then repeated drainOutput,
 * then stop. drainOutput pulls finished buffers out of the codec and reports them through
 * OutputCallback. stop releases the codec and clears the field, so any later start or stop returns
 * false.
 */
package com.soldalin.intmpa.ui.module.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import app.util.log.Logger;

import com.soldalin.intmpa.ui.module.export.encode.VideoEncodeConfig;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 视频编码器
 */
public class VideoEncoder {

    /**
     * Null when construction failed or after stop; start and stop check it, while drainOutput
     * expects it to be non-null.
     */
    private MediaCodec codec;
    private Surface inputSurface;
    /**
     * Reused for every dequeue: drainOutput reads its flags, offset and size right after each
     * call, and onBuffer receives this same instance.
     */
    private MediaCodec.BufferInfo bufferInfo;

    public VideoEncoder(VideoEncodeConfig config, boolean supportInfo) {
        try {
            // The input surface can only be created after configure and before start, and
            // createCodec has already configured the codec with the encode flag.
            codec = createCodec(config, supportInfo);
            inputSurface = codec.createInputSurface();
            bufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public MediaCodec createCodec(VideoEncodeConfig config, boolean supportInfo) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.width, config.height);
        // 颜色空间 从 MediaCodecInfo.CodecCapabilities 静态变量获取
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 比特率
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        // 帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        // 关键帧间隔时间 单位s
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);

        // Bitrate mode and quality are applied only when the caller passes supportInfo; a
        // bitrateMode of -1 keeps the codec's default mode.
        if (supportInfo) {
            if (config.bitrateMode != -1) {
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, config.bitrateMode);
            }

            // The value held in rotation is written as KEY_QUALITY, but only in constant-quality
            // mode with a nonzero value. For example, bitrateMode CQ with rotation 80 sets quality
            // 80, while any other mode ignores it.
            if (config.rotation != 0 && config.bitrateMode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ) {
                format.setInteger(MediaFormat.KEY_QUALITY, config.rotation);
            }
        }

        // A missing encoder for the MIME type becomes an IOException, which the constructor
        // catches.
        MediaCodecInfo encoderInfo = findEncoder(config.mimeType);
        if (encoderInfo == null) {
            throw new IOException("No encoder for " + config.mimeType);
        }
        MediaCodec encoder = MediaCodec.createByCodecName(encoderInfo.getName());
        // The surface and crypto arguments are null and the encode flag is set, so frames must
        // arrive through createInputSurface rather than through input buffers.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder;
    }

    public boolean start() throws Exception {
        if (codec != null) {
            codec.start();
        } else {
            return false;
        }
        return true;
    }

    public boolean stop() throws Exception {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        } else {
            return false;
        }
        return true;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Must run after start. Each call drains ready buffers until the codec returns any negative
     * index, including a format or buffer change, so callers invoke it repeatedly until end of
     * stream.
     */
    public void drainOutput(OutputCallback callback) throws Exception {

        // Fetched up front for the pre-Lollipop path, where output buffers are addressed by index
        // into this array.
        ByteBuffer[] videoOutputBuffers = codec.getOutputBuffers();

        int outIndex;
        do {

            // Waits up to 10,000 microseconds (10 ms) for an output buffer.
            outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);

            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //没有出队缓存
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // On Lollipop and later the array is not used, so only older versions refresh it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    videoOutputBuffers = codec.getOutputBuffers();

            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (callback != null) {
                    callback.onFormatChanged(codec.getOutputFormat());
                }
            } else {

                // The end-of-stream buffer is released without being passed to the callback, and
                // the loop ends.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.debug("bufferEnd: video");
                    codec.releaseOutputBuffer(outIndex, false);
                    break;      // out of while
                }

                ByteBuffer outputBuffer;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    outputBuffer = videoOutputBuffers[outIndex];
                else
                    outputBuffer = codec.getOutputBuffer(outIndex);

                // Codec-specific data is attached as csd-0 to the format returned here. Zeroing
                // size keeps it out of onBuffer, so only frame data reaches the callback.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    outputFormat.setByteBuffer("csd-0", outputBuffer);
                    bufferInfo.size = 0;
                }

                // Position and limit restrict the buffer to its valid bytes; for example, offset 0
                // and size 4096 give a window from 0 to 4096.
                if (bufferInfo.size != 0) {
                    ((Buffer) outputBuffer).position(bufferInfo.offset);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);

                    if (callback != null) {
                        callback.onBuffer(outputBuffer, bufferInfo);
                    }
                }
                // Every dequeued buffer is returned to the codec so it can be refilled; false
                // means nothing is rendered, since output goes to the callback.
                codec.releaseOutputBuffer(outIndex, false);
            }
        } while (outIndex >= 0);

    }

    /**
     * 根据MIME查询编码器，返回系统中第一个匹配的编码器的信息
     */
    private MediaCodecInfo findEncoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            // 判断是否是编码器，是否是我们感兴趣的编码器
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                // The comparison ignores case, so video/AVC matches video/avc.
                if (types[j].equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Receives encoder output from drainOutput on the calling thread. onBuffer gets a buffer whose
     * position and limit mark the data, and it stays valid only until the call returns, because
     * drainOutput releases it right after.
     */
    public interface OutputCallback {
        void onFormatChanged(MediaFormat newFormat) throws Exception;

        void onBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) throws Exception;
    }
}
