/*
 * Turns a theme's clip template into a clip plan sized to the chosen images. It splits the
 * template's clips into leading, looping and trailing groups. It repeats clones of the loop group
 * until the images left after the fixed clips are covered, and puts the leading and trailing clips
 * around that run. It then numbers every clip and its image and text slots. The result is a clone
 * of the theme's ClipData with the new clip list.
 */
package app.video.layers;

import com.soldalin.intmpa.model.ClipData;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.model.VideoTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认构建片段明细
 */

public class ClipPlanner implements ClipDataBuilder {

    private VideoTheme theme;

    public ClipPlanner(VideoTheme theme) {
        this.theme = theme;
    }

    @Override
    public ClipData buildClipData(List<String> imagePaths) {
        // 筛选出模板的所有循环片段并拼接（循环方式）
        List<ClipDetail> loopClipList = new ArrayList<>();
        List<ClipDetail> startClipList = new ArrayList<>();
        List<ClipDetail> endClipList = new ArrayList<>();
        List<ClipDetail> listTemp = new ArrayList<>();

        // A non-loop clip goes to the start group only if no loop clip has come before it. Any
        // non-loop clip after the first loop clip goes to the end group, even one placed between
        // loop clips.
        for (ClipDetail clipDetail : theme.getClipData().getClipDetails()) {
            if (clipDetail.isLoop()) {
                listTemp = loopClipList;
            } else if (loopClipList.size() > 0) {
                listTemp = endClipList;
            } else {
                listTemp = startClipList;
            }

            listTemp.add(clipDetail);
        }

        int loopUnitCount = 0;
        for (ClipDetail clipDetail : loopClipList) {
            loopUnitCount += clipDetail.getImageCount();
        }

        int otherCount = 0;
        for (ClipDetail clipDetail : startClipList) {
            otherCount += clipDetail.getImageCount();
        }
        for (ClipDetail clipDetail : endClipList) {
            otherCount += clipDetail.getImageCount();
        }

        List<ClipDetail> clipDetails = new ArrayList<>();

        // The loop section covers the images the fixed clips cannot hold, and never fewer than 1.
        // Example: start 2 images, loop L1=2 and L2=3 (unit 5), end 1, with 15 images:
        // loopCount=12, units=2, leftCount=2.
        int loopCount = Math.max(imagePaths.size() - otherCount, 1);
        int units = loopCount / loopUnitCount;
        int leftCount = loopCount % loopUnitCount;

        // Each full pass appends fresh clones of the whole loop group, so every copy can be
        // indexed on its own.
        for (int k = 0; k < units; k++) {
            for (int i = 0; i < loopClipList.size(); i++) {
                clipDetails.add(loopClipList.get(i).clone());
            }
        }

        if (leftCount != 0) {
            // units is 0 only when fewer images than one loop unit remain. Setting leftCount to
            // the whole unit makes the partial pass below add the full loop group once.
            if (units == 0) {
                // 全部为最后，循环一次
                leftCount = loopUnitCount;
            }

            int total = 0;
            int i = 0;
            // Appends loop clips until their image count reaches leftCount. In the example, L1 (2
            // images) meets leftCount=2, so the loop stops with i=0.
            for (i = 0; i < loopClipList.size(); i++) {
                clipDetails.add(loopClipList.get(i).clone());
                total += loopClipList.get(i).getImageCount();
                if (total >= leftCount) {
                    break;
                }
            }

            // Keeps appending the following loop clips until the last clip added is marked as a
            // link end, so the partial pass stops at a clip flagged to close the sequence.
            while (!clipDetails.get(clipDetails.size() - 1).isLinkEndClip()) {
                clipDetails.add(loopClipList.get(i + 1).clone());
                i++;
            }
        }

        // Start and end clips are added as the theme's own objects, not clones.
        if (!startClipList.isEmpty()) {
            clipDetails.addAll(0, startClipList);
        }

        if (!endClipList.isEmpty()) {
            clipDetails.addAll(endClipList);
        }

        // Both counters run across all clips. Each new image slot (type 0) takes the next
        // imageIndex, each text slot (type 3) takes the next textIndex, and any other slot gets
        // index -1.
        int imageIndex = -1;
        int textIndex = -1;

        int clipIndex;
        for (clipIndex = 0; clipIndex < clipDetails.size(); ++clipIndex) {
            final ClipDetail clipDetail = clipDetails.get(clipIndex);
            clipDetail.setClipIndex(clipIndex);
            if (clipDetail.getLayerDetails() != null) {
                List<ImageDetail> dragonDatas;
                for (LayerDetail layerDetail : clipDetail.getLayerDetails()) {
                    if (!layerDetail.isType("dragon") || layerDetail.getDragonData().getImageDetails() == null) {
                        continue;
                    }

                    dragonDatas = layerDetail.getDragonData().getImageDetails();
                    if (dragonDatas != null) {
                        for (int dragonDataIndex = 0; dragonDataIndex < dragonDatas.size(); ++dragonDataIndex) {
                            ImageDetail dragonData = dragonDatas.get(dragonDataIndex);
                            dragonData.setClipIndex(clipIndex);
                            dragonData.setIndexInImageDetails(dragonDataIndex);

                            if (dragonData.isType(0)) {
                                // 如果开始位置已经被相同图层收录，则index与其相同
                                if (clipIndex > 0 && imageIndex >= 0 && dragonData.isRelationEnd()) {
                                    ClipDetail lastClip = clipDetails.get(clipIndex - 1);
                                    for (LayerDetail layerInLastClip : lastClip.getLayerDetails()) {
                                        if (layerInLastClip.getLayerIndex() == layerDetail.getLayerIndex()
                                                && layerInLastClip.isType("dragon")) {
                                            List<ImageDetail> layerInLastClipDragonDatas = layerInLastClip.getDragonData().getImageDetails();
                                            for (ImageDetail dragonDataInLastClip : layerInLastClipDragonDatas) {
                                                if (dragonDataInLastClip.isRelationStart(dragonData)) {
                                                    dragonData.index = dragonDataInLastClip.index;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ++imageIndex;
                                    dragonData.index = imageIndex;
                                }
                            } else if (dragonData.isType(3)) {
                                ++textIndex;
                                dragonData.textIndex = textIndex;
                            } else {
                                dragonData.index = -1;
                            }
                        }
                    }
                }
            }
        }

        // Cloning the theme's ClipData and replacing its clip list keeps the theme's own list
        // unchanged.
        ClipData data = theme.clipData.clone();
        data.clipDetails = clipDetails;
        return data;
    }
}
