/*
 * Receives export progress as an int, then one completion notice.
 */
package com.soldalin.intmpa.ui.module.export;

public interface ExportCallback {
    /**
     * 视频导出进度回调
     */
    void onExportProgress(int progress);

    void onExportDone();

}
