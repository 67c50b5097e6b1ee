/*
 * Edits the subtitle of every clip in one list, plus a single subtitle color for the current theme
 * held by LayersManager. Colors come from a resource array of color strings shown in a horizontal
 * list that can be toggled open and shut; picking one changes only the local subtitleColor and the
 * preview dot. saveSubtitle, run by the Save button or by the back dialog's cancel button, saves
 * each subtitle, writes the color to the theme and hands the clips to LayersManager.setSubtitles.
 * It then finishes with RESULT_OK only when something changed. Pressing back with no changes just
 * leaves.
 */
package com.soldalin.intmpa.ui.module.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.video.layers.LayersManager;
import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListActivity;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.intmpa.ui.widget.ColorRoundView;

import nucleus5.factory.RequiresPresenter;

import java.util.Arrays;
import java.util.List;

@RequiresPresenter(EditSubtitlePresent.class)
public class EditSubtitleActivity extends BaseListActivity<ClipDetail, EditSubtitlePresent> {

    /**
     * Loaded once, from app resources, when the class is first used; each entry must parse with
     * Color.parseColor or binding throws.
     */
    private static final List<String> subtitleColors = Arrays.asList(AppContainer.getInstance().getContext().getResources().getStringArray(R.array.subtitleColors));
    //字幕颜色下拉选项
    private RecyclerView colorList;
    //选中的字幕颜色
    private int subtitleColor;
    //选中字幕颜色的圆点预览
    private ColorRoundView colorPreview;
    private EditSubtitleAdapter adapter;

    @Override
    protected void initListeners() {
        // Tapping the color row toggles the list; showing it again rebinds every item, so the
        // selection mark follows the current color.
        observeClicksById(R.id.rlSubtitleColor).subscribe(data -> {
            if (colorList.getVisibility() == View.GONE) {
                colorList.setVisibility(View.VISIBLE);
                colorList.getAdapter().notifyDataSetChanged();
            } else {
                colorList.setVisibility(View.GONE);
            }
        });
    }

    private void setupColorList() {
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(new CommonAdapter<String>(this, R.layout.item_subtitle_color, subtitleColors) {
            @Override
            protected void convert(ViewHolder holder, final String item, int position) {
                ColorRoundView view = holder.getView(R.id.vColorItem);
                view.setRoundColor(Color.parseColor(item));
                // A subtitleColor of 0 is treated as white for the selection mark, so with no
                // theme color the white entry, if the array has one, shows as selected.
                view.setSelectColor((subtitleColor == 0 ? Color.WHITE : subtitleColor) == Color.parseColor(item));
                holder.itemView.setOnClickListener(v -> {
                    colorList.setVisibility(View.GONE);
                    // A tap closes the list and updates the local color and the dot; the theme is
                    // only written in saveSubtitle.
                    subtitleColor = Color.parseColor(item);
                    colorPreview.setRoundColor(subtitleColor);
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        boolean isEdit = false;
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            for (ClipDetail model : adapter.getData()) {
                // The color check sits inside the loop, so with an empty list a changed color
                // alone does not count as an edit.
                if (model.mSubtitle.isChange() || subtitleColor != LayersManager.getInstance().getTheme().subtitleColor) {
                    isEdit = true;
                    break;
                }
            }
        }
        if (isEdit) {
            RemindDialogBuilder mRemindDialogBuilder = RemindDialogBuilder.create(this);
            mRemindDialogBuilder.setMessage(R.string.dialog_save_progress);
            mRemindDialogBuilder.setCancelText(R.string.video_save_subtitle_no);
            // Confirm calls save(false) on each subtitle and goes back without setSubtitles,
            // without writing the theme color and without setResult.
            mRemindDialogBuilder.setConfirmListener(v -> {
                for (ClipDetail model : adapter.getData()) {
                    model.mSubtitle.save(false);
                }
                EditSubtitleActivity.super.onBackPressed();

            });
            mRemindDialogBuilder.setConfirmText(R.string.dialog_save);
            // Cancel runs the full saveSubtitle, which finishes the activity with a result code.
            mRemindDialogBuilder.setCancelListener(view -> {
                saveSubtitle(LayersManager.getInstance().getTheme());
            });
            mRemindDialogBuilder.buildDouble().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleBarReady(TitleBarConfig titleBar) {
        titleBar.setStyle(ImageStringStringTitleBar.create());
        titleBar.setCenterTextRes(R.string.title_edit_subtitle);
        // The title bar's back button goes through the same change check as the system back.
        titleBar.setLeftClickListener(view -> onBackPressed());
    }

    @Override
    protected void onPause() {
        hideKeyboard(this);
        super.onPause();
    }

    @Override
    public int getLayoutId(ListConfig listConfig) {
        listConfig.setFeatures(false, false);
        return R.id.flContent;
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_edit_subtitle, parent, false);
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView view, List<ClipDetail> list) {
        adapter = new EditSubtitleAdapter(this, list);
        HeaderAndFooterWrapper<ClipDetail> headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View itemView = new View(this);
        // An 80 px blank footer leaves room below the last clip.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        headerAndFooterWrapper.addFooterView(itemView);
        return headerAndFooterWrapper;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        colorPreview = findViewById(R.id.vColorRound);
        colorList = findViewById(R.id.recyclerView);
        setupColorList();
        VideoTheme theme = LayersManager.getInstance().getTheme();
        if (theme != null) {
            // Starts from the theme's color; with no theme it stays 0, which the color list shows
            // as white.
            subtitleColor = theme.subtitleColor;
            colorPreview.setRoundColor(subtitleColor);
        }
        findViewById(R.id.tvSave).setOnClickListener(view1 -> {
            saveSubtitle(LayersManager.getInstance().getTheme());
        });
    }

    private void saveSubtitle(VideoTheme theme) {
        boolean isEdited = false;
        for (ClipDetail model : adapter.getData()) {
            // isEdited becomes true when the color differs or any subtitle changed; every subtitle
            // is saved with true either way.
            if (!isEdited && (subtitleColor != theme.subtitleColor || model.mSubtitle.isChange())) {
                isEdited = true;
            }
            model.mSubtitle.save(true);
        }
        theme.subtitleColor = subtitleColor;
        LayersManager.getInstance().setSubtitles(adapter.getData(), isEdited);
        // EditFragment starts this screen with request code 23, so the host learns from this
        // result whether anything changed.
        setResult(isEdited ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {

    }


    //关闭软键盘调用
    public static void hideKeyboard(Activity activity) {
        // With no focused view a fresh View is used, which has no window token yet.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
