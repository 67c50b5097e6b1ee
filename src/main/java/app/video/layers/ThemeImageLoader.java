/*
 * Builds the playable layer set for a theme from the user's chosen images. loadImages loads a
 * clone of the theme through CacheManager and takes the theme's music if none is set. It then runs
 * createImages on an io thread. That step plans clips, maps images to slots, builds video layers
 * and one music layer, and hands them all to LayersManager. Events reach the listener set by
 * setListener and the returned Observable on the main thread, so the listener must be set before
 * loadImages.
 */
package app.video.layers;

import app.network.ErrorResult;
import app.util.FileUtils;
import app.util.StorageUtils;
import app.util.log.Logger;
import app.manager.ApiRepository;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ClipData;
import com.soldalin.intmpa.model.LoadImageEvent;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载模板并根据所选图片创建图层
 */

public class ThemeImageLoader extends TemplateTaskBase {

    /**
     * Records whether music was set before the theme loaded. Its negation is passed to
     * FileUtils.clearCaches.
     */
    private boolean hasMusic;

    private LoadImageListener listener;

    public ThemeImageLoader(ApiRepository client) {
        super(client);
    }

    /**
     * 设置监听
     */
    public void setListener(LoadImageListener listener) {
        this.listener = listener;
    }

    /**
     * 加载模板并创建图片
     * @param selectImages    根据所选的图片进行制作视频
     */
    public Observable<LoadImageEvent> loadImages(List<String> selectImages, float scale) {
        // Read before the theme's music can be applied in doOnNext, so it reflects only the
        // caller's own choice.
        hasMusic = getMusic() != null;
        Logger.debug("load theme start createLayers: " + getTheme().getName() + ", zip:" + new File(getTheme().getResourceZipFilePath()).exists()
                + ", deZip:" + new File(getTheme().getResourcePath()).exists());
        return CacheManager
                .getInstance()
                .loadTheme(getClient(), getTheme().clone(), true, null)
                .doOnNext(videoTheme -> {
                    // Music the caller picked wins, and the theme's music is used only as a
                    // fallback.
                    if (getMusic() == null) {
                        setMusic(videoTheme.getMusic());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(videoTheme -> createImages(videoTheme, selectImages, scale).observeOn(AndroidSchedulers.mainThread()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据已选的图片创建图片动画
     */
    private Observable<LoadImageEvent> createImages(VideoTheme videoTheme, List<String> imagePaths, float scale) {
        return Observable.create(emitter -> {
            if (listener != null) {
                // Start event (0, 0) sent straight to the listener before any work.
                listener.onImageLoaded(new LoadImageEvent(0, 0));
            }

            // 清空缓存
            FileUtils.clearCaches(!hasMusic);

            ClipDataBuilder clipDataBuilder = new ClipPlanner(
                    videoTheme);
            ClipData clipData = clipDataBuilder.buildClipData(imagePaths);

            ImageMapBuilder imageMapBuilder = new DefaultImageMapBuilder(videoTheme);
            Map<Integer, List<String>> imageMap = null;
            try {
                // An image mapping failure ends the stream with error -1992 when a subscriber is
                // still listening.
                imageMap = imageMapBuilder.buildImageMap(listener, imagePaths, clipData);
            } catch (Exception e) {
                if (emitter!=null && !emitter.isDisposed()) {
                    String errMsg = AppContainer.getString(R.string.tip_image_error);
                    emitter.onError(new ErrorResult(-1992, errMsg));
                    return;
                }
            }

            LayerBuilder videoLayerBuilder = new ViewLayerBuilder(videoTheme, clipData, imageMap);
            List<Layer> videoLayers;
            try {
                videoLayers = videoLayerBuilder.buildLayers(listener, scale);
            } catch (IOException e) {
                e.printStackTrace();
                if (emitter!=null && !emitter.isDisposed()) {
                    // Free space is checked to tell a full disk (-2001, with the free space in the
                    // message) apart from other build failures (-1).
                    if (StorageUtils.lacksSpace(StorageUtils.SizeLimit.MIN_SIZE_PREVIEW)) { // 剩余容量不足
                        emitter.onError(new ErrorResult(-2001, AppContainer.getFormattedString(R.string.dialog_limit_size_preview, StorageUtils.getAvailableSpaceText())) );
                    } else {
                        Logger.debug("合并视频失败:" + e.getMessage());
                        emitter.onError(new ErrorResult(-1, AppContainer.getString(R.string.dialog_preview_fail)));
                    }
                }
                return;
            }

            // Reads the music at this point, which may be the theme's music set during loading.
            LayerBuilder musicLayerProvider = new MusicLayerProvider(this.getMusic(), false);
            List<Layer> musicLayers = null;
            try {
                musicLayers = musicLayerProvider.buildLayers(listener, scale);
            } catch (IOException e) {
                e.printStackTrace();
            }

            List<Layer> list = new ArrayList<>();
            list.addAll(videoLayers);
            if (musicLayers != null && musicLayers.size() > 0) {
                // Only the first music layer is kept, after all video layers.
                list.add(musicLayers.get(0));
            }

            // LayersManager is set up before the finished event is sent, so listeners see layers
            // ready.
            LayersManager.getInstance().init(videoTheme, clipData.getClipDetails(), list);

            // The finished event carries the image map for the slots.
            final LoadImageEvent event = new LoadImageEvent(true);
            event.setFinalImageList(imageMap);
            if (listener != null) {
                listener.onImageLoaded(event);
            }

            // The result goes to the stream only if it is still subscribed. The listener above has
            // already been told.
            if (emitter!=null && !emitter.isDisposed()) {
                emitter.onNext(event);
                emitter.onComplete();
            }
        })
                .map(o -> ((LoadImageEvent) o))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
