/* Stand-in for OkGo 3 (not served): turns a prepared request into the caller's result type. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
