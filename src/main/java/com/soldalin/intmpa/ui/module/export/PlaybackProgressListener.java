package com.soldalin.intmpa.ui.module.export;

import com.soldalin.intmpa.ui.module.export.task.ExportTaskBuilder;
import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.MainVideoManager;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * 自定义播放器事件管理器
 *
 */
public class PlaybackProgressListener implements MainVideoManager {

    private int duration;
    private ControlledLayer player;
    private boolean playing = false;
    private ExportTaskBuilder completeHandler;
    private ExportCallback progressCallback;

    public PlaybackProgressListener(ExportTaskBuilder completeHandler, ExportCallback progressCallback) {
        this.completeHandler = completeHandler;
        this.progressCallback = progressCallback;
    }

    /**
     * PLAY is dispatched once per stop() cycle. Until the player is set and ready, this returns
     * false and dispatches nothing.
     */
    @Override
    public boolean play() {
        // 扩散播放、停止事件到子布局的监听器
        if (!playing) {
            if (player == null || !player.isReady()) {
                return false;
            }
            playing = true;
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(c -> {
                        dispatchEvent(PlayState.PLAY);
                    });
        }
        return true;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void setPlayer(ControlledLayer player) {
        this.player = player;
    }

    /**
     * Frames arrive on the render thread; the progress is shown on the main thread. progress 3000
     * with duration 12000 gives 25. With duration still 0, the float division yields Infinity or
     * NaN, which cast to Integer.MAX_VALUE or 0.
     */
    @Override
    public void onProgress(int seek, int progress) {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> progressCallback.onExportProgress((int) (100 * (Integer.valueOf(progress).floatValue() / Integer.valueOf(
                        duration).floatValue()))));
    }

    @Override
    public void onComplete() {
        // The player reports on the render thread; the builder is stopped and done is reported on
        // the main thread, the builder first.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    this.completeHandler.stop();
                    if (progressCallback != null) {
                        progressCallback.onExportDone();
                    }
                });
    }


    private void dispatchEvent(PlayState state) {
        if (player != null) {
            player.dispatchState(state);
        }
    }

    @Override
    public void onDurationChanged(int duration) {
        this.duration = duration;
    }

    @Override
    public void onStateChanged(PlayState state) {

    }

}
