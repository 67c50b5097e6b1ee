/*
 * Shared base for the gallery picker presenters. It holds the activity, the config and the
 * selection list. It sets up the photo grid as a four-column GridLayoutManager, with a
 * header/footer wrapper around the adapter that the subclass supplies. initViews must run before
 * updateItems or updateItemsByTime, because both use the adapter and wrapper it stores.
 * requestCameraPermission checks storage permission and then launches the camera with an output
 * file, and onActivityResult asks the media scanner to index that file when the capture returns.
 */
package com.soldalin.intmpa.ui.module.album.gallery.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.AdapterHost;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.MySpanSizeLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerPresenter implements PickerView
{
    /**
     * The caller's list is stored by reference, so subclasses that clear and refill it change that
     * same list object.
     */
    protected ArrayList<String> selectedPaths;
    /**
     * This is the adapter set on the grid in initViews, and refreshes in this class notify it
     * rather than the inner adapter.
     */
    protected HeaderAndFooterWrapper wrapper;
    protected GalleryConfig config;

    protected Activity activity;
    protected CountListener countListener;
    private RecyclerView recyclerView;

    /**
     * Absolute path of the last photo the camera was asked to write. It stays null until
     * openCamera runs, and onActivityResult skips the scan while it is empty.
     */
    private String capturePath;

    private AdapterHost adapter;

    public BasePickerPresenter(Activity activity, GalleryConfig config, ArrayList<String> defaultSelected)
    {
        this.activity = activity;
        this.config = config;
        this.selectedPaths = defaultSelected;
    }

    @Override
    public void setCountListener(CountListener countListener)
    {
        this.countListener = countListener;
    }

    @Override
    public void initViews(RecyclerView recyclerView, AdapterHost adapter, View actionView,
            TextView alertView, RecyclerView headerRecyclerView, TextView countText)
    {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // The wrapper is created before initHeader runs, so a subclass's header hook can add
        // header views to it.
        wrapper = new HeaderAndFooterWrapper<>(this.adapter.getAdapter());
        initHeader(headerRecyclerView, actionView, alertView, countText);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        // Span sizes are looked up against the inner adapter, not the wrapper.
        layoutManager.setSpanSizeLookup(new MySpanSizeLookup(adapter.getAdapter(), layoutManager));
        this.recyclerView.setLayoutManager(layoutManager);
        setupItemAnimator(recyclerView);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * Sets all four item animation durations to zero and turns off change animations, so full and
     * range refreshes redraw without crossfades. The cast requires the view's animator to be a
     * SimpleItemAnimator.
     */
    protected void setupItemAnimator(RecyclerView recyclerView)
    {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Hook called from initViews once the wrapper exists. It is empty here and overridden by
     * subclasses that build header UI.
     */
    public void initHeader(RecyclerView headerRecyclerView, View actionView,
    TextView alertView, TextView countText){}

    @Override
    public void updateItems(ArrayList<String> paths)
    {
        adapter.setSelectedPaths(paths);
        wrapper.notifyDataSetChanged();
    }

    /**
     * Replaces the grid items with time-grouped photos, redraws, and jumps back to the top so the
     * new list starts in view.
     */
    @Override
    public void updateItemsByTime(List<PhotoTime> list)
    {
        adapter.setItems(list);
        wrapper.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 100 is the request code openCamera uses. Cancelled captures and other codes are
        // left to subclasses.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            if (TextUtils.isEmpty(capturePath))
            {
                return;
            }
            // Broadcasts the file URI so the media scanner indexes the new photo.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(capturePath)));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Launches the system camera only if some activity resolves ACTION_IMAGE_CAPTURE; otherwise it
     * shows a toast.
     */
    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null)
        {
            // The output name carries the current time in milliseconds; for example, a capture at
            // 123456 gives moliCamera_123456.jpg under the photo directory.
            capturePath = FileUtils.getPhotoDir() + File.separator + "moliCamera_" + System.currentTimeMillis() + ".jpg";
            File photoFile = new File(capturePath);
            // The file is exposed as a content URI through the app's ".fileprovider" authority.
            Uri uri = FileProvider.getUriForFile(
                    activity, activity.getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write on the URI to each package that can take the intent, so the
            // camera app that runs can write the photo.
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivityForResult(intent, 100);
        } else
        {
            ToastUtils.showShortToast("没有系统相机");
        }
    }

    /**
     * Asks for storage permission through PermissionHelper. On grant, it re-checks both read and
     * write external storage with AndPermission and opens the camera only if both are held;
     * otherwise it falls through to the denial handler.
     */
    protected void requestCameraPermission()
    {
        PermissionHelper.requestStoragePermission(activity,new PermissionHelper.PermissionListener()
        {
            @Override
            public void onGranted(List<String> permissions)
            {
                if(com.yanzhenjie.permission.AndPermission.hasPermissions(activity,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    openCamera();
                }else
                {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions)
            {
                // Only a permanent denial shows the denied-permission notice; an ordinary denial
                // does nothing.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, permissions))
                {
                    PermissionHelper.showCameraPermissionDenied(false,activity);
                }
            }
        });
    }
}
