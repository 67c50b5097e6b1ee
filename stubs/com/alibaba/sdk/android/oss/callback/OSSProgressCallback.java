/* Stand-in for Aliyun OSS (not served): bytes sent so far of an upload. */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<Request> {
    void onProgress(Request request, long currentSize, long totalSize);
}
