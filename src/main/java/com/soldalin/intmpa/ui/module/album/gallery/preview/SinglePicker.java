/*
 * Single-select picker. When the SingleAdapter reports a chosen path, that path becomes the only
 * entry in selectedPaths and is either sent to the cropper or finished directly. Finishing posts a
 * GalleryEvent and closes the activity, or opens the upload screen with code 122 when the config
 * asks for upload. onActivityResult replaces the selection with the cropped file on a crop result,
 * and reposts the GalleryEvent on an upload result. submit is empty, so the flow completes only
 * from the adapter callback.
 */
package com.soldalin.intmpa.ui.module.album.gallery.preview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.util.FileUtils;
import app.util.NavigationHelper;
import app.util.StorageUtils;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.CropConfig;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.crop.ImageCropper;
import com.soldalin.intmpa.ui.module.album.gallery.ResultPathListener;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.AdapterHost;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.SingleAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SinglePicker extends BasePickerPresenter
{
    /**
     * Output file for the current crop. createCropFile makes a fresh one before each crop, and the
     * crop result reads it back.
     */
    private File cropFile;

    public SinglePicker(Activity activity, GalleryConfig config,
            ArrayList<String> defaultSelected)
    {
        super(activity, config, defaultSelected);
    }

    @Override
    public AdapterHost getAdapter()
    {
        return new SingleAdapter(activity, new ArrayList<>(), new ResultPathListener()
        {
            @Override
            public void onPathsAdded(ArrayList<String> paths)
            {
                requestCameraPermission();
            }

            @Override
            public void onPathsRemoved(ArrayList<String> paths)
            {
                // The adapter's paths replace the selection; only the first entry is used below.
                selectedPaths.clear();
                selectedPaths.addAll(paths);
                // 判断是否需要裁剪
                if( selectedPaths != null && selectedPaths.size() > 0 )
                {
                    File file = new File( selectedPaths.get( 0 ) );
                    // cropIfNeeded returns true once it has started the cropper, and the flow then
                    // continues in onActivityResult.
                    if( !cropIfNeeded( file ) )
                    {
                        // 不需要裁剪
                        finishOrUpload();
                    }
                }
            }

            @Override
            public void onPathsChanged(ArrayList<String> paths)
            {

            }
        });
    }

    /**
     * Each crop gets a new cache file named after the current time in milliseconds; for example,
     * 123456 gives crop_123456.jpg.
     */
    private void createCropFile()
    {
        // 裁剪的文件。
        cropFile = StorageUtils.getStorageCacheDir( FileUtils.CacheDir.IMAGE_CACHE,
                "crop_" + System.currentTimeMillis() + ".jpg" );

    }

    @Override
    public void submit(SubmitCallback callback)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if( resultCode == Activity.RESULT_OK )
        {
            // The crop request's result, whose output is at cropFile.
            if( requestCode == ImageCropper.REQUEST_CROP )
            {

                // Without a crop file there is nothing to read back, so an error toast is shown
                // instead.
                if( cropFile == null )
                {
                    ToastUtils.showShortToast( "出现错误" );
                    return;
                }
                // 裁剪回来的。
                selectedPaths.clear();
                // The cropped file replaces the original pick as the single selected path.
                selectedPaths.add( cropFile.getAbsolutePath() );
                finishOrUpload();
                // Returns so the upload handling below is skipped for a crop result.
                return;
            }
        }else if( resultCode == ImageCropper.RESULT_ERROR )
        {
            // The cropper's error result is reported as an error toast.
            ToastUtils.showShortToast( "出现错误" );
        }
        // Reached for every result other than a successful crop, but only an OK result with code
        // 122 is acted on.
        if( requestCode == 122 && Activity.RESULT_OK == resultCode )
        {
            if( data != null && data.getExtras() != null )
            {
                Serializable serializable = data.getExtras().getSerializable(
                        UploadImagesPresent.KEY_DATA);

                if( serializable != null )
                {
                    // The cast relies on the upload screen storing a GalleryEvent under KEY_DATA.
                    postGalleryEvent( (GalleryEvent) serializable );
                }
            }
        }
    }

    private void postGalleryEvent(GalleryEvent event)
    {
        // mSeniors is forwarded only when the config asks for image width and height; otherwise it
        // is null.
        EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), event.data,
                config.isImageActionGetWH() ? event.mSeniors : null));
        activity.finish();
    }

    /**
     * 是否需要裁剪
     */
    private boolean cropIfNeeded(File file)
    {
        // 判断是不是需要裁剪。
        CropConfig cropConfig = config.getCropConfig();

        // A missing crop config or isCrop set to false means the pick is finished as is.
        if( cropConfig == null || !cropConfig.isCrop )
        {
            // 不需要裁剪
            return false;
        }

        createCropFile();
        // maxWidth and maxHeight serve as both the aspect ratio and the size cap; for example, 400
        // by 300 gives a 4:3 frame of at most 400 by 300.
        startCrop( activity, file, cropFile, cropConfig.maxWidth,
                cropConfig.maxHeight, cropConfig.isCircle );

        return true;
    }


    @Override
    public void destroy()
    {

    }

    @Override
    public void onRefreshLogin(RefreshLoginViewEvent event)
    {

    }



    /**
     * Without upload, this posts the selection and closes the screen. Otherwise it fills the
     * config's UploadImage and opens the upload screen with code 122, whose result is handled in
     * onActivityResult.
     */
    private void finishOrUpload()
    {
        if (!config.isNeedUpload())
        {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), selectedPaths));
            activity.finish();
        } else
        {
            // 需要上传图片
            UploadImage uploadImage = config.getUploadImage();
            uploadImage.imgsIds = selectedPaths;
            uploadImage.extraData = config.getExtraData();
            NavigationHelper.openUploadImages(activity, uploadImage, 122);
        }
    }

    private void startCrop(Activity activity, File sourceUri, File targetUri, int maxWidth,
            int maxHeight,
            boolean isCircle)
    {
        // Source and target are passed to the cropper as file URIs.
        ImageCropper imageCropper = ImageCropper.create(Uri.fromFile(sourceUri), Uri.fromFile(targetUri));
        imageCropper.setCircle(isCircle);
        imageCropper.setAspectRatio((float) maxWidth, (float) maxHeight);
        imageCropper.setMaxSize(maxWidth, maxHeight);
        // Circle crops also get a white border of width 10, dimming, and no grid or frame.
        if (isCircle){
            ImageCropper.CropOptions cropOptions = new ImageCropper.CropOptions();
            cropOptions.setShowBorder(true);
            cropOptions.setDimmed(true);
            cropOptions.setBorderColor(activity.getResources().getColor(R.color.white));
            cropOptions.setBorderWidth(10);
            cropOptions.setShowGrid(false);
            cropOptions.setShowFrame(false);
            imageCropper.setCropOptions(cropOptions);
        }
        imageCropper.start(activity);
    }

}
