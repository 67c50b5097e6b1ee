/*
 * Mapping step bound to one UploadTask: each UploadToken goes to PublishPresent.startUpload with
 * that task, and the task is emitted in place of the token.
 */
package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.model.UploadToken;

import e.b.e0.Function;

public final class PublishTokenStartFunction implements Function {
    private final PublishPresent.UploadTask task;

    public PublishTokenStartFunction(PublishPresent.UploadTask uploadTask) {
        this.task = uploadTask;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        PublishPresent.UploadTask uploadTask = this.task;
        PublishPresent.startUpload(uploadTask, (UploadToken) obj);
        return uploadTask;
    }
}
