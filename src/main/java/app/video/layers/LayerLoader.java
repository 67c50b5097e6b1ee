/*
 * Rebuilds a layer list off the main thread. Each video control layer is replaced by a fresh copy
 * from ImageLayerBuilder, subtitle layers get their bitmaps reset, music layers are dropped, and
 * other layers are kept in order. A CanvasLayer for the current theme is appended when requested.
 * getLayers returns the list given to the constructor until buildLayers has run, and the rebuilt
 * list afterwards.
 */
package app.video.layers;

import com.soldalin.intmpa.model.LoadImageEvent;
import com.soldalin.intmpa.ui.module.viewLayers.CanvasLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.SubtitleLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LayerLoader extends TemplateTaskBase {
    private List<Layer> layers;
    private boolean addCanvasLayer;

    public LayerLoader(List<Layer> layers, boolean addCanvasLayer) {
        // Passes no ApiRepository to the base class, since layer building makes no requests.
        super(null);
        this.addCanvasLayer = addCanvasLayer;
        this.layers = layers;
    }

    public Observable<LoadImageEvent> buildLayers(List<String> imagePaths, float rate) {
        return Observable.create(emitter -> {
            List<Layer> layerList = new ArrayList<>();
            for (Layer layer : layers) {
                if (layer instanceof VideoLayerControl) {
                    LayerBuilder layerBuilder = new ImageLayerBuilder(((VideoLayerControl) layer));
                    try {
                        // ImageLayerBuilder returns a one-element list. An IOException drops only
                        // that layer and the loop goes on.
                        layerList.add(layerBuilder.buildLayers(null, rate).get(0));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (layer instanceof SubtitleLayer) {
                    ((SubtitleLayer) layer).resetBitmap();
                    // The same subtitle layer object is kept, after its bitmap has been reset.
                    layerList.add(layer);
                } else if (!(layer instanceof MusicLayerControl)) {
                    // Music layers are left out of the new list.
                    layerList.add(layer);
                }
            }
            // The canvas layer is appended last, so it comes after every kept layer.
            if (addCanvasLayer) {
                CanvasLayer canvasLayer = new CanvasLayer(LayersManager.getInstance().getTheme());
                layerList.add(canvasLayer);
            }
            // Replaced before the event is emitted, so a subscriber reacting to it already sees
            // the new list through getLayers.
            layers = layerList;
            // Emits one LoadImageEvent(true) and completes. Subscription runs on the IO scheduler
            // and delivery on the main thread.
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new LoadImageEvent(true));
                emitter.onComplete();
            }
        }).map(loadImageEvent -> (LoadImageEvent) loadImageEvent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public List<Layer> getLayers() {
        return layers;
    }
}
