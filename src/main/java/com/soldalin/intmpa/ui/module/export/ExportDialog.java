/*
 * Non-cancellable dialog that renders the current layer composition to an MP4. When the content
 * view is created, bindViews builds the export task and starts the subclass's convertMusic. A
 * successful conversion leads to startExport, which builds the layers, and to beginExport, which
 * runs the recorder with an ExportTask progress label. ExportTask then passes the file to
 * exportVideo or exportSilentVideo, whose callbacks save the album. Cancel, failure and completion
 * all end in dismiss, which disposes both subscriptions, releases the ad, re-seeks the layers and
 * stops the exporter. The screen stays on from show to dismiss.
 */
package com.soldalin.intmpa.ui.module.export;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.AdManager;
import app.video.layers.LayerLoader;
import app.video.layers.LayersManager;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.ui.dialog.BaseDialog;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.export.task.DefaultExportTask;
import com.soldalin.intmpa.ui.module.export.task.ExportTaskBuilder;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.videoPlayer.MediaPlayerManager;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description:导出MTV的Dialog
 */

public abstract class ExportDialog extends BaseDialog {
    /**
     * Position that release converts with scaleToTheme and seeks the layers back to after an
     * export.
     */
    private float startTime;
    /**
     * Set by the export callbacks once an album is saved; onFinished will not start another export
     * while it is set, and release clears it.
     */
    boolean saved;
    /**
     * Package-visible because ExportTask assigns the final export subscription here, so dismiss
     * can dispose it.
     */
    Disposable progressSubscription;
    private TextView musicStatusView;
    private TextView progressView;
    private TextView cancelView;
    private Disposable convertSubscription;

    private ExportTaskBuilder exporter;
    /**
     * Holds the LayersManager getScaledWidth value used for seeking and for building layers; it
     * stays 0 until startExport, and release re-seeks only when it is non-zero.
     */
    private float volume;
    private RelativeLayout adContainer;
    private AdManager adManager;
    private boolean withAudio;
    private Activity activity;


    public ExportDialog(Activity activity, float startTime, boolean withAudio) {
        super(activity, false);
        this.activity = activity;
        this.startTime = startTime;
        this.withAudio = withAudio;
        adManager = new AdManager();
    }


