/*
 * Multi-select picker. It builds a MultipleAdapter capped at the config's maximum, mirrors the
 * adapter's selection into the shared selectedPaths, and reports the count to the CountListener.
 * On submit it either posts a GalleryEvent with the selection and closes the activity, or hands
 * the selection to the upload screen with request code 122. When that screen returns OK with a
 * GalleryEvent in its extras, the event's data is reposted with this picker's extra data and the
 * activity closes.
 */
package com.soldalin.intmpa.ui.module.album.gallery.preview;

import android.app.Activity;
import android.content.Intent;

import app.util.NavigationHelper;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.gallery.ResultPathListener;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.AdapterHost;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.MultipleAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MultiplePicker extends BasePickerPresenter
{
    public MultiplePicker(Activity activity, GalleryConfig config, ArrayList<String> defaultSelected)
    {
        super(activity, config, defaultSelected);
    }

    @Override
    public AdapterHost getAdapter()
    {
        // The adapter starts empty; items arrive later through updateItemsByTime.
        return new MultipleAdapter(activity, new ArrayList<>(), config.getMaxNum(), new ResultPathListener()
        {
            @Override
            public void onPathsAdded(ArrayList<String> paths)
            {
                // This callback starts the camera flow through the base class's permission
                // request.
                requestCameraPermission();
            }

            @Override
            public void onPathsRemoved(ArrayList<String> paths)
            {
                // A maximum of 0 means no limit. The check uses the selection size before the new
                // paths are copied in. For example, with max 9 and 8 stored the update is applied,
                // but with 9 stored the limit dialog shows and the selection stays as it was.
                if (config.getMaxNum() == 0 || config.getMaxNum() > selectedPaths.size())
                {
                    updateSelection(paths);
                } else
                {
                    RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
                    builder.setMessage(AppContainer.getFormattedString(R.string.dialog_gallery,
                            config.getMaxNum()));
                    builder.setConfirmText(R.string.dialog_sure);
                    builder.buildSingle().show();
                }
            }

            @Override
            public void onPathsChanged(ArrayList<String> paths)
            {
                updateSelection(paths);
            }
        });
    }

    /**
     * Replaces the list's contents in place rather than reassigning, so every holder of the list
     * sees the change, then reports the new size.
     */
    private void updateSelection(ArrayList<String> paths)
    {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(paths);
        if (countListener != null)
        {
            countListener.onCountChanged(selectedPaths.size());
        }
    }

    @Override
    public void submit(SubmitCallback callback)
    {
        // An empty selection only shows a toast and keeps the screen open.
        if (selectedPaths.isEmpty())
        {
            ToastUtils.showShortToast(AppContainer.getString(R.string.dialog_photo_choose));
        } else
        {
            if (!config.isNeedUpload())
            {
                // Without upload, the selection goes straight out on the default EventBus and the
                // screen closes.
                EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), selectedPaths));
                activity.finish();
            } else
            {
                // 需要上传图片
                UploadImage uploadImage = config.getUploadImage();
                // Reuses the config's UploadImage, overwriting its image list and extra data
                // before opening the upload screen with code 122.
                uploadImage.imgsIds = selectedPaths;
                uploadImage.extraData = config.getExtraData();
                NavigationHelper.openUploadImages(activity, uploadImage, 122);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base call handles the camera result first; the upload result is handled below.
        super.onActivityResult(requestCode, resultCode, data);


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

    /**
     * Reposts the upload result tagged with this picker's extra data. mSeniors is passed only when
     * the config asks for image width and height; otherwise it is null.
     */
    private void postGalleryEvent(GalleryEvent event)
    {
        EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), event.data,
                config.isImageActionGetWH() ? event.mSeniors : null));
        activity.finish();
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void onRefreshLogin(RefreshLoginViewEvent event)
    {

    }

}
