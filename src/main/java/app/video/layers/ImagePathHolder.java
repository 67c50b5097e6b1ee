package app.video.layers;

/**
 * Holds one image path. DefaultImageMapBuilder reuses the same holder when padding its list.
 */
public class ImagePathHolder {
    public String path;

    public ImagePathHolder(String path, int index) {
        this.path = path;
    }
}
