/*
 * Multi-select picker with a horizontal preview strip above the grid. The strip is backed directly
 * by selectedPaths and supports tap-to-enlarge, per-item delete and long-press drag reordering;
 * each of these pushes the selection back into the grid through updateItems. Selections from the
 * grid's GalleryAdapter are checked against the maximum, copied into selectedPaths and shown in
 * the strip. emptyView (the actionView from initViews) fades in once something is selected and
 * hides when the selection empties. destroy cancels the stored fade animations.
 */
package com.soldalin.intmpa.ui.module.album.gallery.preview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.common.ViewAnimations;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.divider.FirstWidthSpaceDivider;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.ImageItemCallback;
import com.soldalin.intmpa.ui.module.album.LargerImageActivity;
import com.soldalin.intmpa.ui.module.album.gallery.ResultPathListener;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.AdapterHost;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.GalleryAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class PreviewPicker extends BasePickerPresenter
{
    private RecyclerView previewList;
    private CommonAdapter previewAdapter;
    private View emptyView;
    private TextView countText;
    /**
     * Slots for fade animations so destroy can cancel them. Slot 0 is the fade when the last strip
     * item is deleted, 1 and 2 are the fade-out and fade-in when the first item is picked, and 3
     * is the fade when the grid reports an empty selection.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[4];

    public PreviewPicker(Activity activity, GalleryConfig config,
            ArrayList<String> defaultSelected)
    {
        super(activity, config, defaultSelected);
    }

    @Override
    public void destroy()
    {
        // animators is set to null after the first call, so a second destroy does nothing.
        if (animators != null)
        {
            for (ObjectAnimator objectAnimator : animators)
            {
                if (objectAnimator != null)
                {
                    objectAnimator.cancel();
                }
            }
            animators = null;
        }
    }

    @Override
    public void initHeader(RecyclerView headerRecyclerView, View actionView, TextView alertView,
            TextView countText)
    {
        this.previewList = headerRecyclerView;
        this.emptyView = actionView;
        this.countText = countText;
        // 关闭
        alertView.setVisibility(View.GONE);
        // The hint view starts visible when the screen opens with a preselection.
        if (selectedPaths != null && !selectedPaths.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        // header
        View headerView = new View(activity);
        // Adds a blank full-width header, 200 pixels tall, at the top of the grid.
        headerView.setLayoutParams(
                new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        wrapper.addHeaderView(headerView);
        // 预览列表
        previewList.addItemDecoration(new FirstWidthSpaceDivider());
        previewList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The strip's adapter is backed by selectedPaths itself, so removals and swaps on that
        // list change what the strip shows.
        previewAdapter = new CommonAdapter<String>(activity, R.layout.item_photo_preview,
                selectedPaths)
        {
            @Override
            protected void convert(ViewHolder holder, String rawData, int position)
            {
                // position is the index bound when this holder was last converted, and the size
                // check returns early if that index is already past the end of the list.
                holder.setOnClickListener(R.id.ivDelete, view ->
                {
                    int oldSize = selectedPaths.size();
                    if (position >= oldSize)
                    {
                        return;
                    }
                    selectedPaths.remove(position);
                    previewAdapter.notifyItemRemoved(position);
                    // After index position is removed, the items behind it are rebound. For
                    // example, deleting index 1 from 5 paths refreshes 3 items starting at index
                    // 1, so their captured positions shift down.
                    previewAdapter
                            .notifyItemRangeChanged(position, oldSize - 1 - position);
                    // 更新选择图片的数量
                    if (countListener != null)
                    {
                        countListener.onCountChanged(selectedPaths.size());
                    }
                    countText.setText(String.format(
                            AppContainer.getString(R.string.gallery_preview_num),
                            selectedPaths.size()));
                    // Sends the shortened selection to the grid so the grid's checks match the
                    // strip.
                    updateItems(selectedPaths);
                    // 更新显示的提示信息
                    if (selectedPaths.isEmpty())
                    {
                        animators[0] = ViewAnimations.fadeOut(emptyView, 0, 0);
                        emptyView.setVisibility(View.GONE);
                    }
                });
                ImageView imageView = ((ImageView) holder.getView(R.id.ivPhoto));
                // Opens the large-image screen with the whole selection and this item's index.
                imageView.setOnClickListener(view -> NavigationHelper.startActivityWithBundle(context2, LargerImageActivity.class, LargerImageActivity.buildImageArguments(selectedPaths, position)));
                ImageLoadUtil.loadImage(context2, imageView, rawData);
                // 更新选择图片的数量
                countText.setText(String.format(
                        AppContainer.getString(R.string.gallery_preview_num),
                        selectedPaths.size()));
            }
        };
        previewList.setAdapter(previewAdapter);
        // Each drag move swaps the two list entries and animates the strip, and onFinish passes
        // the reordered selection to the grid.
        ImageItemCallback callback = new ImageItemCallback(
                new ImageItemCallback.OnItemMoveListener()
                {
                    @Override
                    public boolean onMove2(int srcPosition, int targetPosition)
                    {
                        Collections.swap(selectedPaths, srcPosition, targetPosition);
                        previewAdapter.notifyItemMoved(srcPosition, targetPosition);
                        return true;
                    }

                    @Override
                    public void onFinish()
                    {
                        updateItems(selectedPaths);
                    }
                });
        setupItemAnimator(previewList);
        // On finger up, every strip item is rebound so the positions captured in the click
        // handlers match the list after drags.
        previewList.setOnTouchListener((v, event) ->
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                previewAdapter.notifyItemRangeChanged(0, selectedPaths.size());
            }
            // Returning false lets the touch continue to the list and its drag handling.
            return false;
        });
        callback.setLongPressDragEnabled(true);
        new ItemTouchHelper(callback).attachToRecyclerView(previewList);
        // Scrolls to the end of the strip, and tolerates a null selection.
        this.previewList.smoothScrollToPosition(selectedPaths == null ? 0 : selectedPaths.size());
    }

    @Override
    public AdapterHost getAdapter()
    {
        // onPathsAdded starts the camera permission flow, onPathsRemoved goes through the limit
        // check, and onPathsChanged goes through the empty-state update.
        return new GalleryAdapter(activity, new ArrayList<>(), config.getMaxNum(), new ResultPathListener()
        {
            @Override
            public void onPathsAdded(ArrayList<String> paths)
            {
                requestCameraPermission();
            }

            @Override
            public void onPathsRemoved(ArrayList<String> paths)
            {
                updateWithLimit(paths);
            }

            @Override
            public void onPathsChanged(ArrayList<String> paths)
            {
                updateEmptyState(paths);
            }
        })
        {
            @Override
            public void onSelectionEmpty()
            {
                // The null check covers a call that arrives before initViews has created the
                // wrapper.
                RecyclerView.Adapter headerWrapper = PreviewPicker.this.wrapper;
                if (headerWrapper != null)
                {
                    headerWrapper.notifyDataSetChanged();
                }
            }
        };
    }

    private void updateEmptyState(ArrayList<String> paths)
    {
        // When nothing is selected, this clears the selection and hides the hint; refreshList then
        // refills the list, which stays empty.
        if (paths.isEmpty())
        {
            selectedPaths.clear();
            animators[3] = ViewAnimations.fadeOut(emptyView, 0, 0);
            emptyView.setVisibility(View.GONE);
        }
        refreshList(paths);
    }

    /**
     * Copies paths into selectedPaths in place, redraws the strip, scrolls it to the end and
     * reports the new count. The grid is not notified here.
     */
    private void refreshList(ArrayList<String> paths)
    {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(paths);
        previewAdapter.notifyDataSetChanged();
        previewList.smoothScrollToPosition(selectedPaths.size());
        // 更新选择图片的数量
        if (countListener != null)
        {
            countListener.onCountChanged(selectedPaths.size());
        }
    }

    @Override
    public void submit(SubmitCallback callback)
    {
        // An empty selection shows a toast. Otherwise the selection is either posted and the
        // screen closed, or sent to the upload screen with code 122.
        if (selectedPaths.isEmpty())
        {
            ToastUtils.showShortToast(AppContainer.getString(R.string.dialog_photo_choose));
        } else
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base call handles the camera result first; then only a successful upload result
        // carrying a GalleryEvent is acted on.
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == 122 && Activity.RESULT_OK == resultCode )
        {
            if( data != null && data.getExtras() != null )
            {
                Serializable serializable = data.getExtras().getSerializable(
                        UploadImagesPresent.KEY_DATA);

                if( serializable != null )
                {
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
     * 选择图片，数量已满时提示限制
     */
    private void updateWithLimit(ArrayList<String> paths)
    {
        // 显示提示
        if (!paths.isEmpty() && emptyView.getVisibility() != View.VISIBLE)
        {
            // Runs only on the change from a hidden hint to a non-empty selection, and both
            // animators are kept so destroy can cancel them.
            emptyView.setVisibility(View.VISIBLE);
            animators[1] = ViewAnimations.fadeOut(emptyView, 0, 0);
            animators[2] = ViewAnimations.fadeIn(emptyView, 50, 300);
        }
        // 提示数量限制
        if (config.getMaxNum() == 0 || config.getMaxNum() > selectedPaths.size())
        {
            // A maximum of 0 means unlimited, and the size checked is the one before these paths
            // are copied in.
            refreshList(paths);
        } else
        {
            // At the limit the new paths are dropped, and a single-button dialog shows the
            // maximum.
            RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
            builder.setMessage(AppContainer.getFormattedString(R.string.dialog_gallery,
                    config.getMaxNum()));
            builder.setConfirmText(R.string.dialog_sure);
            builder.buildSingle().show();
        }
    }

    @Override
    public void onRefreshLogin(RefreshLoginViewEvent event)
    {

    }
}
