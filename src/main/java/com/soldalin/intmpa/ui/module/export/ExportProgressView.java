/*
 * Shows export progress on a label and a cancel button. Encoder progress is mapped into the lower
 * part of 0–100, and a later stage, through updateLabel, into the rest. Subclasses decide what
 * finishing does.
 */
package com.soldalin.intmpa.ui.module.export;

import android.widget.TextView;

import app.manager.AppConfigStore;

import com.soldalin.intmpa.R;

/**
 * 导出进度
 */
public abstract class ExportProgressView implements ExportCallback {

    private TextView label;
    private TextView button;
    private int lastPercent = -1;
    private final float progressScale;

    public ExportProgressView(TextView label, TextView button, long totalTime,
            boolean isPreview) {
        this.button = button;
        this.label = label;
        // Encoding fills 80% of the label when not previewing and uploading is on or the config is
        // absent; otherwise it fills 95%.
        progressScale =
                !isPreview &&
                        (AppConfigStore.getInstance().getAppConfig() == null
                                || AppConfigStore.getInstance().getAppConfig().isUploadVideo) ?
                        0.8f
                        : 0.95f;
    }

    @Override
    public void onExportProgress(int progress) {
        progress = (int) (progress * progressScale);
        button.setEnabled(progress > 0);
        button.setText(progress > 0 ? R.string.dialog_cancel : R.string.export_prepare);
        if (label != null) {
            label.setText(progress + "%");
        }
    }

    public void updateLabel(int i) {
        if (lastPercent > i) {
            return;
        }
        lastPercent = i;
        if (label != null) {
            // Maps i into the band above the scale: with 0.8, i = 50 shows 50*0.2+80 = 90. An i
            // smaller than the last one seen is ignored.
            i = (int) (i * (1 - progressScale) + 100 * progressScale);
            label.setText(i + "%");
        }
    }

    @Override
    public void onExportDone() {
        finishLabel();
    }


    public abstract void finishLabel();
}
