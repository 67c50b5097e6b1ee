/*
 * Holds the shared state of one video session in a lazily created singleton: the theme, the clip
 * details and the built layers. It also holds values derived from them, such as background audio
 * paths, per-layer frame images, subtitles and the cover path. init sorts the layer list into the
 * music layer, the playing video layer and dragon layers keyed by id. collectImagePaths then
 * gathers the rendered image paths of each dragon layer, and applyFrameImages hands them to the
 * keyed layers. release tears the state down and drops the singleton, unless auto release is
 * turned off.
 */
package app.video.layers;

import android.text.TextUtils;

import app.manager.UserSession;

import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.Subtitle;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.viewLayers.item.DragonLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayersManager {
    /**背景音乐集合*/
    private List<String> bgAudioPaths;
    /**
     * Set by collectImagePaths from the first image with index 0, or by setExportPaths from the
     * first export path; getCoverPath still prefers the export paths.
     */
    private String coverPath;
    private VideoTemplate template;
    private VideoTheme theme;
    private Music music;
    private boolean finished;
    /**
     * Starts true and changes only through setReady; nothing in this class acts on it.
     */
    private boolean ready = true;
    /**
     * Keyed by the clip's position in the list given to setSubtitles; init applies the entries by
     * position among the clips that have images.
     */
    private Map<Integer, Subtitle> subtitles;
    private MusicLayerControl extraLayer;
    private VideoLayer videoLayer;

    /**
     * Maps a layer index to its rendered image paths; built by collectImagePaths and read by
     * applyFrameImages.
     */
    private Map<Integer, List<String>> frameImages;
    private List<ClipDetail> clipDetails;
    private int index;
    private String publishName;
    private List<Layer> layers;
    /**
     * Dragon layers keyed by getDragonId and rebuilt on every init; a later layer with the same id
     * replaces an earlier one.
     */
    private Map<Integer, DragonLayerControl> keyedLayers;
    private boolean autoRelease = true;

    private LayersManager() {
    }

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads; release sets it back to null.
     */
    private static volatile LayersManager instance;

    public static LayersManager getInstance() {
        if (instance == null) {
            synchronized (LayersManager.class) {
                if (instance == null) {
                    instance = new LayersManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the given lists by reference, so clearState later empties the caller's lists as well.
     * Layers are sorted in the else-if order below, so a layer matching several types is stored
     * only under the first one that matches.
     */
    public void init(VideoTheme theme, List<ClipDetail> clipDetails, List<Layer> layers) {
        this.theme = theme;
        this.clipDetails = clipDetails;
        this.layers = layers;

        keyedLayers = new HashMap<>();
        for (Layer layer : layers) {

            if (layer instanceof MusicLayerControl){
                // With several music layers, the last one wins.
                extraLayer = (MusicLayerControl) layer;
            } else if (layer instanceof VideoLayer){
                if (((VideoLayerControl) layer).isPlaying()) {
                    // Only a video layer that is playing at init time is kept, and with several
                    // the last one wins. If none is playing, the value from an earlier init stays.
                    videoLayer = ((VideoLayer) layer);
                }
            } else if (layer instanceof DragonLayerControl){
                DragonLayerControl dragonLayerControl = (DragonLayerControl) layer;
                keyedLayers.put(dragonLayerControl.getDragonId(), dragonLayerControl);
            }
        }

        if (bgAudioPaths == null) {
            bgAudioPaths = new ArrayList<>();
        }
        // Rebuilt from scratch on each init, in clip order, with every path resolved through the
        // theme.
        bgAudioPaths.clear();

        List<ClipDetail> tmpClipDetails = new ArrayList<>();
        for (ClipDetail clipDetail : clipDetails) {
            if (!TextUtils.isEmpty(clipDetail.bgAudioPath)) {
                bgAudioPaths.add(theme.getResourcePath(clipDetail.bgAudioPath));
            }
            if (clipDetail.imageCount > 0) {
                tmpClipDetails.add(clipDetail);
            }
        }

        // Subtitles must be set with setSubtitles before init to take effect. j counts only the
        // clips that have images: for clips A (0 images), B (2) and C (1), subtitle 0 goes to B
        // and subtitle 1 goes to C, and A gets none.
        for (int j = 0; j < tmpClipDetails.size(); j++) {
            if (subtitles != null && !subtitles.isEmpty() && subtitles.get(j) != null) {
                tmpClipDetails.get(j).mSubtitle = subtitles.get(j);
            }
        }
    }

    /**
     * Copies the given paths into a list of its own, so later changes to the argument list are not
     * seen here.
     */
    public void setMatteImagePaths(List<String> imagePaths) {
        if (matteImagePaths == null) {
            matteImagePaths = new ArrayList<>();
        }
        matteImagePaths.clear();
        matteImagePaths.addAll(imagePaths);
    }

    private List<String> matteImagePaths;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public MusicLayerControl getExtraLayer() {
        return extraLayer;
    }

    public List<String> getBgAudioPaths() {
        return bgAudioPaths;
    }

    private List<String> exportPaths;

    public List<String> getExportPaths() {
        return exportPaths;
    }

    /**
     * Export width relative to the theme width; an export 540 wide on a theme 1080 wide gives 0.5.
     * Needs a theme, so it cannot run after clearState.
     */
    public float getScaledWidth() {
        return scaleToTheme(this.theme.getClipData().getExportParams().width);
    }

    public String getPublishName() {
        // Without an explicit name, builds one from a string resource and the nickname of the
        // current user.
        return !TextUtils.isEmpty(publishName) ? publishName :
                AppContainer.getInstance().getFormattedString(R.string.publish_name, UserSession.getInstance().getUser().nickname);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Reads the music from the theme, not the field set by setMusic; getBgMusic returns that
     * field.
     */
    public Music getMusic() {
        return theme.getMusic();
    }

    public VideoLayer getVideoLayer() {
        return videoLayer;
    }

    public List<String> getMatteImagePaths() {
        return matteImagePaths;
    }

    public VideoTemplate getTemplate() {
        return template;
    }

    public VideoTheme getTheme() {
        return theme;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isReady() {
        return ready;
    }

    public void destroyLayers() {
        if (layers != null && !layers.isEmpty()) {
            for (Layer layer : layers) {
                if (layer != null) {
                    layer.onDestroy();
                }
            }
        }
    }

    public void pauseLayers() {
        if (layers != null && !layers.isEmpty()) {
            for (Layer layer : layers) {
                if (layer != null) {
                    layer.onPause();
                }
            }
        }
    }

    public void resumeLayers() {
        if (layers != null && !layers.isEmpty()) {
            for (Layer layer : layers) {
                if (layer != null) {
                    layer.onResume();
                }
            }
        }
    }

    /**
     * Needs frameImages set first, by collectImagePaths or setFrameImages. Each dragon layer
     * receives the list stored under its own id, or null when there is none.
     */
    public void applyFrameImages() {
        if (keyedLayers != null && !keyedLayers.isEmpty()) {
            for (Map.Entry<Integer, DragonLayerControl> entry : keyedLayers.entrySet()) {
                entry.getValue().setImages(String.valueOf(entry.getKey()), frameImages.get(entry.getKey()));
            }
        }
    }

    /**
     * Walks every dragon layer of every clip in order and appends each image's final local path to
     * the list for that layer index, skipping images with no final path. A layer that spans clips
     * thus gets its images joined clip by clip. The new map replaces frameImages.
     */
    public void collectImagePaths() {
        Map<Integer, List<String>> images = new HashMap<>();
        boolean isAdd = false;
        List<String> imagePaths;
        for (ClipDetail clipDetail : clipDetails) {
            List<LayerDetail> layerDetails = clipDetail.getLayerDetails();
            for (LayerDetail layerDetail : layerDetails) {
                if ("dragon".equals(layerDetail.getType())) {
                    List<ImageDetail> imageDetails = layerDetail.dragonData.getImageDetails();
                    for (ImageDetail imageDetail : imageDetails) {
                        if (!TextUtils.isEmpty(imageDetail.getFinalLocalPath())) {
                            imagePaths = null;
                            if (images.containsKey(layerDetail.getLayerIndex())) {
                                imagePaths = images.get(layerDetail.getLayerIndex());
                            }

                            if (imagePaths == null) {
                                imagePaths = new ArrayList<>();
                                images.put(layerDetail.getLayerIndex(), imagePaths);
                            }

                            imagePaths.add(imageDetail.getFinalLocalPath());
                        }

                        //获取封面图
                        if (!isAdd && imageDetail.index == 0) {
                            isAdd = true;
                            coverPath = imageDetail.getUserImagePath();
                        }
                    }
                }
            }
        }

        setFrameImages(images);
    }

    /**
     * Layers are destroyed before clearState drops the list, and then the cache is cleared.
     * Nulling the singleton makes the next getInstance build a new manager.
     */
    public void release() {
        if (!autoRelease){
            return;
        }
        Logger.debug("LayersManager release call");
        destroyLayers();
        clearState();
        CacheManager.getInstance().clearCache();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Clears the shared lists in place before dropping them, so anyone still holding them sees
     * them empty. subtitles, frameImages, exportPaths, matteImagePaths, videoLayer and coverPath
     * keep their values.
     */
    public void clearState() {
        if (layers != null) {
            layers.clear();
            layers = null;
        }

        if (clipDetails != null) {
            clipDetails.clear();
            clipDetails = null;
        }

        if (bgAudioPaths != null) {
            bgAudioPaths.clear();
            bgAudioPaths = null;
        }

        if (keyedLayers != null) {
            keyedLayers.clear();
            keyedLayers = null;
        }

        theme = null;
        template = null;
        music = null;
        extraLayer = null;


    }

    public String getCoverPath() {
        // First export path when there is one, otherwise the cover found by collectImagePaths.
        return exportPaths != null && !exportPaths.isEmpty() ? exportPaths.get(0) : coverPath;
    }

    public Music getBgMusic() {
        return music;
    }

    public float scaleToTheme(float srcWidth) {
        return srcWidth / theme.width;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Ignored when isSubtitle is false, which leaves earlier subtitles in place. Otherwise it
     * replaces them with one entry per clip, keyed by position in this list and null where a clip
     * has no subtitle.
     */
    public void setSubtitles(List<ClipDetail> clipDetails, boolean isSubtitle) {
        if (!isSubtitle) {
            return;
        }
        if (subtitles == null) {
            subtitles = new HashMap<>();
        }
        subtitles.clear();
        for (int i = 0; i < clipDetails.size(); i++) {
            subtitles.put(i, clipDetails.get(i).mSubtitle);
        }
    }

    public void setTemplate(VideoTemplate template) {
        this.template = template;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public List<ClipDetail> getClipDetails() {
        return clipDetails;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExportPaths(List<String> exportPaths) {
        this.exportPaths = exportPaths;
        // Also resets the cover to the first export path, or to null when the list is null or
        // empty.
        coverPath = this.exportPaths != null && !this.exportPaths.isEmpty() ? this.exportPaths.get(0) : null;
    }

    public void setFrameImages(Map<Integer, List<String>> frameImages) {
        this.frameImages = frameImages;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * Passes the playback time in seconds to the applyScale of each layer.
     */
    public void seekLayers(float currentSecs) {
        if (layers != null && !layers.isEmpty()) {
            for (Layer layer : layers) {
                layer.applyScale(currentSecs);
            }
        }
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }
}
