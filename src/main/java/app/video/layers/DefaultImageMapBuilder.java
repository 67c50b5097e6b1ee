/*
 * Maps user image paths onto the image slots of a clip and returns, per layer index, the final
 * image files. buildImageMap counts the slots and pads the path list by cycling through the user
 * images. queueImageTasks assigns each user slot its path and wraps it in an ImageProcessTask. All
 * tasks run on an executor and are waited for, and then fillLayerPaths shares duplicate results,
 * picks one cover per clip, and groups the resulting paths by layer index.
 */
package app.video.layers;

import android.text.TextUtils;

import app.util.log.Logger;
import app.video.image.ExecutorProvider;
import app.video.image.ImageProcessTask;

import com.soldalin.intmpa.model.ClipData;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.model.LoadImageEvent;
import com.soldalin.intmpa.model.VideoTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The theme is used both by the image tasks and to resolve frame paths against its resource
 * folder.
 */
public class DefaultImageMapBuilder implements ImageMapBuilder {
    private VideoTheme theme;

    public DefaultImageMapBuilder(VideoTheme theme) {
        this.theme = theme;
    }

    /**
     * Counts finished image tasks for progress reporting. It is kept across calls on the same
     * instance.
     */
    private volatile int counter = 0;

    /**
     * synchronized, so callers that finish at the same time each get a distinct value.
     */
    public synchronized int nextCounter(){
        return ++counter;
    }

