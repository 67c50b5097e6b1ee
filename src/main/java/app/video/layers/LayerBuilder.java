package app.video.layers;

import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;

import java.io.IOException;
import java.util.List;

/**
 * Contract that produces layers at a given rate, with loading reported through a listener.
 */
public interface LayerBuilder {
    List<Layer> buildLayers(LoadImageListener listener, float rate) throws IOException;
}
