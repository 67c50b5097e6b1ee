/*
 * Builds the ordered list of display layers for a theme's clips. buildLayers makes three passes.
 * First it walks every clip to number its frames and to group dragon file names, frame counts and
 * video sources by layer index. Next, for each dragon index, it works out how many frames come
 * before its first clip and which image paths it uses. Last it creates one DragonLayer or video
 * layer per index in ascending index order and appends a SubtitleLayer.
 */
package app.video.layers;

import android.text.TextUtils;

import app.util.AudioUtils;
import app.util.FileUtils;
import app.util.MediaEditor;

import com.chillingvan.canvasgl.textureFilter.TextureFilter;

import com.soldalin.intmpa.model.BlendFunc;
import com.soldalin.intmpa.model.ClipData;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.model.VideoData;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.viewLayers.item.DragonLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.SubtitleLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.video.MediaPlayerVideoLayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewLayerBuilder implements LayerBuilder {

    private ClipData clipData;

    /**
     * Image paths per layer index, supplied by the caller; a dragon index uses the whole list or a
     * leading part of it.
     */
    private Map<Integer, List<String>> layerImages;

    private VideoTheme theme;
    /**
     * Set after the first video layer is made and never reset, so a later buildLayers call on the
     * same builder makes no background video layer.
     */
    boolean firstVideoDone = false;

    public ViewLayerBuilder(VideoTheme theme, ClipData clipData, Map<Integer, List<String>> layerImages) {
        this.theme = theme;
        this.clipData = clipData;
        this.layerImages = layerImages;
    }

    @Override
    public List<Layer> buildLayers(LoadImageListener loadImageListener, float scaledWidth) throws IOException {
        List<Layer> layers = new ArrayList<>();

        Map<Integer, LayerDetail> layerDetailMap = new HashMap<>();
        Map<Integer, List<VideoData>> mapVideoData = new HashMap<>();
        Map<Integer, List<Integer>> mapFrame = new HashMap<>();
        Map<Integer, List<String>> mapName = new HashMap<>();
        Map<Integer, Integer> frameCount = new HashMap<>();
        Map<Integer, List<String>> map = new HashMap<>();

        List<String> mergeMusic = new ArrayList<>();
        int frameIndex = 0, i;
        for (ClipDetail clipDetail : clipData.getClipDetails()) {

            // Frame numbering starts at 1 and runs on across clips: each clip starts one after the
            // previous clip's endFrameIndex, so if the first clip ends at 50 the second starts at
            // 51.
            clipDetail.changeRatioSize(scaledWidth);
            i = frameIndex + 1;
            clipDetail.initFrameIndex(i);
            frameIndex = clipDetail.endFrameIndex;
            List<LayerDetail> layerDetails = clipDetail.getLayerDetails();

            for (LayerDetail layerDetail : layerDetails) {

                //找出animationDetail
                if (layerDetail.getType().equals("dragon")) {
                    // For each dragon index, one frame count and one file name are added per clip
                    // that contains it, so the two lists run side by side in clip order.
                    List<Integer> intList;

                    if (mapFrame.containsKey(layerDetail.getLayerIndex())) {
                        intList = mapFrame.get(layerDetail.getLayerIndex());
                    } else {
                        intList = new ArrayList<>();
                    }
                    intList.add(clipDetail.getFrameCount());
                    if (!mapFrame.containsKey(layerDetail.getLayerIndex())) {
                        mapFrame.put(layerDetail.getLayerIndex(), intList);
                    }

                    List<String> stringList;
                    if (mapName.containsKey(layerDetail.getLayerIndex())) {
                        stringList = mapName.get(layerDetail.getLayerIndex());
                    } else {
                        stringList = new ArrayList<>();
                    }

                    String dragonFileName = layerDetail.getDragonData().getDragonFileName();
                    stringList.add(dragonFileName);
                    if (!mapName.containsKey(layerDetail.getLayerIndex())) {
                        mapName.put(layerDetail.getLayerIndex(), stringList);
                    }
                } else if (layerDetail.getType().equals("video")) {
                    // Video sources at one index are collected in clip order and later joined into
                    // a single file.
                    List<VideoData> videoDatas;
                    if (mapVideoData.containsKey(layerDetail.getLayerIndex())) {
                        videoDatas = mapVideoData.get(layerDetail.getLayerIndex());
                    } else {
                        videoDatas = new ArrayList<>();
                    }
                    videoDatas.add(layerDetail.getVideoData());
                    if (!mapVideoData.containsKey(layerDetail.getLayerIndex())) {
                        mapVideoData.put(layerDetail.getLayerIndex(), videoDatas);
                    }
                }
                //缓存layerDetail
                layerDetailMap.put(layerDetail.getLayerIndex(), layerDetail);
            }

            if (!TextUtils.isEmpty(clipDetail.bgAudioPath)) {
                mergeMusic.add(theme.getResourcePath(clipDetail.bgAudioPath));
            }
        }

        // layerDetailMap holds the last detail seen for each index, so an index takes the type it
        // has in the last clip that uses it. Sorting by key sets the order in which the layers are
        // added, lowest index first.
        List<Map.Entry<Integer, LayerDetail>> entryList = new ArrayList<>(layerDetailMap.entrySet());
        Collections.sort(entryList, (o1, o2) -> o1.getKey() - o2.getKey());

        int j = 0;
        for (Map.Entry<Integer, LayerDetail> entry : entryList) {

            if (!entry.getValue().isType("dragon")) {
                continue;
            }

            // frameCount adds up the frames of the clips before the first clip that contains this
            // dragon index, and isStop freezes the sum once that clip is met. With clips of 30, 40
            // and 50 frames and the index first used in the second clip, the offset is 30. If the
            // first clip uses it, no entry is made and 0 is used later. numMap totals the images
            // of this index across all clips.
            boolean isStop = false;
            Map<Integer, Integer> numMap = new HashMap<>();

            for (ClipDetail clipDetail : clipData.getClipDetails()) {

                List<LayerDetail> layerDetailList = clipDetail.getLayerDetails();
                boolean isFind = false;
                for (LayerDetail layerDetail : layerDetailList) {
                    if (layerDetail.getLayerIndex() == entry.getKey() && layerDetail.isType("dragon")) {
                        isFind = true;
                        int total = (numMap.containsKey(entry.getKey()) ? numMap.get(entry.getKey()) : 0) + layerDetail.getDragonData().getImageDetails().size();
                        numMap.put(entry.getKey(), total);
                        break;
                    }
                }
                if (!isFind && !isStop) {
                    int total2 = (frameCount.containsKey(entry.getKey()) ? frameCount.get(entry.getKey()) : 0) + clipDetail.getFrameCount();
                    frameCount.put(entry.getKey(), total2);
                } else {
                    isStop = true;
                }
            }

            // When the total equals the size of the supplied list, that list is used as is.
            if (numMap.get(entry.getKey()) == layerImages.get(entry.getKey()).size()) {
                map.put(entry.getKey(), layerImages.get(entry.getKey()));
            } else {
                List<String> pathList = new ArrayList<>();
                // Otherwise numMap's count of paths is taken starting at offset j. j is reset for
                // each dragon index, so every index reads its own list from the start.
                j = 0;
                for (int k = 0; k < numMap.get(entry.getKey()); k++) {
                    pathList.add(layerImages.get(entry.getKey()).get(j));
                    j++;
                }
                map.put(entry.getKey(), pathList);
            }
        }

        for (Map.Entry<Integer, LayerDetail> entry : entryList) {

            String type = entry.getValue().getType();

            switch (type) {
                case "dragon":
                    if (!mapName.isEmpty()) {
                        ClipData clip = this.clipData;
                        // The layer id is the layer index as text. The layer gets the theme's
                        // dragon folder, the per-clip file names and frame counts, the start
                        // offset, the chosen image paths and the clip data's split and ratio
                        // settings.
                        layers.add(new DragonLayer(String.valueOf(entry.getKey()),
                                theme.getDragonFolder(),
                                AudioUtils.toStringArray(mapName.get(entry.getKey())),
                                frameCount.containsKey(entry.getKey()) ? frameCount.get(entry.getKey()) : 0,
                                AudioUtils.toIntArray(mapFrame.get(entry.getKey())),
                                map.get(entry.getKey()),clip.isNeedSplitImage,clip.outputRatio));
                    }
                    break;
                // Types other than dragon and video get no layer.
                case "video":
                    addVideoLayer(layers, mapVideoData.get(entry.getKey()), scaledWidth, entry.getKey(), mergeMusic);
                    break;
            }
        }

        // The subtitle layer always comes after every indexed layer.
        layers.add(new SubtitleLayer(theme, clipData.getClipDetails()));

        return layers;
    }

    private void addVideoLayer(List<Layer> layers,
                               List<VideoData> videoDatas,
                               float scaledWidth,
                               int videoLayerId,
                               List<String> mergeMusic) throws IOException {
        List<String> videoPaths = new ArrayList<>();
        for (VideoData videoData : videoDatas) {
            videoPaths.add(theme.getResourcePath(videoData.path));
        }

        // Video indexes are visited in ascending order, so the lowest-indexed video layer becomes
        // the background and later ones are foreground.
        boolean isBgVideo = !firstVideoDone;


        // Alpha support, texture filter and blend function are looked up in the clip data by this
        // layer's index.
        int videoAlpha = clipData.isVideoSupportAlpha(videoLayerId);
        TextureFilter textureFilter = clipData.getTextureFilter(videoLayerId);
        BlendFunc blendFunc = clipData.getBlendFunc(videoLayerId);
        layers.add(createVideoLayer(isBgVideo, videoPaths, videoAlpha, textureFilter, blendFunc, scaledWidth, mergeMusic));
        firstVideoDone = true;
    }

    /**
     * create video layer
     */
    private VideoLayerControl createVideoLayer(boolean isBgVideo,
                                               List<String> videoPaths,
                                               int alpha,
                                               TextureFilter textureFilter,
                                               BlendFunc blendFunc,
                                               float scaledWidth,
                                               List<String> mergeMusic) throws IOException {

        // The output name carries bg_ or fore_ plus the time in milliseconds, and all sources for
        // the index are joined into that file.
        String path = FileUtils.getVideoCachePath((isBgVideo ? "bg_" : "fore_") + System.currentTimeMillis() + ".mp4");
        MediaEditor.concatVideoAndAudioTracks(videoPaths, path);
        ensureVideoFile(videoPaths, path);

        ensureVideoFile(videoPaths, path);

        // When this is the background video and at least one clip has background audio, its source
        // paths are handed to LayersManager as matte image paths.
        if (isBgVideo && mergeMusic != null && !mergeMusic.isEmpty()) {
            LayersManager.getInstance().setMatteImagePaths(videoPaths);
        }

        // The player gets the theme size as a two-element width and height array, and the wrapper
        // gets the theme fps, the background flag and the blend function. A filter is attached
        // only when one is set.
        VideoLayerControl videoLayer = new VideoLayer(new MediaPlayerVideoLayer(path, alpha, scaledWidth, new float[]{theme.width, theme.height}), theme.getFps(), isBgVideo, blendFunc);
        if (textureFilter != null) {
            videoLayer.setFilter(textureFilter);
        }
        return videoLayer;
    }
    /**
     * Runs the concatenation again if the output file does not exist.
     */
    private void ensureVideoFile(List<String> paths, String output) throws IOException {
        File f = new File(output);
        if (!f.exists() || f.length() < 0) {
            MediaEditor.concatVideoAndAudioTracks(paths, output);
        }
    }
}