    @Override
    public Map<Integer, List<String>> buildImageMap(LoadImageListener listener, List<String> imagePaths, ClipData clipData) {
        // Number of user-image slots (type 0) in dragon layers. It is the divisor for progress.
        int dragonImageCount = 0;
        int imageCount = imagePaths.size();
        HashMap<Integer, List<String>> imagesMap = new HashMap<>();
        List<ClipDetail> clipDetails = clipData.getClipDetails();
        int clipImageCount = 0;
        List<Callable<ImageDetail>> callables = new ArrayList<Callable<ImageDetail>>();

        boolean needClip = clipData.isNeedSplitImage();
        Logger.debug("needClip: " + "拼图" + "：" + needClip);

        for (ClipDetail clipDetail : clipDetails) {
            // Sum of the image counts declared by each clip. The path list is padded up to this
            // total.
            clipImageCount += clipDetail.getImageCount();
            if (clipDetail.getLayerDetails() != null) {
                for (LayerDetail layerDetail : clipDetail.getLayerDetails()) {
                    if (layerDetail.isType("dragon")) {
                        List<ImageDetail> imageDetails = layerDetail.getDragonData().getImageDetails();
                        if (imageDetails != null) {
                            for (ImageDetail imageDetail : imageDetails) {
                                if (imageDetail.isType(0)) {
                                    dragonImageCount++;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 图片数量适配。如果不足，则循环添加
         */
        List<ImagePathHolder> uniqueImagePath = new ArrayList<>();
        List<ImagePathHolder> pathHolders = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            ImagePathHolder holder = new ImagePathHolder(imagePaths.get(i), i);
            uniqueImagePath.add(holder);
            pathHolders.add(holder);
        }

        // Padding cycles through the user images. Example: 3 images and clipImageCount 7 give
        // shared 4, appending images 0, 1, 2, 0, so the list reads 0,1,2,0,1,2,0. When
        // clipImageCount is not larger than the number of paths, shared is zero or negative and
        // nothing is added.
        int index = 0;
        int shared = clipImageCount - pathHolders.size();
        for (int i = 0; i < shared; i++) {
            pathHolders.add(uniqueImagePath.get(index));
            if (index < uniqueImagePath.size() - 1) {
                index++;
            } else {
                index = 0;
            }
        }


        // Despite the name, this holds milliseconds, so the logged time is in ms.
        long startNanoTime = System.currentTimeMillis();

        // Fills callables, one per user-image slot, and sets each slot's user path before any task
        // runs.
        queueImageTasks(listener, imageCount, clipDetails, callables, needClip, dragonImageCount, pathHolders);

        // The invokeAll call blocks until every task ends, so paths are read only after processing.
        // A task that failed fails the whole map. On interrupt, the map is returned empty.
        ExecutorService executor = ExecutorProvider.create(10).getExecutor();
        try {
            // Calling get on each future surfaces the first failure as an ExecutionException.
            for (Future<ImageDetail> task : executor.invokeAll(callables)) {
                task.get();
            }
            fillLayerPaths(imagesMap, clipDetails);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Rethrown unchecked because buildImageMap declares no checked exceptions.
            throw new IllegalStateException(e.getCause());
        }
        Logger.debug("ImageHandleTime: ImageBuildImpl: " + (System.currentTimeMillis() - startNanoTime));
        return imagesMap;
    }

    /**
     * Walks clips and layers in order and handles only dragon layers and their type-0 slots.
     */
    private void queueImageTasks(
            LoadImageListener listener,
            int imageCount,
            List<ClipDetail> clipDetails,
            List<Callable<ImageDetail>> callables,
            boolean needClip,
            int dragonImageCount,
            List<ImagePathHolder> pathHolders) {
        for (int cd = 0; cd < clipDetails.size(); cd++) {
            ClipDetail clipDetail = clipDetails.get(cd);

            for (int ld = 0; clipDetail.getLayerDetails() != null && ld < clipDetail.getLayerDetails().size(); ld++) {
                LayerDetail layerDetail = clipDetail.getLayerDetails().get(ld);
                if ("dragon".equals(layerDetail.getType())) {
                    List<ImageDetail> imageDetails = layerDetail.dragonData.getImageDetails();
                    for (int id = 0; id < imageDetails.size(); id++) {
                        ImageDetail imageDetail = imageDetails.get(id);

                        if (imageDetail.isType(0)) {
                            // The slot's index selects from the padded list, so every index must
                            // be below max(image count, clipImageCount).
                            ImagePathHolder holder = pathHolders.get(imageDetail.index);
                            imageDetail.setUserImagePath(holder.path);
                            Callable<ImageDetail> c = new ImageProcessTask(imageDetail, theme, needClip, () -> {
                                if (listener != null) {
                                    // Spreads imageCount over the tasks. Example: 3 images and 6
                                    // tasks give 0.5 per finished task, so the third report is
                                    // ceil(1.5) = 2 and the sixth is 3. min keeps the value at or
                                    // below imageCount. The division is reached only when tasks
                                    // exist, so dragonImageCount is at least 1 here.
                                    int loadedCount = Math.min(imageCount, (int) Math.ceil(nextCounter() * (imageCount * 1.0f / dragonImageCount)));
                                    listener.onImageLoaded(new LoadImageEvent(loadedCount, imageCount));
                                }
                            });
                            callables.add(c);
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs after every task has finished, so each slot's final path is already set.
     */
    private void fillLayerPaths(HashMap<Integer, List<String>> map, List<ClipDetail> clipDetails) {
        HashMap<Integer, ImageDetail> imageMap = new HashMap<>();
        for (int cd = 0; cd < clipDetails.size(); cd++) {
            ClipDetail clipDetail = clipDetails.get(cd);
            boolean coverSet = false;
            for (int ld = 0; clipDetail.getLayerDetails() != null && ld < clipDetail.getLayerDetails().size(); ld++) {
                LayerDetail layerDetail = clipDetail.getLayerDetails().get(ld);
                if ("dragon".equals(layerDetail.getType())) {
                    List<ImageDetail> imageDetails = layerDetail.dragonData.getImageDetails();
                    for (int id = 0; id < imageDetails.size(); id++) {
                        ImageDetail imageDetail = imageDetails.get(id);

                        if (imageDetail.isType(0)) {
                            //针对一样的图片只处理一次
                            boolean processed = false;
                            // A slot with the same index and the same width and height as one seen
                            // earlier takes over that slot's user and final paths in place of its
                            // own result.
                            if (imageMap.containsKey(imageDetail.index)) {
                                ImageDetail _detail = imageMap.get(imageDetail.index);
                                if (_detail.getWidth() == imageDetail.getWidth() && _detail.getHeight() == imageDetail.getHeight()) {
                                    imageDetail.setUserImagePath(_detail.getUserImagePath());
                                    imageDetail.setFinalLocalPath(_detail.getFinalLocalPath());
                                    processed = true;
                                }
                            }
                            if (!processed) {
                                imageMap.put(imageDetail.index, imageDetail);
                            }
                            // The first editable user slot in each clip becomes its cover and
                            // supplies sceneBitmapPath. Every other user slot is cleared as a
                            // cover.
                            if (!coverSet && imageDetail.isCanEdit()) {
                                clipDetail.sceneBitmapPath = imageDetail.getUserImagePath();
                                imageDetail.setClipCover(true);
                                coverSet = true;
                            } else {
                                imageDetail.setClipCover(false);
                            }
                        } else {
                            // Non-user slots use their frame path resolved inside the theme
                            // folder. An empty frame path is kept empty.
                            String imagePath = imageDetail.getFramePath();
                            if (!TextUtils.isEmpty(imagePath)) {
                                imagePath = theme.getResourcePath(imagePath);
                            }
                            imageDetail.setFinalLocalPath(imagePath);
                        }

                        // Slots without a final path are left out. Paths accumulate per layer
                        // index across all clips, in clip and slot order.
                        if (!TextUtils.isEmpty(imageDetail.getFinalLocalPath())) {
                            List<String> resultImagePaths = map.get(layerDetail.getLayerIndex());
                            if (resultImagePaths == null) {
                                resultImagePaths = new ArrayList<>();
                                map.put(layerDetail.getLayerIndex(), resultImagePaths);
                            }
                            resultImagePaths.add(imageDetail.getFinalLocalPath());
                        }
                    }
                }
            }
        }
    }
}
