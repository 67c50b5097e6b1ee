/*
 * Contract that maps image paths and ClipData to lists of paths keyed by layer index.
 */
package app.video.layers;

import com.soldalin.intmpa.model.ClipData;

import java.util.List;
import java.util.Map;

public interface ImageMapBuilder {
    Map<Integer, List<String>> buildImageMap(LoadImageListener listener, List<String> imagePaths, ClipData clipData);

}
