/*
 * Uploads a local image or video to cloud storage and reports progress as UploadProgressEvent
 * emissions. upload picks a file suffix. uploadWithSuffix builds the storage key, resolves the
 * file, and sends it to Alibaba Cloud OSS when the token carries OSS credentials, otherwise to
 * Qiniu. Both paths change and re-emit the caller's single event object: progress updates first,
 * then a final emission with uploadUrl set, then completion. The static activeTask and uploader
 * are shared by all uploads, so cancelActiveTask acts on whichever OSS task was stored last.
 */
package app.manager;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import app.network.ErrorResult;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.log.Logger;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.UploadToken;
import com.soldalin.intmpa.model.event.UploadProgressEvent;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class MediaUploader {

    // OSS 上传任务句柄，用于取消上传
    private static OSSAsyncTask activeTask;
    /**
     * Created on the first Qiniu upload and reused after that, so configurations built by later
     * calls are not applied.
     */
    private static UploadManager uploader;

    /**
     * Suffix choice: watermark 1 gives .mp4 whatever the file is. Otherwise GIF and WebP files
     * keep their type and anything else is sent as .jpg. watermark is passed on as the videoTool
     * that starts the storage key, so watermark 1 makes keys begin with 1/.
     */
    public static Observable<UploadProgressEvent> upload(UploadToken token, boolean cache, String videoUrl, String localPath, int watermark, UploadProgressEvent progressEvent) {

        String suffix = 1 == watermark ? ".mp4" : AppUtils.isGifFile(localPath) ? ".gif" : AppUtils.isWebpFile(localPath) ? ".webp" : ".jpg";
        return uploadWithSuffix(token, cache, videoUrl, localPath, watermark, suffix, progressEvent);
    }

    // 可取消的上传标记
    private static class UploadCancelFlag {
        /**
         * The Qiniu cancellation signal reads this flag. The observable's error handler sets it to
         * true.
         */
        private boolean cancelled = false;

        static boolean isCancelled(UploadCancelFlag flag) {
            return flag.cancelled;
        }
    }

    /**
     * Works on the caller's event object, which may be shared across several files. currentSize
     * counts each call, and each upload overwrites width, height, percent and uploadUrl.
     */
    private static Observable<UploadProgressEvent> uploadWithSuffix(UploadToken token, boolean cache, String videoUrl, String localPath, int videoTool, String suffix, UploadProgressEvent progressEvent) {
        final UploadCancelFlag cancelFlag = new UploadCancelFlag();
        UploadProgressEvent progress = progressEvent;
        progress.currentSize++;

        // 已是远程地址或已有上传结果时无需上传
        if (TextUtils.isEmpty(localPath) || localPath.startsWith("http") || !TextUtils.isEmpty(videoUrl)) {
            // Emits once, with no progress. videoUrl is used when set; otherwise the empty or http
            // path itself becomes uploadUrl.
            progress.uploadUrl = TextUtils.isEmpty(videoUrl) ? localPath : videoUrl;
            progress.needShowProgress = false;
            // A null path becomes a null file, which fillImageSize skips.
            fillImageSize(suffix, progress, localPath == null ? null : new File(localPath));
            return Observable.just(progress);
        }
        // The body runs on each subscription, so the key, including its timestamp and random
        // digits, is rebuilt every time.
        return Observable.<Object>create(observer -> {
            // 上传路径：{videoTool}/{年月}/android-[{uid}-]{rand4}-moli33-{时间戳}[~{versionCode}~{versionName}~{RELEASE}~{MANUFACTURER}-{MODEL}~{HARDWARE}]{suffix}
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());


            String uid = null;
            if (UserSession.getInstance().isLoggedIn()) {
                uid = UserSession.getInstance().getUser().uid;
            }

            StringBuilder key = new StringBuilder();
            // Calendar months start at zero, hence the +1, and %02d pads them. So videoTool 3 in
            // March gives 3/, then the four-digit year, then 03/.
            key.append(videoTool).append(String.format("/%d%02d/", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1)));
            key.append("android-");
            if (!TextUtils.isEmpty(uid)) {
                key.append(uid).append("-");
            }

            // Only video keys carry version and device details, with each space replaced by an
            // underscore.
            String append = "";
            if (".mp4".equals(suffix)) {
                append += "~" + AppUtils.getVersionCode() + "~" + AppUtils.getVersionName() + "~" + Build.VERSION.RELEASE
                        + "~" + Build.MANUFACTURER + "-" + Build.MODEL + "~" + Build.HARDWARE;
                append = append.replaceAll(" ", "_");
            }

            // nextInt(9000) + 1000 gives 1000 to 9999, which is always four digits.
            key.append(new Random().nextInt(10000 - 1000) + 1000);
            key.append("-moli33-").append(System.currentTimeMillis()).append(append).append(suffix);

            // Without a network, the upload ends with code -9999 before the file is touched.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (observer != null && !observer.isDisposed()) {
                    observer.onError(new ErrorResult(-9999, AppContainer.getString(R.string.error_no_network)));
                }
                return;
            }


            // Only uploads that are neither video nor GIF pass on the cache flag; video and GIF
            // always use false.
            File file = BitmapUtils.resolveCachedFile(localPath, FileUtils.CacheDir.IMAGE_CACHE, !".mp4".equals(suffix) && !".gif".equals(suffix) ? cache : false);
            if (file != null && file.exists()) {
                fillImageSize(suffix, progress, file);

                // Cleared before the provider call. A Qiniu upload leaves it null, and uploadToOss
                // sets it to its new task.
                activeTask = null;
                // OSS credentials in the token select OSS. Otherwise the token's Qiniu upload
                // token is used.
                if (token.aliyunToken != null) {
                    uploadToOss(token, progressEvent, observer, key, file);
                } else {
                    uploadToQiniu(token, progressEvent, cancelFlag, observer, key, file);
                }
            } else {
                // A file that is missing or cannot be resolved fails with the upload-failure text
                // plus a tilde. This differs from the OSS and Qiniu failure texts.
                if (observer != null && !observer.isDisposed()) {
                    observer.onError(new ErrorResult(-9999, AppContainer.getString(R.string.tip_update_fail) + "~"));
                }
            }
        }).map(o -> (UploadProgressEvent) o)
                .doOnComplete(() -> activeTask = null)
                .doOnDispose(() -> cancelActiveTask())
                .doOnError(throwable -> {
                    // An error cancels the stored OSS task and sets the flag the Qiniu
                    // cancellation signal reads. Dispose only cancels the OSS task.
                    cancelActiveTask();
                    if (cancelFlag != null) {
                        cancelFlag.cancelled = true;
                    }
                });
    }

    private static void fillImageSize(String suffix, UploadProgressEvent progress, File file) {
        // Reads only the image header: inJustDecodeBounds fills outWidth and outHeight without
        // allocating pixels, and both are -1 if decoding fails. Videos keep their existing size
        // fields.
        if (!".mp4".equals(suffix) && file != null && file.exists() && file.isFile()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            progress.width = options.outWidth;
            progress.height = options.outHeight;
        }
    }

    public static void cancelActiveTask() {
        // Cancels only a task that is still running. The field is cleared in every case.
        if (activeTask != null && !activeTask.isCanceled() && !activeTask.isCanceled()) {
            activeTask.cancel();
        }
        activeTask = null;
    }

    private static void uploadToOss(UploadToken token, UploadProgressEvent event, io.reactivex.ObservableEmitter<? super Object> observer, StringBuilder key, File file) {
        //	1. 构建 OSSClient
        OSS client;
        // Temporary STS credentials from the upload token sign each request.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.aliyunToken.accessKeyId,
                token.aliyunToken.accessKeySecret, token.aliyunToken.securityToken);

        // Single-element arrays let the progress lambda update these values across callbacks.
        long[] totalSize = {0};
        // Starting at creation time means that callbacks within the first 150 ms are dropped
        // unless they reach exactly 1.0.
        long[] lastNotify = {System.currentTimeMillis()};

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        client = new OSSClient(AppContainer.getInstance().getContext(), token.endpoint, credentialProvider, conf);

        // The object key is the token's prefix plus the built key, and the final URL keeps the
        // prefix.
        final String objectKey = token.prefix + "/" + key.toString();
        //	2. 构造 put 请求
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(token.bucket, objectKey, file.getAbsolutePath());
        put.setProgressCallback((request, currentSize, totalSize1) -> {
            // Keeps the largest byte count seen, so the reported percent never moves backwards
            // even if a later callback reports fewer bytes.
            totalSize[0] = Math.max(totalSize[0], currentSize);
            double percent = Double.valueOf(totalSize[0]) / Double.valueOf(totalSize1);
            Logger.debug("aliyunLog percent:" + percent + ", file:" + file.getName());
            long now = System.currentTimeMillis();
            if (observer != null && !observer.isDisposed()) {
                // Throttles updates to one per 150 ms, except that exactly 1.0 always passes.
                // Example: a callback 100 ms after the last emitted one is dropped, and one at 160
                // ms is sent.
                if (percent != 1.0 && now - lastNotify[0] < 150) {
                    return;
                }
                event.needShowProgress = true;
                event.percent = percent;
                observer.onNext(event);
                lastNotify[0] = now;
            }
        });
        // 设置文件MD5
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            // The Content-MD5 header lets OSS check the received bytes. If the file can't be read
            // for it, the upload goes ahead without it.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(file.getAbsolutePath()));
            put.setMetadata(metadata);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //	3. 创建异步调度任务
        activeTask = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug("PutObject aliyunLog UploadSuccess");
                if (observer != null && !observer.isDisposed()) {
                    event.needShowProgress = false;
                    // The public URL is the token domain plus the full object key, prefix
                    // included.
                    event.uploadUrl = token.domain + "/" + objectKey;
                    Logger.debug("aliyunLog url:" + event.uploadUrl);
                    if (observer != null && !observer.isDisposed()) {
                        // Final emission with needShowProgress false, then completion, which
                        // clears activeTask through doOnComplete.
                        observer.onNext(event);
                        observer.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    // A client-side failure, such as a lost connection, is reported with the
                    // no-network message.
                    if (observer != null && !observer.isDisposed()) {
                        observer.onError(new ErrorResult(-9999, AppContainer.getString(R.string.error_no_network)));
                    }
                }
                // If both exceptions are present, the first onError disposes the emitter, so this
                // block's isDisposed check skips a second error.
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("ErrorCode " + serviceException.getErrorCode());
                    Logger.error("RequestId " + serviceException.getRequestId());
                    Logger.error("HostId " + serviceException.getHostId());
                    Logger.error("RawMessage " + serviceException.getRawMessage());
                    if (observer != null && !observer.isDisposed()) {
                        String msg1 = "statusCode:" + serviceException.getStatusCode()
                                + " errorCode:" + serviceException.getErrorCode()
                                + ", msg:" + serviceException.getMessage();
                        // The user-facing message carries only the HTTP status code; the other
                        // details go to the log.
                        String msg = AppContainer.getString(R.string.tip_update_fail) + "(" + serviceException.getStatusCode() + ")";
                        observer.onError(new ErrorResult(-9999, msg));
                    }
                }
            }
        });
    }

    private static void uploadToQiniu(UploadToken token, UploadProgressEvent progressEvent, UploadCancelFlag cancelFlag, io.reactivex.ObservableEmitter<? super Object> observer, StringBuilder key, File file) {
        // Starts at -100, which no real percent equals, so the first callback always emits.
        final double[] lastPercent = {-100};
        /**
         * 配置上传参数
         */
        com.qiniu.android.storage.Configuration.Builder uploadConfigurationBuilder = new com.qiniu.android.storage.Configuration.Builder();
        // Seconds: 10 to connect, 30 to wait for a response.
        uploadConfigurationBuilder.connectTimeout(10);
        uploadConfigurationBuilder.responseTimeout(30);
        com.qiniu.android.storage.Configuration uploadConfiguration = uploadConfigurationBuilder.build();
        uploader = uploader == null ? new UploadManager(uploadConfiguration) : uploader;
        // The Qiniu key is the built key with no prefix, and the URL is the token domain plus that
        // key.
        uploader.put(file, key.toString(), token.token, (key1, info, res) -> {
            if (info.isOK()) {
                if (observer != null && !observer.isDisposed()) {
                    progressEvent.needShowProgress = false;
                    progressEvent.uploadUrl = token.domain + "/" + key1;
                    Logger.debug("qiniu upload image success :" + progressEvent.uploadUrl);
                    observer.onNext(progressEvent);
                    observer.onComplete();
                }
            } else if (observer != null && !observer.isDisposed()) {
                // Any response that is not OK maps to the generic failure text ending in a
                // full-width stop.
                String errorMsg = AppContainer.getString(R.string.tip_update_fail) + "。";
                observer.onError(new ErrorResult(-9999, errorMsg));
            }
        }, new UploadOptions(null, null, false, (key1, percent) -> {
            Logger.debug("qiniu upload image percent:" + percent);
            if (observer != null && !observer.isDisposed()) {
                // Repeated identical percentages are dropped. Unlike the OSS path, there is no
                // time throttle.
                if (lastPercent[0] == percent) {
                    return;
                } else {
                    lastPercent[0] = percent;
                }
                progressEvent.needShowProgress = true;
                progressEvent.percent = percent;
                // uploadUrl is cleared on every progress update, so only the final emission
                // carries a URL.
                progressEvent.uploadUrl = null;
                observer.onNext(progressEvent);
            }
        }, () -> {
            // The Qiniu SDK polls this signal. It returns true once the observable has errored,
            // which stops the upload.
            return UploadCancelFlag.isCancelled(cancelFlag);
        }));
    }

}
