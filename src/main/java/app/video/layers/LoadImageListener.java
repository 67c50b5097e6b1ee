package app.video.layers;

import com.soldalin.intmpa.model.LoadImageEvent;

/**
 * 加载图片的监听
 */

public interface LoadImageListener {

    /**
     * 加载图片过程中的事件回调
     */
    void onImageLoaded(LoadImageEvent event);
}
