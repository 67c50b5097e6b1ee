/*
 * Once downloading ends, convertResponse depends on the Music passed to start: it uses the music's
 * id both for the destination path and for tagging each progress report, so start must run first.
 * Any exception thrown inside the streaming and moving steps comes out as one generic ErrorResult.
 * A missing target file instead raises a plain RuntimeException before that handling begins.
 */
package app.video.layers;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import app.network.ErrorResult;
import app.util.FileUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams the response body into targetFile while reporting throttled progress, then moves the
 * finished file to the theme music path for music.id.
 */
public class MusicDownloader implements Converter<File> {

    private File targetFile;
    private MessageCallback progressCallback;
    private long downloadLength;
    private Music music;
    /**
     * -1 makes the first computed percent always count as a change.
     */
    private int lastProgress = -1;

    public MusicDownloader(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * Returns this so the downloader can be set up and handed on in one expression.
     */
    public MusicDownloader start(MessageCallback callback, Music music) {
        progressCallback = callback;
        this.music = music;

        dispatchProgress(0);

        return this;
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
                // A missing body returns null before any file or music check.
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
            // If a cached copy already exists, the new download is deleted rather than renamed.
            // Either way the file at the theme music path is returned.
            fos.flush();

            // 下载完成，重命名
            if (!music.isExistsAndDel()) {
                // Runs only when isExistsAndDel reports false. The rename result is not checked
                // directly; the call after it decides success.
                targetFile.renameTo(new File(FileUtils.getThemeMusicPath(music.id)));

                // A second false after the rename means the file did not arrive, and a download
                // error is raised.
                if (!music.isExistsAndDel()) {
                    throw new ErrorResult(-1, AppContainer.getString(R.string.tip_download_error));
                }
            } else {
                targetFile.delete();
            }

            return new File(FileUtils.getThemeMusicPath(music.id));
        } catch (Exception e) {
            // Every failure inside the try, including the ErrorResult thrown just above and any
            // I/O error, is rethrown as the same generic download error.
            throw new ErrorResult(-1, AppContainer.getString(R.string.tip_download_error));
        } finally {
            IOUtils.closeQuietly((Closeable) is);
            IOUtils.closeQuietly(fos);
        }
    }

    private void updateProgress(long total) {
        // Example: 3 MB of 4 MB gives 75. When the server sends no length (-1), the value is
        // negative and is shown as 5.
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
                .subscribe((Consumer<String>) o -> progressCallback.showStatus(percent, music.id));
    }
}
