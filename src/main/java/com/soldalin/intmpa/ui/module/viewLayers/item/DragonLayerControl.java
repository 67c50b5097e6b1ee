/*
 * Control surface for a native-rendered layer: supply images, poll readiness, reset after resource
 * changes and read its numeric id.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import java.util.List;

public interface DragonLayerControl {

    void setImages(String id, List<String> paths);

    boolean isReady();

    /**
     * resource changed, reset data
     */
    void reset();

    Integer getDragonId();
}
