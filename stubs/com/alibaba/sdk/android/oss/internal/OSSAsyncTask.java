/* Stand-in for Aliyun OSS (not served): a running upload that can be cancelled. */
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

import okhttp3.Call;

/**
 * Has no getResult or waitUntilFinished, unlike Aliyun's task; only cancelling is modelled.
 */
public class OSSAsyncTask<T> {
    private volatile boolean canceled;
    private volatile Call call;
    private Future<?> future;

    public void setCall(Call call) {
        this.call = call;
        if (canceled) call.cancel();
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        if (call != null) call.cancel();
        if (future != null) future.cancel(false);
    }
}
