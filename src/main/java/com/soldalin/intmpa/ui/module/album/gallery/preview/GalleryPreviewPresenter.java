/*
 * Drives the preview strip of a gallery picker. The strip is a horizontal RecyclerView over the
 * selected paths, with per-item delete, long-press drag reordering, a count label, an empty-state
 * view and a limit banner. The GalleryAdapter built in getAdapter reports removals and changes
 * through ResultPathListener to updateVisibility and updateEmptyState. Both of those end in
 * refreshList, which refills selectedPaths in place. initHeader must have run before those
 * callbacks arrive, because they use the views and previewAdapter it assigns. submit compares the
 * final selection with the copy taken at construction and posts a GalleryEvent only if it changed,
 * unless a video album is being created.
 */
package com.soldalin.intmpa.ui.module.album.gallery.preview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.UserSession;
import app.ui.common.ViewAnimations;
import app.util.AppUtils;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.divider.FirstWidthSpaceDivider;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.module.album.ImageItemCallback;
import com.soldalin.intmpa.ui.module.album.LargerImageActivity;
import com.soldalin.intmpa.ui.module.album.gallery.ResultPathListener;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.AdapterHost;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.GalleryAdapter;
import com.soldalin.intmpa.ui.module.video.PreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:预览页
 */
public abstract class GalleryPreviewPresenter extends BasePickerPresenter {
    private TextView countView;
    private View emptyView;
    private TextView limitView;
    /**
     * Set once the limit banner has slid in, so a further attempt at the limit shakes the banner
     * instead of sliding it in again; cleared when the selection empties or after a login refresh.
     */
    private boolean limitReached;
    private CommonAdapter previewAdapter;
    /**
     * Holds started animations so destroy can cancel them; each call site owns fixed slots: 0–1
     * delete-to-empty, 2–3 empty-view reveal, 4–5 updateEmptyState, 6–8 limit banner.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[9];
    private RecyclerView previewList;
    /**
     * Snapshot of the starting selection for submit's change check; left null when the presenter
     * starts with no selection.
     */
    private List<String> originalList;


