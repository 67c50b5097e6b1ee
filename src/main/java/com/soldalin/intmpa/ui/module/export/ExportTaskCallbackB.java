/*
 * Completion handler for the silent export path; it forwards progress to the label and saves the
 * album only when one is returned.
 */
package com.soldalin.intmpa.ui.module.export;

import com.soldalin.intmpa.model.Album;

class ExportTaskCallbackB implements ExportDialog.ExportCallback {
    final ExportTask task;

    ExportTaskCallbackB(ExportTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(String localAlbumId, Album album) {
        if (album != null) {
            this.task.dialog.saveAlbum(this.task.path, localAlbumId, album);
            this.task.dialog.saved = true;
        }
        // Dismisses whether or not an album came back, which also disposes the export
        // subscription.
        this.task.dialog.dismiss();
    }

    @Override
    public void onProgress(int percent) {
        this.task.updateLabel(percent);
    }
}
