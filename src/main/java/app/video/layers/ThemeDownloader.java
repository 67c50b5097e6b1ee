/*
 * Streams a theme zip from an HTTP response into a temporary target file and reports throttled
 * progress tagged with the theme id. After the download it moves the file to the theme's resource
 * zip path, unless isExistsAndDel reports true, in which case it deletes the download. start must
 * supply the theme before convertResponse runs, because both the move and the progress tag read
 * it.
 */
package app.video.layers;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import app.network.ErrorResult;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ThemeDownloader implements Converter<File> {

    private File targetFile;
    private MessageCallback progressCallback;
    private long downloadLength;
    /**
     * -1 makes the first computed percent always count as a change.
     */
    private int lastProgress = -1;
    private VideoTheme theme;

    public ThemeDownloader(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * 设置进度回调并通知初始进度
     */
    public void start(MessageCallback callback, VideoTheme t) {
        progressCallback = callback;
        theme = t;

        dispatchProgress(0);
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        if (targetFile == null) {
            // Thrown before the try, so this error is not turned into the generic download error.
            throw new RuntimeException("Folder not null");
        }
        byte[] buf = new byte[8192];
        int len;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            long lastTime = 0;
            ResponseBody body = response.body();
            if (body == null) {
                // A missing body returns null, and the theme's files are left untouched.
                return null;
            }
            is = body.byteStream();
            fos = new FileOutputStream(targetFile);
            while ((len = is.read(buf)) != -1) {
                if (progressCallback != null) {
                    long curTime = System.currentTimeMillis();
                    downloadLength += len;
                    // Bytes are counted on every read, but a percentage is computed at most once
                    // per 100 ms.
                    if (len > 0 && (curTime - lastTime) > 100L) {
                        lastTime = curTime;

                        long total = body.contentLength();
                        updateProgress(total);
                    }
                }

                fos.write(buf, 0, len);
            }
            // The last chunks can fall inside the 100 ms window, so the end is reported too.
            if (progressCallback != null) {
                updateProgress(body.contentLength());
            }
            fos.flush();

            // 下载完成，重命名
            if (!theme.isExistsAndDel()) {
                // Moves the temporary file to the theme's zip path. Success is judged by the
                // isExistsAndDel call that follows, not by renameTo's result.
                targetFile.renameTo(new File(theme.getResourceZipFilePath()));
                if (!theme.isExistsAndDel()) {
                    throw new ErrorResult(-1, AppContainer.getString(R.string.tip_download_error));
                }
            } else {
                // When isExistsAndDel reports true, the fresh download is discarded.
                targetFile.delete();
            }

            // Returns the temporary File object, not the zip path. After the move or delete, that
            // path itself may no longer hold a file.
            return targetFile;
        } catch (Exception e) {
            // Any failure inside the try, including the ErrorResult above, becomes one generic
            // download error.
            throw new ErrorResult(-1, AppContainer.getString(R.string.tip_download_error));
        } finally {
            IOUtils.closeQuietly((Closeable) is);
            IOUtils.closeQuietly(fos);
        }
    }

    private void updateProgress(long total) {
        // Example: 6 MB of 8 MB gives 75. An unknown length (-1) makes the value negative, and it
        // is then shown as 5.
        int percent = (int) (downloadLength * 1.0f / total * 100f);
        if (lastProgress != percent) {
            lastProgress = percent;
            dispatchProgress(Math.max(5, percent));
        }
    }

    private void dispatchProgress(int percent) {
        if (progressCallback == null) {
            return;
        }
        Flowable.just("")
            .onBackpressureBuffer()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((Consumer<String>) o -> progressCallback.showStatus(percent, theme.getId()));
    }
}
