/*
 * Drives a scene list with three row kinds, a head marker, a text item and an image, chosen by
 * each model's type value (0, 2 and 1). Clicks, long clicks and drags are turned into abstract
 * callbacks that a subclass implements. A drag swaps only the user image paths of the two rows'
 * clone images, so the rows keep their place and type while their pictures trade; onImagesSwapped
 * then receives both positions' origin images. The selected position is shared with the image
 * delegate, which hides the photo at that position.
 */
package com.soldalin.intmpa.ui.module.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoadUtil;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.ImageDetailModel;
import com.soldalin.intmpa.ui.listgroup.MultiItemTypeAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.widget.drag.OnItemDragListener;

import java.util.List;

public abstract class NewSceneAdapter extends MultiItemTypeAdapter<ImageDetailModel> implements OnItemDragListener {
    /**
     * -1 matches no row, so every photo stays visible until a selection is made.
     */
    private int selectedPosition = -1;

    public NewSceneAdapter(Context context, List<ImageDetailModel> list) {
        super(context, list);
        addItemViewDelegate(new HeadItemDelegate());
        addItemViewDelegate(new TextItemDelegate());
        addItemViewDelegate(new ImageItemDelegate());
    }

    /**
     * The adapter's own list is cleared and refilled with the elements of newData, which is not
     * kept itself, and every row is redrawn.
     */
    public void replaceData(List<ImageDetailModel> newData, boolean diffResult) {
        getData().clear();
        getData().addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Both positions must be image rows with a non-null cloneImage. Swapping 2 and 5 leaves the
     * models in place but gives row 2 the path that row 5 had, and the reverse.
     */
    public void swapItems(int fromIndex, int toIndex) {
        ImageDetail fromCloneImage = ((ImageDetailModel) getData().get(fromIndex)).cloneImage;
        ImageDetail toCloneImage = ((ImageDetailModel) getData().get(toIndex)).cloneImage;
        String tempImagePath = toCloneImage.getUserImagePath();
        toCloneImage.setUserImagePath(fromCloneImage.getUserImagePath());
        fromCloneImage.setUserImagePath(tempImagePath);
        notifyItemChanged(fromIndex);
        notifyItemChanged(toIndex);
    }

    @Override
    public void setSelectedPosition(int oldPosition, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        swapItems(fromPosition, toPosition);
        ImageDetail fromOriginImage = ((ImageDetailModel) getData().get(fromPosition)).originImage;
        ImageDetail toOriginImage = ((ImageDetailModel) getData().get(toPosition)).originImage;
        onImagesSwapped(fromOriginImage, toOriginImage, fromPosition, toPosition);
    }

    abstract void onImageLongClick(View view, ImageDetail cloneImage, int position);

    protected abstract void onImageClick(ImageDetail cloneImage, int position);

    protected abstract void onTextClick(ImageDetail originImage, TextView view, int position);

    protected abstract void onImagesSwapped(ImageDetail fromOriginImage, ImageDetail toOriginImage, int fromPosition, int toPosition);

    private class HeadItemDelegate implements ItemViewDelegate<ImageDetailModel> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_scene_head;
        }

        @Override
        public boolean isForViewType(ImageDetailModel imageModel, int position) {
            // Type 0 marks a head row; it only shows a bullet.
            return imageModel.type == 0;
        }

        @Override
        public void convert(ViewHolder holder, ImageDetailModel imageModel, int position) {
            TextView tvScene = holder.getView(R.id.tvScene);
            tvScene.setText("●");
        }
    }

    private class TextItemDelegate implements ItemViewDelegate<ImageDetailModel> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_scene_text;
        }

        @Override
        public boolean isForViewType(ImageDetailModel imageModel, int position) {
            return imageModel.type == 2;
        }

        @Override
        public void convert(ViewHolder holder, ImageDetailModel imageModel, int position) {
            ImageDetail originImage = imageModel.originImage;
            TextView tvText = holder.getView(R.id.tvText);
            tvText.setText(originImage.mDragonTextStyle.content);
            // The position is captured when the row is bound, so the callback gets the bind-time
            // index.
            tvText.setOnClickListener(view -> onTextClick(originImage, tvText, position));
        }
    }

    private class ImageItemDelegate implements ItemViewDelegate<ImageDetailModel> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_scene_image;
        }

        @Override
        public boolean isForViewType(ImageDetailModel imageModel, int position) {
            return imageModel.type == 1;
        }

        @Override
        public void convert(ViewHolder holder, ImageDetailModel imageModel, int position) {
            ImageDetail cloneImage = imageModel.cloneImage;
            ImageView photo = holder.getView(R.id.ivPhoto);
            // INVISIBLE rather than GONE keeps the cell's space, leaving an empty slot where the
            // dragged photo sits.
            photo.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
            ImageLoadUtil.loadUserImage(context, photo, cloneImage.getUserImagePath());
            photo.setOnLongClickListener(v -> {
                onImageLongClick(v, cloneImage, position);
                // Returning true consumes the long click, so the normal click listener does not
                // fire as well.
                return true;
            });
            photo.setOnClickListener(v -> onImageClick(cloneImage, position));
        }
    }
}
