/*
 * Wraps the given music in a single MusicLayer built with the application context. It ignores the
 * listener and scale, so the list always holds exactly one layer.
 */
package app.video.layers;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐图层
 */

public class MusicLayerProvider implements LayerBuilder {

    private Music music;
    private boolean isMp3;

    public MusicLayerProvider(Music music, boolean isMp3) {
        this.music = music;
        this.isMp3 = isMp3;
    }

    @Override
    public List<Layer> buildLayers(LoadImageListener listener, float scale) {
        List<Layer> list = new ArrayList<>();
        list.add(new MusicLayer(AppContainer.getInstance().getContext(), music, isMp3));
        return list;
    }
}
