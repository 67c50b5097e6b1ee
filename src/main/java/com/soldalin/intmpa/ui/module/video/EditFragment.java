/*
 * Shows the current theme's clips, images and text items in a horizontal list and turns taps, long
 * presses and drags on them into edits made through EditPresent. The host activity is cast to
 * PreviewActivity throughout, for seeking, pausing and re-rendering the preview. onAction rebuilds
 * the rows from the presenter's models each time it runs. A long press starts a platform drag for
 * DragAndDropListener on the list. A text tap downloads the item's font and then opens the
 * subtitle dialog. An image tap opens SceneEditActivity with request code 1.
 */
package com.soldalin.intmpa.ui.module.video;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.video.layers.FileDownloader;
import app.video.layers.LayersManager;
import app.util.AudioUtils;
import app.util.FileUtils;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.ImageDetailModel;
import com.soldalin.intmpa.ui.base.BaseFragment;
import com.soldalin.intmpa.ui.dialog.EditSubtitleDialog;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.widget.drag.DragAndDropListener;
import com.soldalin.intmpa.ui.widget.drag.DragData;

import java.io.File;
import java.util.ArrayList;

/**
 * nucleus creates the EditPresent for this fragment; as a VoidAction, its onAction rebuilds the
 * rows.
 */
@nucleus5.factory.RequiresPresenter(EditPresent.class)
public class EditFragment extends BaseFragment<EditPresent> implements VoidAction {

    private RecyclerView recyclerView;
    //绘制scene拖拽View边框的paint
    private Paint paint;
    private NewSceneAdapter adapter;
    
