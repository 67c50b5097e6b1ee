/*
 * Shared RxJava mapping step that reports each UploadProgressEvent through
 * PublishPresent.reportUploadProgress and passes the same event downstream.
 */
package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.model.event.UploadProgressEvent;

import io.reactivex.functions.Function;

public final class UploadProgressEventFunction implements Function {

    public static final UploadProgressEventFunction INSTANCE = new UploadProgressEventFunction();

    private UploadProgressEventFunction() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        UploadProgressEvent uploadProgressEvent = (UploadProgressEvent) obj;
        PublishPresent.reportUploadProgress(uploadProgressEvent);
        return uploadProgressEvent;
    }
}
