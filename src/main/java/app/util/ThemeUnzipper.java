package app.util;

import android.text.TextUtils;

import com.soldalin.intmpa.model.VideoTheme;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.nio.charset.Charset;

import io.reactivex.Observable;

/**
 * Unpacks a downloaded theme zip into the theme's resource folder (with its password when it is
 * encrypted, and its file-name charset), or passes the theme through when no unpacking is asked.
 */
public final class ThemeUnzipper {
    private ThemeUnzipper() {
    }

    public static Observable<VideoTheme> unzip(VideoTheme theme, boolean needUnzip) {
        if (!needUnzip) {
            return Observable.just(theme);
        }
        return Observable.fromCallable(() -> {
            File target = new File(theme.getResourcePath());
            FileUtils.deleteRecursively(target);
            target.mkdirs();
            ZipFile zip = theme.isEncrypt && !TextUtils.isEmpty(theme.dataPwd)
                    ? new ZipFile(theme.getResourceZipFilePath(), theme.dataPwd.toCharArray())
                    : new ZipFile(theme.getResourceZipFilePath());
            if (!TextUtils.isEmpty(theme.zipCharset)) {
                zip.setCharset(Charset.forName(theme.zipCharset));
            }
            zip.extractAll(target.getAbsolutePath());
            theme.setResourceExist(true);
            return theme;
        });
    }
}
