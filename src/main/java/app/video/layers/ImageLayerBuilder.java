/*
 * Builds one replacement video layer from an existing VideoLayerControl. It copies the control's
 * data source, screen mode, original size, playing state, blend function and filter, and takes fps
 * and play speed from LayersManager's current theme. The control must also be a VideoLayer, and
 * its texture a BaseVideoLayer, or the casts throw ClassCastException.
 */
package app.video.layers;

import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.video.BaseVideoLayer;
import com.soldalin.intmpa.ui.module.viewLayers.video.CustomVideoLayer;

import java.util.ArrayList;
import java.util.List;

public class ImageLayerBuilder implements LayerBuilder {

    private VideoLayerControl sourceLayer;

    public ImageLayerBuilder(VideoLayerControl layer) {
        this.sourceLayer = layer;
    }

    @Override
    public List<Layer> buildLayers(LoadImageListener listener, float rate) {
        List<Layer> layers = new ArrayList<>();
        BaseVideoLayer baseVideoLayer = (BaseVideoLayer) sourceLayer.getVideoTexture();
        VideoLayer videoLayer = (VideoLayer) sourceLayer;

        int fps = LayersManager.getInstance().getTheme().getFps();
        // Play speed falls back to 0 when the theme has no clip data or no export params.
        float playSpeed = LayersManager.getInstance().getTheme().getClipData() != null && LayersManager.getInstance().getTheme().getClipData().getExportParams() != null ? LayersManager.getInstance().getTheme().getClipData().getExportParams().playSpeed : 0f;
        // The rate passed in goes to the new layer together with the source's settings.
        CustomVideoLayer layer = new CustomVideoLayer(baseVideoLayer.getDataSource(), baseVideoLayer.getScreenMode(), playSpeed, rate, baseVideoLayer.getOriginalSize());
        VideoLayer targetLayer = new VideoLayer(layer, fps, sourceLayer.isPlaying(), videoLayer.getBlendFunc());
        com.chillingvan.canvasgl.textureFilter.TextureFilter filter = videoLayer.getFilter();
        // A filter is copied only when the source has one.
        if (filter != null) {
            targetLayer.setFilter(filter);
        }
        layers.add(targetLayer);
        return layers;
    }
}
