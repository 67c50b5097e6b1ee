/* Stand-in for Aliyun OSS (not served): uploads a file by HTTP PUT to <endpoint>/<bucket>/<key>,
 * with the STS security token, the Content-MD5 header and progress reports, on its own thread. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OSSClient implements OSS {
    /**
     * Every upload from every client runs in turn on this single shared thread, unlike Aliyun's
     * client, which uses a pool sized by setMaxConcurrentRequest.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String endpoint;
    private final OSSStsTokenCredentialProvider credentials;
    private final ClientConfiguration conf;
    private final OkHttpClient client;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentials, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentials = credentials;
        this.conf = conf;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        task.setFuture(EXECUTOR.submit(() -> put(request, callback, task)));
        return task;
    }

    private void put(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                     OSSAsyncTask<PutObjectResult> task) {
        File file = new File(request.getUploadFilePath());
        // Uses a path-style URL and an Authorization header holding only the access key id, unlike
        // Aliyun's SDK, which puts the bucket in the host name and signs each request with the key
        // secret.
        Request.Builder http = new Request.Builder()
                .url(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey())
                .header("x-oss-security-token", String.valueOf(credentials.getSecurityToken()))
                .header("Authorization", "OSS " + credentials.getAccessKeyId())
                .put(new ProgressBody(file, request));
        if (request.getMetadata() != null && request.getMetadata().getContentMD5() != null) {
            http.header("Content-MD5", request.getMetadata().getContentMD5());
        }
        IOException lastError = null;
        for (int attempt = 0; attempt <= conf.maxErrorRetry && !task.isCanceled(); attempt++) {
            Call call = client.newCall(http.build());
            task.setCall(call);
            try (Response response = call.execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(request, new PutObjectResult(response.code(), response.header("ETag")));
                } else {
                    callback.onFailure(request, null, new ServiceException(response.code(), response.message(),
                            response.header("x-oss-error-code"), response.header("x-oss-request-id"),
                            response.request().url().host(), body));
                }
                return;
            } catch (IOException e) {
                lastError = e;
            }
        }
        callback.onFailure(request, new ClientException(lastError), null);
    }

    /** The file as the request body, reporting each chunk written. */
    private static final class ProgressBody extends RequestBody {
        private final File file;
        private final PutObjectRequest request;

        ProgressBody(File file, PutObjectRequest request) {
            this.file = file;
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().onProgress(request, sent, total);
                    }
                }
            }
        }
    }
}
