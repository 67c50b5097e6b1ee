/*
 * Completion handler for the audio export path: progress updates the label, and on completion the
 * album is saved only when one is returned. The dialog is closed in either case.
 */
package com.soldalin.intmpa.ui.module.export;

import com.soldalin.intmpa.model.Album;

class ExportTaskCallbackA implements ExportDialog.ExportCallback {
    final ExportTask task;

    ExportTaskCallbackA(ExportTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(String localAlbumId, Album album) {
        if (album != null) {
            this.task.dialog.saveAlbum(this.task.path, localAlbumId, album);
            // Marks the dialog as saved so a later conversion result cannot start another export.
            task.dialog.saved = true;
        }
        this.task.dialog.dismiss();
    }

    @Override
    public void onProgress(int percent) {
        task.updateLabel(percent);
    }
}
