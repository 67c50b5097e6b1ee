/*
 * Mapping step bound to one UploadTask: each UploadToken goes to PublishPresent.attachUploadToken
 * with that task, and the task is emitted in place of the token.
 */
package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.model.UploadToken;

import e.b.e0.Function;

public final class PublishTokenFunction implements Function {
    private final PublishPresent.UploadTask task;

    public PublishTokenFunction(PublishPresent.UploadTask uploadTask) {
        this.task = uploadTask;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        PublishPresent.UploadTask uploadTask = this.task;
        PublishPresent.attachUploadToken(uploadTask, (UploadToken) obj);
        return uploadTask;
    }
}
