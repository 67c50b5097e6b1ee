/*
 * Writes encoded video into an MP4 MediaMuxer on a dedicated writer thread; the encoder's input
 * Surface is exposed through getInputSurface. startWriter starts the encoder and keeps draining
 * its output until stopWriter sets the stop flag and joins. When the loop ends, the encoder is
 * stopped and the muxer released. The track is added and the muxer started only when the encoder
 * first reports its output format. If an exception is thrown, both are released and the callback
 * receives false.
 */
package com.soldalin.intmpa.ui.module.export;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.soldalin.intmpa.ui.module.export.encode.VideoEncodeConfig;

import java.nio.ByteBuffer;

/**
 * 视频写入器
 */
public class ExportMuxer {

    // 视频编码器
    private VideoEncoder encoder;
    private MediaMuxer muxer;
    private boolean muxerStarted;

    private Thread writerThread;
    private boolean stopped = false;
    private int trackIndex = -1;
    private ExportDialog.FlagCallback callback;

    /**
     * A failed hardware setup, with the encoder or the muxer left null, is retried once with
     * fromHardware false. getInputSurface returns null when no encoder could be built.
     */
    public ExportMuxer(String savePath, VideoEncodeConfig config, ExportDialog.FlagCallback callback) {
        this.callback = callback;
        initMuxer(savePath, config, true);
        if (encoder == null || muxer == null) {
            // 初始化失败，换另一种编码方式重试
            initMuxer(savePath, config, false);
        }
    }

    private void encodeFrame() throws Exception {
        encoder.drainOutput(new VideoEncoder.OutputCallback() {

            // 初始化Muxer
            @Override
            public void onFormatChanged(final MediaFormat outputFormat) throws Exception {
                addVideoTrack(outputFormat);
            }

            // 写入视频数据
            @Override
            public void onBuffer(final ByteBuffer buf, final MediaCodec.BufferInfo info)
                    throws Exception {
                // Buffers drained before the first format change, while the muxer is not yet
                // started, are dropped.
                if (muxer != null && muxerStarted) {
                    // Reads the low five bits of the byte at offset 4. Buffers where these equal 7
                    // or 8 get size 0 and are not written; all others go to the single video
                    // track.
                    final int t = (buf.get(4) & 0x1F);
                    if (t == 0x7 || t == 0x8) {
                        //抛弃部分编码数据
                        info.size = 0;

                    } else {
                        muxer.writeSampleData(trackIndex, buf, info);
                    }
                }
            }
        });
    }

    private void startEncoder() throws Exception {
        encoder.start();
    }

    /**
     * No-op if the muxer was already released. Stops the encoder and releases the muxer, started
     * or not.
     */
    private void stopMuxer() throws Exception{
        if (muxer == null) {
            return;
        }
        // The nested finally blocks release the muxer and null it even if stopping the encoder or
        // the muxer throws. Nulling it is what turns a second call into a no-op.
        try {
            encoder.stop();
        } finally {
            try {
                if (this.muxerStarted) {
                    muxer.stop();
                }
            } finally {
                this.muxerStarted = false;
                muxer.release();
                muxer = null;
            }
        }
    }

    /**
     * Only one writer thread exists at a time; a call while it runs does nothing.
     */
    public void startWriter() {
        if (writerThread == null) {
            stopped = false;
            writerThread = new Thread(new WriterLoop());
            writerThread.start();
        }
    }

    /**
     * Blocks the caller until the writer loop sees the flag and finishes releasing the encoder and
     * the muxer.
     */
    public void stopWriter() {
        stopped = true;
        if (writerThread != null) {
            try {
                writerThread.join(); // 等待线程结束
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        writerThread = null;
    }

    /**
     * 初始化视频编码器和Muxer
     */
    private void initMuxer(String savePath, VideoEncodeConfig config, boolean fromHardware) {
        // Exceptions are only printed; the constructor detects failure by the fields left null.
        try {
            encoder = new VideoEncoder(config, fromHardware);
            // OutPutFormat.MPEG_4 mp4的输出格式
            muxer = new MediaMuxer(savePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addVideoTrack(final MediaFormat format) {
        // Only the first format change adds the track and starts the muxer. Later ones are
        // ignored, since a started MediaMuxer takes no new tracks.
        if (muxer == null || muxerStarted) {
            return;
        }
        if (format != null) {
            trackIndex = muxer.addTrack(format);// 媒体轨道信息
            muxer.start();
            muxerStarted = true;
        }
    }

    /**
     * 获取输入源Surface
     */
    public Surface getInputSurface() {
        return encoder != null ? encoder.getInputSurface() : null;
    }

    /**
     * 写入视频线程
     */
    private class WriterLoop implements Runnable {

        @Override
        public void run() {
            try {
                startEncoder();
                while (!stopped) {
                    encodeFrame();
                }
                stopMuxer();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    stopMuxer();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // onResult(false) is called only on failure; a normal stop reports nothing from
                // this loop.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }



}
