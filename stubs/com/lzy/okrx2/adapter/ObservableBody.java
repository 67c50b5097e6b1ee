/* Stand-in for okrx2 (not served): runs the request when subscribed and emits its converted body;
 * an HTTP error status or a failed call ends in onError, and disposing cancels the call. */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Response;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.create(emitter -> {
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + response.request().url());
                }
                T body = request.getConverter().convertResponse(response);
                if (body == null) {
                    throw new IOException("no body for " + response.request().url());
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(body);
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        });
    }
}
