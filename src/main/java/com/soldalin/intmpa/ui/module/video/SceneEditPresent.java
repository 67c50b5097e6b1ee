/*
 * Runs the edit screen's background work with RxJava. renderTexture decodes the chosen picture at
 * the texture size on the io scheduler, plus a Gaussian-blurred copy when a blur radius is set,
 * and hands them to the mask view on the main thread. saveEdit closes at once when neither the
 * matrix nor the picture changed. Otherwise it writes the mask view's bitmap to a cache file and
 * updates every matching image detail in the clips' "dragon" layers, along with clip covers. It
 * then has the layers manager collect image paths before closing the activity. Results reach the
 * activity through deliverToView, and both subscriptions are registered with add.
 */
package com.soldalin.intmpa.ui.module.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import app.video.layers.ImageNameResolver;
import app.video.layers.LayersManager;
import app.video.layers.ImageRenderer;
import app.network.ErrorResult;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.ui.base.BasePresent;
import com.soldalin.intmpa.ui.module.viewLayers.model.TextureData;
import com.soldalin.intmpa.ui.widget.MaskImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneEditPresent extends BasePresent<SceneEditActivity> {

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * 保存图片
     */
    public void saveEdit(MaskImageView maskView, ImageDetail imageDetail,
                         float[] matrixValues, float width, float height) {
        Matrix matrix = maskView.getMyMatrix();
        // Compares the view's current matrix with the snapshot taken when the texture was first
        // applied.
        boolean isEditImageMatrix = !maskView.isMatrixEqual(matrixValues);

        final String originPath = imageDetail.userImagePathTemp;
        // The temporary path differs from the committed path only after a gallery pick, since
        // bindImageDetail made them equal.
        boolean hasImageChange = !originPath.equals(imageDetail.userImagePath);
        // With nothing changed, nothing is written and the screen closes without setting a result.
        if (!isEditImageMatrix && !hasImageChange) {
            if (getView() != null) {
                getView().hideProgressDialog();
                getView().finish();
            }
            return;
        }
        // The edited image is identified by its index, not by object. Every type-0 image detail in
        // any clip's "dragon" layer with the same index receives the update.
        final int imageIndex = imageDetail.index;

        ImageNameResolver nameResolver = new ImageRenderer(AppContainer.getInstance().getContext(),
                LayersManager.getInstance().getTheme());
        final Map<Integer, ImageDetail> map = new HashMap<>();

        // The edited bitmap is written to a new cache file named by timestamp on the io scheduler.
        // A write failure becomes an ErrorResult carrying the save-error text.
        Disposable disposable = Observable.just(new File(FileUtils.getCacheFilePath("edit_" + System.currentTimeMillis() + ".jpg")))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Function<File, ObservableSource<File>>) file -> {
                    try {
                        BitmapUtils.saveBitmap(maskView.getDrawingBitmap(), file);
                    } catch (Exception e) {
                        return Observable.error(new ErrorResult(-1, AppContainer.getString(R.string.tip_save_error)));
                    }
                    return Observable.just(file);
                })
                .flatMap((Function<File, ObservableSource<EditTarget>>)
                        file -> {
                            // 重新处理映射路径
                            List<EditTarget> targets = new ArrayList<>();
                            // For each match, a changed matrix sets the committed path to the new
                            // cache file and raises isEditImageFlag. The raised flag keeps the
                            // picture-change branch from overwriting that path with the picked
                            // one. When only the picture changed, the committed path becomes the
                            // picked path. When both changed, the path stays the cache file, the
                            // temporary path becomes the picked path, and isMatch keeps the image
                            // from being added to targets twice.
                            List<ClipDetail> clips = LayersManager.getInstance().getClipDetails();
                            for (ClipDetail clip : clips) {
                                for (LayerDetail layerDetail : clip.getLayerDetails()) {
                                    if (!layerDetail.isType("dragon")) {
                                        continue;
                                    }
                                    for (ImageDetail image : layerDetail.getDragonData().getImageDetails()) {
                                        // Image details failing isType(0) are skipped even when
                                        // their index matches.
                                        if (!image.isType(0)) {
                                            continue;
                                        }

                                        boolean isMatch = false;
                                        if (isEditImageMatrix && image.index == imageIndex) {
                                            isMatch = true;
                                            image.setUserImagePath(file.getPath());
                                            image.isEditImageFlag = true;
                                            targets.add(new EditTarget(image, clip));
                                        }

                                        if (hasImageChange && image.index == imageIndex) {
                                            if (!image.isEditImageFlag) {
                                                image.setUserImagePath(originPath);
                                            }
                                            image.userImagePathTemp = originPath;
                                            if (!isMatch) {
                                                targets.add(new EditTarget(image, clip));
                                            }
                                        }

                                    }

                                }
                            }
                            // Targets are emitted one at a time. If none matched, toList yields an
                            // empty list and the activity still finishes with RESULT_OK.
                            return Observable.fromIterable(targets);
                        })
                .doOnNext(new Consumer<EditTarget>() {
                    @Override
                    public void accept(EditTarget target) throws Exception {
                        ImageDetail imageDetail = target.imageDetail;
                        // 标志为可以保存
                        imageDetail.isEditImageFlag = false;
                        // 保存参数
                        if (imageDetail.textureData != null
                                && imageIndex == imageDetail.index) {
                            // The saved matrix goes into the model's own texture data for the
                            // edited index.
                            imageDetail.textureData.setMatrix(matrix);
                        }
                    }
                })
                .map(new Function<EditTarget, ImageDetail>() {
                    @Override
                    public ImageDetail apply(EditTarget target) throws Exception {
                        ImageDetail imageDetail = target.imageDetail;
                        // Name resolution and the cover update below both run while userImagePath
                        // still holds the path set during the walk, before it is overwritten with
                        // the temporary path.
                        nameResolver.resolveName(imageDetail);
                        map.put(imageDetail.index, imageDetail);
                        // 处理封面
                        if (imageDetail.isClipCover()) {
                            // When the image is its clip's cover, the clip's scene bitmap path
                            // takes the path set during the walk, for example the new cache file
                            // after a matrix edit.
                            target.clip.sceneBitmapPath = imageDetail.getUserImagePath();
                        }
                        // Afterwards the committed and temporary paths are equal, so a later
                        // saveEdit sees no picture change until another pick.
                        imageDetail.setUserImagePath(imageDetail.userImagePathTemp);
                        return imageDetail;
                    }
                })
                .toList()
                .toObservable()
                .map(SceneEditPresent::finishEditing)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, list) -> {
                    // On success the caller gets RESULT_OK. On failure the screen stays open and
                    // shows the error message, which for a failed write is the save-error text.
                    activity.setResult(Activity.RESULT_OK);
                    activity.hideProgressDialog();
                    activity.finish();
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    throwable.printStackTrace();
                    ToastUtils.showShortToast(throwable.getMessage());
                }));
        add(disposable);
    }

    /**
     * Returns the list unchanged; its only effect is to run collectImagePaths once all targets are
     * updated.
     */
    static List finishEditing(List usedList) throws Exception {
        LayersManager.getInstance().collectImagePaths();
        return usedList;
    }

    /**
     * Pairs an image detail with the clip it was found in, so the cover step can update the right
     * clip.
     */
    private static class EditTarget {

        public EditTarget(ImageDetail imageDetail, ClipDetail clip) {
            this.imageDetail = imageDetail;
            this.clip = clip;
        }

        ImageDetail imageDetail;
        ClipDetail clip;
    }

    /**
     * Carries both bitmaps from the io thread to the main thread; blurredBitmap stays null when no
     * blur radius applies.
     */
    private static class BitmapPair {
        private Bitmap blurredBitmap;
        private Bitmap sourceBitmap;

        public BitmapPair(Bitmap blurredBitmap, Bitmap sourceBitmap) {
            this.blurredBitmap = blurredBitmap;
            this.sourceBitmap = sourceBitmap;
        }
    }

    public void renderTexture(TextureData textureData, String path, ImageDetail imageDetail, MaskImageView maskView, boolean isInit) {
        // The empty string only starts the chain; the mapping function ignores its value.
        add(Observable.just("")
                .map(new Function<String, BitmapPair>() {
                    @Override
                    public BitmapPair apply(String s) throws Exception {
                        Bitmap blurredBitmap = null;
                        // 模糊
                        if (imageDetail.gaussianBlurRadius != 0) {
                            // 高斯模糊
                            Context context = AppContainer.getInstance().getContext();
                            blurredBitmap = BitmapUtils.scaleBitmap(
                                    BitmapUtils.decodeBitmap(path, textureData.getWidth(), textureData.getHeight()),
                                    textureData.getWidth(), textureData.getHeight(), ImageView.ScaleType.CENTER_CROP);
                            BitmapUtils.blurBitmap(context, blurredBitmap, imageDetail.gaussianBlurRadius);
                        } else if (imageDetail.textureData != null && imageDetail.textureData.gaussianBlurRadius != 0) {
                            // 高斯模糊
                            Context context = AppContainer.getInstance().getContext();
                            blurredBitmap = BitmapUtils.scaleBitmap(
                                    BitmapUtils.decodeBitmap(path, textureData.getWidth(), textureData.getHeight()),
                                    textureData.getWidth(), textureData.getHeight(), ImageView.ScaleType.CENTER_CROP);
                            BitmapUtils.blurBitmap(context, blurredBitmap, imageDetail.textureData.gaussianBlurRadius);
                        }

                        // 载入原图
                        Bitmap sourceBitmap = BitmapUtils.loadOriginalBitmap(path, textureData.getWidth(), textureData.getHeight());

                        return new BitmapPair(blurredBitmap, sourceBitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, bitmapPair) -> {
                    // 设置图片和尺寸
                    maskView.setImage(textureData.getWidth(), textureData.getHeight(),
                            bitmapPair.sourceBitmap,
                            bitmapPair.blurredBitmap, imageDetail.getScaleType());

                    // Only the first load attaches the view and snapshots the matrix. A
                    // replacement picture just swaps bitmaps, so the snapshot stays the original
                    // baseline and saveEdit can still detect transforms.
                    if (isInit) {
                        activity.applyTexture(textureData);
                    }

                    activity.hideProgressDialog();

                }, (activity, throwable) -> {
                    ToastUtils.showShortToast(throwable.getMessage());
                    // The progress dialog is hidden on failure too, so a decode error does not
                    // leave it showing.
                    activity.hideProgressDialog();
                })));
    }
}
