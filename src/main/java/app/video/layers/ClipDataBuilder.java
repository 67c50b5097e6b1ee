/*
 * Contract that turns a list of image paths into ClipData.
 */
package app.video.layers;

import com.soldalin.intmpa.model.ClipData;

import java.util.List;

public interface ClipDataBuilder {
    ClipData buildClipData(List<String> imagePaths);
}
