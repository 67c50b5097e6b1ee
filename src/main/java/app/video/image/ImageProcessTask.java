package app.video.image;

import app.video.layers.ImageRenderer;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.VideoTheme;

import java.util.concurrent.Callable;

/**
 * Renders one user image into its slot (setting its final path) with a renderer of its own, then
 * reports the tick to the progress callback.
 */
public class ImageProcessTask implements Callable<ImageDetail> {
    private final ImageDetail detail;
    private final VideoTheme theme;
    private final Runnable onDone;

    public ImageProcessTask(ImageDetail detail, VideoTheme theme, boolean needClip, Runnable onDone) {
        this.detail = detail;
        this.theme = theme;
        this.onDone = onDone;
    }

    @Override
    public ImageDetail call() {
        new ImageRenderer(AppContainer.getInstance().getContext(), theme).resolveName(detail);
        onDone.run();
        return detail;
    }
}
