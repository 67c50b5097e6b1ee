/*
 * Applies the edit screen's changes to the current theme's layer data held by LayersManager, then
 * asks the fragment to redraw. Each action walks the clips, their "dragon" layers and those
 * layers' image details, changes the matching details on the io scheduler, runs collectImagePaths,
 * and reports back on the main thread through deliverToView. On error the dialog is hidden and a
 * toast is shown. buildImageModels flattens the same tree into the header, image and text rows
 * that the fragment's adapter shows.
 */
package com.soldalin.intmpa.ui.module.video;

import android.text.TextUtils;
import android.widget.TextView;

import app.video.layers.FileDownloader;
import app.manager.layers.FinalPathResolver;
import app.video.layers.ImageNameResolver;
import app.video.layers.ImageRenderer;
import app.video.layers.LayersManager;
import app.video.layers.CacheManager;
import app.util.ToastUtils;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.ImageDetailModel;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.ui.base.BasePresent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPresent extends BasePresent<EditFragment> {

  @Override
  public void injectDependencies(AppComponent appComponent) {
    appComponent.inject(this);
  }

  /**
   * Swaps the user images of two image details, staging each side's new path in userImagePathTemp
   * before the stream runs.
   */
  public void swapImageDetails(ImageDetail from, ImageDetail to) {
    final ImageNameResolver resolver = new ImageRenderer(AppContainer.getInstance().getContext(), LayersManager.getInstance().getTheme());
    final Map<Integer, ImageDetail> imageDetailMap = new HashMap<>();
    // Cross-staging: from's temp gets to's path and to's temp gets from's path, so every later
    // match reads the swapped value.
    from.setUserImagePathTemp(to.userImagePath);
    to.setUserImagePathTemp(from.userImagePath);
    add(Observable.just("")
        .flatMap(s -> {
          List<ImageClipPair> imageClipPairs = new ArrayList<>();
          List<ClipDetail> clipDetails = LayersManager.getInstance().getClipDetails();
          for (ClipDetail clipDetail : clipDetails) {
            List<LayerDetail> layerDetails = clipDetail.getLayerDetails();
            for (LayerDetail layerDetail : layerDetails) {
              // Only dragon layers and type-0 details take part; matching is by index, so every
              // copy of the same index in any clip is changed and queued.
              if (!layerDetail.isType("dragon")) {
                continue;
              }
              List<ImageDetail> imageDetails = layerDetail.getDragonData().getImageDetails();
              for (ImageDetail imageDetail : imageDetails) {
                if (!imageDetail.isType(0)) {
                  continue;
                }
                if (imageDetail.index == from.index) {
                  imageDetail.setUserImagePath(from.userImagePathTemp);
                  imageDetail.userImagePathTemp = from.userImagePathTemp;
                  if (imageDetail.textureData != null) {
                    imageDetail.textureData.setMatrix(null);
                  }
                  imageClipPairs.add(new ImageClipPair(imageDetail, clipDetail));
                } else if (imageDetail.index == to.index) {
                  imageDetail.setUserImagePath(to.userImagePathTemp);
                  imageDetail.userImagePathTemp = to.userImagePathTemp;
                  if (imageDetail.textureData != null) {
                    imageDetail.textureData.setMatrix(null);
                  }
                  imageClipPairs.add(new ImageClipPair(imageDetail, clipDetail));
                }
              }
            }
          }
          return Observable.fromIterable(imageClipPairs);
        })
        .map(imageClipPair -> {
          ImageDetail imageDetail = imageClipPair.image;
          // getUserImagePath is read after resolveName, so a clip cover sets its clip's scene
          // bitmap to the path that resolveName leaves; the path is then reset to the staged temp
          // value.
          resolver.resolveName(imageDetail);
          imageDetailMap.put(imageDetail.index, imageDetail);
          if (imageDetail.isClipCover()) {
            imageClipPair.clip.sceneBitmapPath = imageDetail.getUserImagePath();
          }
          imageDetail.setUserImagePath(imageDetail.userImagePathTemp);
          return imageDetail;
        })
        .toList()
        .toObservable()
        .map(EditPresent::applyListChanges)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .compose(deliverToView())
        .subscribe(applyErrorHandler((view, result) -> {
          // Hides the progress shown by onImagesSwapped and asks the host to render again.
          view.hideProgressDialog();
          view.refreshPreview();
        }, (view, error) -> {
          view.hideProgressDialog();
          ToastUtils.showMessage(error);
        })));
  }

  /**
   * Collects the edited image paths once, then passes the detail through unchanged.
   */
  static ImageDetail applyDetailChanges(ImageDetail detail) throws Exception {
    LayersManager.getInstance().collectImagePaths();
    return detail;
  }


  /**
   * Builds the flat row list for the fragment: type 0 is a header, type 1 an editable image
   * holding a clone beside the live original, and type 2 a text item. Only dragon layers and
   * type-0 or type-3 details produce rows.
   */
  public List<ImageDetailModel> buildImageModels(boolean isEdited) {
    List<ImageDetailModel> models = new ArrayList<>();
    List<ClipDetail> mDetails = LayersManager.getInstance().getClipDetails();

    for (int i = 0; i < mDetails.size(); i++) {
      ClipDetail clipDetail = mDetails.get(i);
      // first is reset for each clip, so a clip with images gets a header for every dragon layer,
      // while a clip with no images gets at most one, from its first dragon layer that holds text.
      boolean first = true;
      List<LayerDetail> layerDetails = clipDetail.getLayerDetails();
      for (LayerDetail detail : layerDetails) {
        if (!detail.isType("dragon")) {
          continue;
        }
        List<ImageDetail> imageDetails = detail.getDragonData().getImageDetails();
        boolean isContainText = false;
        for (ImageDetail imageDetail : imageDetails) {
          if (imageDetail.isType(3)) {
            isContainText = true;
            break;
          }
        }
        // 没有图片有字也需要有标题
        if (clipDetail.getImageCount() > 0 || (isContainText && first)) {
          ImageDetailModel imageDetailModel = new ImageDetailModel();
          imageDetailModel.type = 0;
          models.add(imageDetailModel);
          first = false;
        }
        for (ImageDetail imageDetail : imageDetails) {

          if (!imageDetail.isType(0, 3)) {
            continue;
          }
          // Image rows need the clip to have images and the detail to be editable; a clip whose
          // imageCount is 0 still yields its text rows.
          if (clipDetail.getImageCount() > 0 && imageDetail.isCanEdit()) {
            ImageDetailModel imageDetailModel = new ImageDetailModel();
            imageDetailModel.type = 1;
            imageDetailModel.cloneImage = imageDetail.clone();
            imageDetailModel.originImage = imageDetail;
            models.add(imageDetailModel);
          }
          if (imageDetail.isType(3)) {
            // item 字幕数据
            ImageDetailModel imageDetailModel0 = new ImageDetailModel();
            imageDetailModel0.type = 2;
            imageDetailModel0.originImage = imageDetail;
            // 恢复原始字幕
            if (isEdited && !TextUtils.isEmpty(imageDetail.mDragonTextStyle.originContent)) {
              imageDetail.mDragonTextStyle.content = imageDetail.mDragonTextStyle.originContent;
            }
            models.add(imageDetailModel0);
          }
        }
      }
    }

    return models;
  }

  /**
   * Used after a swap: runs collectImagePaths once for the whole list, then passes the list on
   * unchanged.
   */
  static List applyListChanges(List list) throws Exception {
    LayersManager.getInstance().collectImagePaths();
    return list;
  }

  /**
   * Resolves a final image path for an edited text detail with FinalPathResolver and stores it on
   * the matching text detail in the layer tree.
   */
  public void applyFinalPath(ImageDetail modelImage) {
    // Only the first type-3 detail with the same textIndex gets the path. With no match the detail
    // passes through, but collectImagePaths still runs.
    final ImageNameResolver resolver = new FinalPathResolver(AppContainer.getInstance().getContext(), LayersManager.getInstance().getTheme());
    add(Observable.just(modelImage)
        .flatMap(imageDetail -> {
          // The stream starts from modelImage, so the lambda's imageDetail and modelImage are the
          // same object.
          String finalPath = resolver.resolveName(modelImage);
          List<ClipDetail> clipDetails = LayersManager.getInstance().getClipDetails();
          for (ClipDetail clipDetail : clipDetails) {
            List<LayerDetail> layerDetails = clipDetail.getLayerDetails();
            for (LayerDetail layerDetail : layerDetails) {
              if (!layerDetail.isType("dragon")) {
                continue;
              }
              List<ImageDetail> imageDetails = layerDetail.getDragonData().getImageDetails();
              for (ImageDetail detail : imageDetails) {
                if (detail.isType(3) && detail.textIndex == modelImage.textIndex) {
                  detail.setFinalLocalPath(finalPath);
                  return Observable.just(imageDetail);
                }
              }
            }
          }
          return Observable.just(imageDetail);
        })
        .map(EditPresent::applyDetailChanges)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .compose(deliverToView())
        .subscribe(applyErrorHandler((view, result) -> view.refreshPreview(), (view, error) -> {
          ((PreviewActivity) view.getActivity()).hideProgressDialog();
          // The error path hides the dialog on the host activity, where showSubtitleEditor raised
          // it, then prints the stack trace and shows a toast.
          error.printStackTrace();
          ToastUtils.showMessage(error);
        })));
  }


  /**
   * Waits for CacheManager.downloadFont with the fragment's FileDownloader; on success it hides
   * the dialog and opens the subtitle editor for the same row.
   */
  public void updateTextImage(ImageDetail modelImage, final TextView tvEdit, final int position, FileDownloader downloader) {
    add(CacheManager.getInstance().downloadFont(modelImage, downloader)
        .compose(deliverToView())
        .subscribe(applyErrorHandler((view, path) -> {
          view.hideProgressDialog();
          view.showSubtitleEditor(modelImage, tvEdit, position);
        }, (view, error) -> {
          view.hideProgressDialog();
          ToastUtils.showMessage(error);
        })));

  }


  /**
   * Keeps each matched image with the clip it came from, so the map step can set that clip's scene
   * bitmap path.
   */
  private static class ImageClipPair {
    ImageDetail image;
    ClipDetail clip;

    public ImageClipPair(ImageDetail image, ClipDetail clip) {
      this.image = image;
      this.clip = clip;
    }
  }
}
