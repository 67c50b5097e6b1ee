package app.video.layers;

import com.soldalin.intmpa.model.ImageDetail;

/**
 * Contract that derives a name string from an ImageDetail.
 */
public interface ImageNameResolver {
    String resolveName( ImageDetail detail);
}