    @Override
    protected void initView(View savedInstanceState) {
        // Stroke-only paint, 5 px wide, for the rounded outline drawn over each drag shadow.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.c_FF2E60));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        recyclerView = (RecyclerView) findView(R.id.rlContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new NewSceneAdapter(getContext(), new ArrayList<ImageDetailModel>()) {

            @Override
            void onImageLongClick(View view, final ImageDetail imageDetail, int position) {
                // No ClipData is sent; the image and its position travel as the drag's local state
                // in a DragData, with flags 0.
                view.startDrag(null, new View.DragShadowBuilder(view) {
                    @Override
                    public void onDrawShadow(Canvas canvas) {
                        super.onDrawShadow(canvas);
                        View mView = getView();
                        if (mView != null) {
                            // The stroke is centered on the rect's edge, so a 2 px inset keeps
                            // most of the 5 px line inside the shadow; the corners use an 8 px
                            // radius.
                            RectF mRect = new RectF(2, 2, mView.getWidth() - 2, mView.getHeight() - 2);
                            canvas.drawRoundRect(mRect, 8, 8, EditFragment.this.paint);
                        }
                    }
                }, new DragData(imageDetail, position), 0);
            }

            @Override
            protected void onImageClick(ImageDetail imageDetail, final int position) {
                if (getActivity() != null) {
                    ((PreviewActivity) getActivity()).seekToDetail(imageDetail);
                }
                // Opens the scene editor for this image's clip index and its index within the
                // image details; request code 1 identifies the returned result.
                NavigationHelper.startActivityWithRequestCode(getActivity(), SceneEditActivity.class,
                        SceneEditActivity.createArguments(imageDetail.getClipIndex(), imageDetail.getIndexInImageDetails()), 1);
            }

            @Override
            protected void onTextClick(final ImageDetail imageDetail, final TextView tvEdit, final int position) {
                // The font file is located from the text style's font name; the downloader writes
                // to that file, and the same file is deleted on a confirmed cancel.
                final File mFontFile = FileUtils.getFontFile(imageDetail.mDragonTextStyle.getFontFileName());
                final FileDownloader mDownloader = new FileDownloader(mFontFile);
                mDownloader.start(new MessageCallback() {
                    @Override
                    public void showText(String str) {

                    }

                    @Override
                    public void showTextAnimated(String str, boolean toRight) {

                    }

                    @Override
                    public void showStatus(int progress, String error) {
                        // Each progress report shows the dialog again with the percent filled in,
                        // e.g. progress 40 formats edit_text with "40%".
                        showProgressDialog(AppContainer.getFormattedString(R.string.edit_text, progress + "%"), true);
                    }

                    @Override
                    public void setLoading(boolean loading) {

                    }
                });
                // Cancelling first asks for confirmation. Only the confirmed cancel hides the
                // dialog, calls com.lzy.okgo.OkGo.getInstance().cancelAll() and deletes any file
                // at the font path.
                showProgressDialog(AppContainer.getFormattedString(R.string.edit_text, "0%"), true).setOnBackPressedListener(() -> {
                    RemindDialogBuilder mRemindDialogBuilder = RemindDialogBuilder.create(getActivity());
                    mRemindDialogBuilder.setMessage(R.string.dialog_is_download);
                    mRemindDialogBuilder.setCancelListener(v -> {
                        hideProgressDialog();
                        com.lzy.okgo.OkGo.getInstance().cancelAll();
                        if (mFontFile.exists()) {
                            mFontFile.delete();
                        }
                    });
                    mRemindDialogBuilder.buildDouble().show();
                });
                // The presenter waits on this download through CacheManager, then hides the dialog
                // and opens showSubtitleEditor for the same row.
                getPresenter().updateTextImage(imageDetail, tvEdit, position, mDownloader);
            }

            @Override
            protected void onImagesSwapped(ImageDetail from, ImageDetail to, int posFrom, int posTo) {
                if (getActivity() != null) {
                    // Seeks to whichever of the two sits earlier in the list: posFrom 2 and posTo
                    // 5 seeks to from, posFrom 5 and posTo 2 seeks to to.
                    ImageDetail mDetail = posFrom < posTo ? from : to;
                    ((PreviewActivity) getActivity()).seekToDetail(mDetail);
                }
                ((PreviewActivity) getActivity()).pausePlayback();
                // The progress stays up until swapImageDetails finishes and hides it, on success
                // or error.
                showDefaultProgress();
                getPresenter().swapImageDetails(from, to);
            }
        };
        recyclerView.setAdapter(adapter);
        // The drag listener sits on the RecyclerView and shares the adapter whose long press
        // starts the drag.
        recyclerView.setOnDragListener(new DragAndDropListener(recyclerView, adapter));
    }

    @Override
    protected View createContentView(ViewGroup viewGroup, LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_edit, viewGroup, false);
    }

    /**
     * Theme id seen on the previous onAction, used to tell the adapter whether the theme changed.
     */
    private String lastSceneId;
    
    @Override
    public void onAction() {
        String sceneId = LayersManager.getInstance().getTheme().getId();
        // On the first call lastSceneId is null, so isDiff is true; getTheme() and its id must be
        // non-null, because equals is called on the id.
        boolean isDiff = !sceneId.equals(lastSceneId);
        lastSceneId = sceneId;
        // dirty, written by setPresenterLoading, becomes the isEdited flag of buildImageModels,
        // which restores original subtitle text when true.
        adapter.replaceData(getPresenter().buildImageModels(dirty), isDiff);
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {

    }

    private boolean dirty;

    public void setPresenterLoading(boolean loadFlag) {
        dirty = loadFlag;
    }

    /**
     * Asks the PreviewActivity host to render the preview again after the presenter's changes.
     */
    public void refreshPreview() {
        ((PreviewActivity) getActivity()).reRender();
    }

    @Override
    protected void initListeners() {
        // Request code 23 lets the host activity recognise the subtitle editor's result.
        findView(R.id.tvEditSubtitle).setOnClickListener(view -> NavigationHelper.startActivityWithRequestCode(getActivity(), EditSubtitleActivity.class, null, 23));

        //添加图片
        findView(R.id.tvAddPhoto).setOnClickListener(view -> NavigationHelper.openImagePicker(getActivity(),
                PreviewActivity.class.getName(), AudioUtils.toAudioPaths(LayersManager.getInstance().getExportPaths()), false));
    }

    /**
     * Reached after the font download; seeks the preview to this item and only applies a result
     * that differs from the current text.
     */
    public void showSubtitleEditor(ImageDetail modelImage, final TextView tvEdit, final int position) {
        if (getActivity() != null) {
            ((PreviewActivity) getActivity()).seekToDetail(modelImage);
        }
        EditSubtitleDialog.show(getContext(), modelImage.mDragonTextStyle.content, result -> {
            String srcContent = modelImage.mDragonTextStyle.content;
            // Nothing is written when the text is unchanged, or when old and new are both empty; a
            // null old text with a "" result counts as both empty and returns.
            if (!TextUtils.isEmpty(srcContent) && srcContent.equals(result)) {
                return;
            } else if (TextUtils.isEmpty(srcContent) && TextUtils.isEmpty(result)) {
                return;
            }
            tvEdit.setText(result);
            // The new text goes into the row and the model before the presenter resolves its final
            // path; the presenter's error path hides the host's progress dialog.
            modelImage.mDragonTextStyle.content = result;
            ((PreviewActivity) getActivity()).showDefaultProgress();
            getPresenter().applyFinalPath(modelImage);
        });
    }
}