    public GalleryPreviewPresenter(Activity activity, GalleryConfig config, ArrayList<String> selectedPaths) {
        super(activity, config, selectedPaths);
        // Copied into a separate list because selectedPaths itself is later mutated by deletes,
        // drags and refreshList.
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            this.originalList = new ArrayList<>();
            this.originalList.clear();
            this.originalList.addAll(selectedPaths);
        }
    }

    @Override
    public void destroy() {
        // Cancels every stored animator and then drops the array, so nothing remains running after
        // the screen is torn down.
        if (this.animators != null) {
            for (ObjectAnimator animator : this.animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            this.animators = null;
        }
    }

    /**
     * Handles a changed gallery selection: an empty list also resets the limit state and hides
     * both the empty view and the banner; any list is then applied through refreshList.
     */
    private void updateEmptyState(ArrayList<String> list) {
        if (list.isEmpty()) {
            this.limitReached = false;
            selectedPaths.clear();
            animators[4] = ViewAnimations.fadeOut(emptyView, 0, 0);
            animators[5] = ViewAnimations.slideOut(limitView, 0, 0);
            emptyView.setVisibility(View.GONE);
            limitView.setVisibility(View.GONE);
        }

        refreshList(list);
    }

    /**
     * Refills selectedPaths in place instead of replacing it, because previewAdapter was built on
     * this same list object.
     */
    private void refreshList(ArrayList<String> list) {
        selectedPaths.clear();
        selectedPaths.addAll(list);
        previewAdapter.notifyDataSetChanged();
        // Scrolls toward the end of the strip so the newest path comes into view.
        previewList.smoothScrollToPosition(selectedPaths.size());
        if (countListener != null) {
            countListener.onCountChanged(selectedPaths.size());
        }
    }

    /**
     * Handles removals reported by the gallery. When the current selection already equals the
     * user's image limit, the new list is not applied at all. Example with limit 9 and 9 selected:
     * the first call slides the banner in and the next shakes it.
     */
    private void updateVisibility(ArrayList<String> list) {
        if (!list.isEmpty()) {
            // Runs only on the first reveal: the view becomes visible and the fade pair animates
            // it in rather than letting it pop.
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
                animators[2] = ViewAnimations.fadeOut(emptyView, 0, 0);
                animators[3] = ViewAnimations.fadeIn(emptyView, 50, 300);
            }
        }
        // The check uses the size of the current selection, not of the incoming list.
        if (selectedPaths != null && selectedPaths.size() == UserSession.getInstance().getUser().getImageCountLimit()) {
            if (!limitReached) {
                limitReached = true;
                limitView.setVisibility(View.VISIBLE);
                animators[6] = ViewAnimations.slideOut(limitView, 0, 0);
                animators[7] = ViewAnimations.slideIn(limitView, 0, 300);
            } else {
                animators[8] = ViewAnimations.shake(limitView, 1, 200);
            }

            return;
        }

        refreshList(list);
    }

    @Override
    public void initHeader(RecyclerView recyclerView, View emptyView, TextView limitView, TextView countView) {
        this.previewList = recyclerView;
        this.emptyView = emptyView;
        this.limitView = limitView;
        this.countView = countView;

        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        View headerAdvertising = new View(activity);
        int remindHeight = 200;
        headerAdvertising.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, remindHeight));
        wrapper.addHeaderView(headerAdvertising);
        this.previewList.addItemDecoration(new FirstWidthSpaceDivider());
        this.previewList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // The adapter is bound to the selectedPaths object itself, which is why refreshList
        // refills that list instead of replacing it.
        previewAdapter = new CommonAdapter<String>(activity, R.layout.item_photo_preview, selectedPaths) {
            @Override
            protected void convert(ViewHolder holder, String path, int position) {
                // The position is the one captured at bind time, and it may be stale after earlier
                // deletes, hence the bounds guard. The following rows are then rebound so their
                // captured positions shift. Example: 5 items, deleting position 1 notifies a
                // change for the 3 rows now at 1..3 (5 - 1 - 1).
                holder.setOnClickListener(R.id.ivDelete, v -> {
                    int listSize = selectedPaths.size();
                    if (position >= listSize) return;

                    selectedPaths.remove(position);
                    previewAdapter.notifyItemRemoved(position);
                    previewAdapter.notifyItemRangeChanged(position, listSize - 1 - position);
                    if (countListener != null) {
                        countListener.onCountChanged(selectedPaths.size());
                    }
                    countView.setText(String.format(AppContainer.getString(R.string.gallery_preview_num), selectedPaths.size()));
                    updateItems(selectedPaths);

                    // Deleting the last item mirrors updateEmptyState, using animator slots 0–1.
                    if (selectedPaths.isEmpty()) {
                        limitReached = false;
                        animators[0] = ViewAnimations.fadeOut(emptyView, 0, 0);
                        animators[1] = ViewAnimations.slideOut(limitView, 0, 0);
                        emptyView.setVisibility(View.GONE);
                        limitView.setVisibility(View.GONE);
                    }
                });
                //视频标签
                holder.setVisible(R.id.ivVideo, AppUtils.isVideoFile(path));
                ImageView imageView = holder.getView(R.id.ivPhoto);
                // Opens the full-size viewer on the whole selection at this item's bind-time
                // index.
                imageView.setOnClickListener(view -> NavigationHelper.startActivityWithBundle(context2, LargerImageActivity.class,
                        LargerImageActivity.buildImageArguments(selectedPaths, position)));
                ImageLoadUtil.loadImage(context2, imageView, path);
                // Rewritten on every bind, so the label follows the list size after any rebind.
                countView.setText(String.format(AppContainer.getString(R.string.gallery_preview_num), selectedPaths.size()));
            }
        };
        this.previewList.setAdapter(previewAdapter);
        // While dragging, each step swaps the two entries in selectedPaths so the list order
        // matches the screen; onFinish hands the reordered list to updateItems.
        ImageItemCallback callback = new ImageItemCallback(new ImageItemCallback.OnItemMoveListener() {
            @Override
            public boolean onMove2(int fromPosition, int toPosition) {
                Collections.swap(selectedPaths, fromPosition, toPosition);
                previewAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onFinish() {
                updateItems(selectedPaths);
            }
        });
        setupItemAnimator(previewList);
        // On finger-up, every row is rebound so its click listeners capture post-drag positions.
        // Returning false lets ItemTouchHelper and the list still receive the touch.
        this.previewList.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                previewAdapter.notifyItemRangeChanged(0, selectedPaths.size());
            }
            return false;
        });
        callback.setLongPressDragEnabled(true);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(this.previewList);
        this.previewList.smoothScrollToPosition(selectedPaths != null ? selectedPaths.size() : 0);
    }

    @Override
    public AdapterHost getAdapter() {
        return new GalleryAdapter(activity, new ArrayList<>(), config.getMaxNum(), new ResultPathListener() {
            @Override
            public void onPathsAdded(ArrayList<String> list) {
                requestCameraPermission();
            }

            @Override
            public void onPathsRemoved(ArrayList<String> list) {
                updateVisibility(list);
            }

            @Override
            public void onPathsChanged(ArrayList<String> list) {
                updateEmptyState(list);
            }
        }) {
            @Override
            public void onSelectionEmpty() {
                if (wrapper != null) wrapper.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void submit(PickerView.SubmitCallback callback) {
        if (selectedPaths.size() < 1) {
            ToastUtils.showShortToast(R.string.dialog_photo_choose);
            return;
        }

        if (config.isCreateVideoAlbumAction()) {
            NavigationHelper.startActivityWithBundle(activity, PreviewActivity.class,
                    PreviewActivity.createArguments(selectedPaths, config.getVideoTemplate()));
            activity.finish();
        } else {
            // The selection is dirty when the size differs from the snapshot, or when any position
            // holds a different path. Example: snapshot [a, b] and selection [b, a] differ at
            // index 0, so the event is posted.
            boolean dirty = originalList != null && originalList.size() != selectedPaths.size();
            for (int i = 0; !dirty && i < selectedPaths.size(); i++) {
                if (!selectedPaths.get(i).equals(originalList != null ? originalList.get(i) : "")) {
                    dirty = true;
                }
            }
            if (dirty) {
                EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), selectedPaths));
            }
            activity.finish();
        }
    }

    @Override
    public void onRefreshLogin(RefreshLoginViewEvent event) {
        limitReached = false;
        limitView.setVisibility(View.GONE);
        limitView.setText(AppContainer.getFormattedString(R.string.gallery_limit_num, UserSession.getInstance().getUser().getImageCountLimit()));
    }
}
