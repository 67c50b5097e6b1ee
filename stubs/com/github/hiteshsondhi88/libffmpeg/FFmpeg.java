/* Stand-in for FFmpegAndroid's FFmpeg (its Android ffmpeg binary needs a device): commands run the
 * host's "ffmpeg" from the PATH on a worker thread, and the handler hears back on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Process> running = new ArrayList<>();

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Succeeds when the host has an ffmpeg binary; checked off the main thread. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        new Thread(() -> {
            // Never throws FFmpegNotSupportedException, unlike the library on an unsupported
            // device; success here only means a host ffmpeg answered "-version".
            boolean found = run(new String[]{"-version"}, null) == 0;
            main.post(() -> {
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }

    /**
     * A new process starts even while another command is running, whereas the library throws
     * FFmpegCommandAlreadyRunningException in that case.
     */
    public void execute(String[] command, ExecuteBinaryResponseHandler handler) {
        handler.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int code = run(command, line -> {
                output.append(line).append('\n');
                main.post(() -> handler.onProgress(line));
            });
            main.post(() -> {
                if (code == 0) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }

    public synchronized boolean killRunningProcesses() {
        for (Process process : running) {
            process.destroy();
        }
        boolean killed = !running.isEmpty();
        running.clear();
        return killed;
    }

    private int run(String[] args, LineSink sink) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // "-y" is added to every command here, so existing output files are overwritten without
        // asking; the library runs the command as given.
        command.add("-y");
        for (String arg : args) {
            command.add(arg);
        }
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (Exception e) {
            if (sink != null) {
                sink.line(String.valueOf(e.getMessage()));
            }
            return -1;
        }
        synchronized (this) {
            running.add(process);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sink != null) {
                    sink.line(line);
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        } finally {
            synchronized (this) {
                running.remove(process);
            }
        }
    }

    private interface LineSink {
        void line(String line);
    }
}
