/*
 * Acts as an OkGo converter that streams an HTTP response body into a fixed target file and
 * returns that file. If start has been called first, it reports download percentages. Reports are
 * limited to one check every 100 ms and to changed values, and each is posted to the Android main
 * thread.
 */
package app.video.layers;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader implements Converter<File> {

    private File targetFile;
    private MessageCallback progressCallback;
    private long downloadLength;

    /**
     * -1 makes the first computed percent always count as a change.
     */
    private int lastProgress = -1;

    public FileDownloader(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * Must be called before convertResponse for progress to be tracked. It also reports 0 right
     * away.
     */
    public void start(MessageCallback callback) {
        progressCallback = callback;
        dispatchProgress(0);
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        if (targetFile == null) {
            throw new RuntimeException("Folder不能为空");
        }
        byte[] buf = new byte[8192];
        int len;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            long lastTime = 0;
            ResponseBody body = response.body();
            if (body == null) {
                // A missing body returns null, and no file is created.
                return null;
            }
            is = body.byteStream();
            fos = new FileOutputStream(targetFile);
            while ((len = is.read(buf)) != -1) {
                if (progressCallback != null) {
                    long curTime = System.currentTimeMillis();
                    downloadLength += len;
                    // Checks progress at most once per 100 ms. Bytes are still counted on every
                    // read, so the total stays exact.
                    if (len > 0 && (curTime - lastTime) > 100L) {
                        lastTime = curTime;

                        long total = body.contentLength();
                        updateProgress(total);
                    }
                }

                fos.write(buf, 0, len);
            }
            fos.flush();

            return targetFile;
        } finally {
            IOUtils.closeQuietly((Closeable) is);
            IOUtils.closeQuietly(fos);
        }
    }

    private void updateProgress(long total) {
        // Example: 4096 of 8192 bytes gives 50. An unknown length (-1) gives a negative value,
        // which is shown as 5.
        int percent = (int) (downloadLength * 1.0f / total * 100f);
        if (lastProgress != percent) {
            lastProgress = percent;
            // Shown progress never drops below 5 once the download is under way.
            dispatchProgress(Math.max(5, percent));
        }
    }

    private void dispatchProgress(int percent) {
        if (progressCallback == null) {
            return;
        }
        // Sends a dummy item through Flowable only to run the callback on the Android main thread.
        Flowable.just("")
                .onBackpressureBuffer()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) o -> progressCallback.showStatus(percent, ""));
    }
}
