/*
 * Progress label for one recording. When the recording finishes, finishLabel checks the output
 * file and starts the subclass's final export on it. The resulting Disposable is stored on the
 * dialog so that dismiss cancels it.
 */
package com.soldalin.intmpa.ui.module.export;

import android.widget.TextView;

import app.video.layers.LayersManager;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;

import java.io.File;

class ExportTask extends ExportProgressView {
    final ExportDialog dialog;
    final String path;

    ExportTask(ExportDialog dialog, TextView progressView, TextView cancelView, long exportTime, boolean isMV, String path) {
        super(progressView, cancelView, exportTime, isMV);
        this.dialog = dialog;
        this.path = path;
    }


    @Override
    public void finishLabel() {
        File file = new File(path);
        // A missing file, or one under 1 MiB (1,048,576 bytes), counts as a failed export and
        // closes the dialog.
        if (!file.exists() || file.length() < 1024 * 1024) {
            ToastUtils.showShortToast(AppContainer.getString(R.string.export_fail));
            this.dialog.dismiss();
        } else {
            // Chooses the audio or silent export from the same finished flag that the label was
            // created with.
            if (LayersManager.getInstance().isFinished()) {
                this.dialog.progressSubscription = this.dialog.exportVideo(this.path, new ExportTaskCallbackA(this));
            } else {
                this.dialog.progressSubscription = this.dialog.exportSilentVideo(this.path, new ExportTaskCallbackB(this));
            }
        }
    }
}
