/*
 * Mapping step that hands each UploadProgressEvent to PublishPresent.trackUploadProgress, together
 * with the list and export callback fixed at construction. It then returns the same event, so
 * later steps still receive it.
 */
package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.ui.module.export.ExportDialog;

import e.b.e0.Function;

import java.util.List;

public final class ExportProgressFunction implements Function {
    private final List list;

    private final ExportDialog.ExportCallback callback;

    public ExportProgressFunction(List list, ExportDialog.ExportCallback exportCallback) {
        this.list = list;
        this.callback = exportCallback;
    }

    /**
     * The input must be an UploadProgressEvent; any other object fails the cast with
     * ClassCastException.
     */
    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        ExportDialog.ExportCallback exportCallback = this.callback;
        UploadProgressEvent uploadProgressEvent = (UploadProgressEvent) obj;
        PublishPresent.trackUploadProgress(list, exportCallback, uploadProgressEvent);
        return uploadProgressEvent;
    }
}
