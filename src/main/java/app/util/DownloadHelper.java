/*
 * Starts downloads either through the system DownloadManager or as an OkGo request wrapped in an
 * RxJava Observable. startDownload queues a system download and records per download id whether it
 * is an APK and where the file lands. It opens the URL externally when the download provider is
 * disabled or when any step throws.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.net.RxErrorHandler;
import app.network.ErrorResult;
import app.util.FileUtils.CacheDir;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.base.Request;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.web.DownloadInfo;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;

public class DownloadHelper {

    @TargetApi(11)
    public static void startDownload(Context context, DownloadInfo info) {

        // Any exception in this block lands in the catch and opens the URL externally. That
        // includes the IllegalArgumentException getApplicationEnabledSetting raises when the
        // provider package is absent.
        try {
            // Fall back to opening the URL when the system download provider is disabled
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                NavigationHelper.openUrlExternal(context, info.url);
                return;
            }

            // Makes sure the download cache directory exists before it is used as the destination
            // subpath.
            String dir = CacheDir.DOWNLOAD.getPath();
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }

            DownloadManager downMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            String name = TextUtils.isEmpty(info.name) ? AppContainer.getString(R.string.app_name) : info.name;

            if (info.isDownloadApk()) {
                // For APKs, a non-empty name gets the current millisecond time and an .apk suffix:
                // "demo" at time 123 becomes "demo123.apk". An empty name still falls back to the
                // app name with no suffix.
                name = TextUtils.isEmpty(info.name) ? AppContainer.getString(R.string.app_name) : info.name + System.currentTimeMillis() + ".apk";
                request.setMimeType("application/vnd.android.package-archive");
            }
            request.setDestinationInExternalFilesDir(context, dirFile.getAbsolutePath(), name);
            request.setTitle(name);
            request.setDescription("下载中");

            // The enqueue id keys two preference entries. "is_apk"+id is set to false first and to
            // true for APKs; "apk_file_"+id holds the expected APK path for later lookup by id.
            long id = downMgr.enqueue(request);
            PreferenceStore.getAppPrefs().putBoolean("is_apk" + id, false);
            if (info.isDownloadApk()) {
                PreferenceStore.getAppPrefs().putBoolean("is_apk" + id, true);
                PreferenceStore.getAppPrefs().putString("apk_file_" + id, StorageUtils.getStorageFilesDir(CacheDir.DOWNLOAD, name).getAbsolutePath());
            }

            ToastUtils.showShortToast(R.string.tip_add_download);
        } catch (Exception e) {
            NavigationHelper.openUrlExternal(context, info.url);
        }
    }

    // 下载文件
    public static Observable<File> downloadFile(String url, Converter<File> progressListener) {
        // The supplied Converter turns the response into the File that the Observable emits.
        Request request = com.lzy.okgo.OkGo.get(url);
        request.converter(progressListener);
        return ((Observable) ((com.lzy.okgo.request.GetRequest) request).adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .compose(upstream -> PreCheck.check().flatMap(granted -> upstream))
                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable>) throwable -> {
                    // ErrorResult failures pass through unchanged; any other throwable becomes an
                    // ErrorResult with code -1 and the download-error message before
                    // RxErrorHandler sees it.
                    if (throwable instanceof ErrorResult) {
                        return Observable.error(throwable);
                    }
                    return Observable.error(new ErrorResult(-1, AppContainer.getString(R.string.tip_download_error)));
                })
                .onErrorResumeNext(RxErrorHandler.errorResumeNext())
                .subscribeOn(Schedulers.io());
    }

}