    @Override
    public void dismiss() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
        }

        progressSubscription = null;

        if (convertSubscription != null && !convertSubscription.isDisposed()) {
            convertSubscription.dispose();
        }

        convertSubscription = null;
        if (adManager != null) {
            adManager.release();
        }

        release();
        super.dismiss();
    }

    public void startExport() {
        // Guards against a second start, for example a repeated conversion callback, while
        // recording is in progress.
        if (exporter.isRunning()) return;

        cancelView.setEnabled(false);
        cancelView.setText(R.string.export_prepare);

        final long exportTime = System.currentTimeMillis();
        // The file name comes from the current millis, giving names such as video_<millis>.mp4 in
        // the theme export folder.
        final String outputPath = FileUtils.getThemeExportPath("video_" + exportTime + ".mp4");

        // The layers are seeked to this position before being built for recording.
        volume = LayersManager.getInstance().getScaledWidth();
        LayersManager.getInstance().seekLayers(volume);

        final LayerLoader loader = new LayerLoader(LayersManager.getInstance().getLayers(), withAudio);
        // beginExport runs for each emission, and an error ends the export like a failed recording.
        loader.buildLayers(null, volume)
                .subscribe(msg -> {
                    beginExport(exportTime, outputPath, loader.getLayers());
                }, e -> {
                    e.printStackTrace();
                    // The post runs the toast and dismiss on the view's UI thread.
                    progressView.post(() -> {
                        ToastUtils.showShortToast(AppContainer.getString(R.string.export_fail));
                        dismiss();
                    });
                });
    }

    public void release() {
        // Only re-seeks when startExport has run, since volume is otherwise still 0.
        if (this.volume != 0) {
            float time = LayersManager.getInstance().scaleToTheme(startTime);
            LayersManager.getInstance().seekLayers(time);
        }

        exporter.stop();
        saved = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void show() {
        // Keeps the screen awake during the export; dismiss clears this flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.show();
    }

    private void bindViews(View rootView) {
        musicStatusView = rootView.findViewById(R.id.tvMusicStatus);
        progressView = rootView.findViewById(R.id.tvProgress);
        cancelView = rootView.findViewById(R.id.tvCancel);
        adContainer = rootView.findViewById(R.id.rlAd);

        // exporter is created here, during createContentView, so startExport, release and dismiss
        // all depend on the content view having been built. Its frame rate comes from the current
        // theme.
        exporter = ExportTaskBuilder.create(new DefaultExportTask(LayersManager.getInstance().getTheme().getFps()));

        rootView.findViewById(R.id.tvCancel).setOnClickListener(view -> {
            dismiss();
        });

        if (adManager != null) {
            adManager.showAd((android.app.Activity) context, adContainer);
        }

        cancelView.setEnabled(true);
        cancelView.setText(R.string.dialog_cancel);
        progressView.setText("");

        musicStatusView.setText(R.string.export_music_music_converting);
        // Music conversion starts as soon as the views exist. Success without a prior save starts
        // the export. Any other result shows msg in a reminder dialog and closes this one.
        convertSubscription = convertMusic(new ConvertCallback() {
            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onFinished(boolean success, String msg) {
                if (success && !saved) {
                    startExport();
                } else {
                    RemindDialogBuilder dialogBuilder = RemindDialogBuilder.create(ExportDialog.this.activity);
                    dialogBuilder.setMessage(msg);
                    dialogBuilder.buildSingle().show();
                    dismiss();
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_export, null);
        bindViews(rootView);
        return rootView;
    }


// Export MP4 ==========================================================================================================

    public void beginExport(long time, String path, List<Layer> layers) {
        // The progress label is told whether LayersManager reports finished; that same flag later
        // picks the audio or silent export.
        ExportTask exportTaskLabel = new ExportTask(this, progressView, cancelView,
                time, LayersManager.getInstance().isFinished(), path);


        // Reuses the single exporter from bindViews and reconfigures its output, layers, player
        // and progress listener before each start.
        ExportTaskBuilder builder = exporter;
        builder.setOutputPath(path);
        builder.setLayers(layers);
        builder.setMediaPlayerManager(new MediaPlayerManager());
        builder.setMainVideoManager(new PlaybackProgressListener(exporter, exportTaskLabel));
        builder.setExportListener(result -> {
            // A failed recording ends the export the way a too-small output does in ExportTask.
            if (!result) {
                progressView.post(() -> {
                    ToastUtils.showShortToast(AppContainer.getString(R.string.export_fail));
                    dismiss();
                });
            }
        });


        builder.start();


    }

    // Convert music =======================================================================================================

    public abstract Disposable convertMusic(ConvertCallback callback);

    public void updateProgress(int percent) {
        // Codes checked in order: -1 means conversion failed, above 100 means over, and -101 hides
        // the status. Any other value is shown as a percentage, so 42 appears as "42%".
        if (musicStatusView == null) return;

        if (percent == -1) {
            musicStatusView.setText(R.string.export_music_music_convert_fail);
        } else if (percent > 100) {
            musicStatusView.setText(R.string.export_music_music_over);
        } else if (percent == -101) {
            musicStatusView.setVisibility(View.GONE);
        } else {
            musicStatusView.setText(AppContainer.getFormattedString(R.string.export_music_music_convert, (percent + "%")));
        }
    }

    /**
     * Implemented by subclasses; the export callbacks call it only when onComplete delivers a
     * non-null album.
     */
    public abstract void saveAlbum(String path, String localAlbumId, Album album);

    /**
     * Used by ExportTask when LayersManager reports finished; the returned Disposable is stored in
     * progressSubscription.
     */
    public abstract Disposable exportVideo(String path, ExportCallback callback);

    /**
     * Used by ExportTask when LayersManager does not report finished.
     */
    public abstract Disposable exportSilentVideo(String path, ExportCallback callback);

    /**
     * Reports final export progress; a null album in onComplete means nothing is saved, but the
     * dialog still closes.
     */
    public interface ExportCallback {
        void onProgress(int progress);

        void onComplete(String roomID, Album album);
    }

    public interface FlagCallback {
        void onResult(boolean result);
    }

    /**
     * Reports music conversion: onProgress values go to updateProgress, and onFinished decides
     * whether the export starts.
     */
    public interface ConvertCallback {
        void onProgress(int percent);

        void onFinished(boolean success, String msg);
    }
}
