/*
 * Binds each ClipDetail to a recycled list row that shows its 1-based scene number and background
 * image, and lets the user edit the clip's subtitle. On each bind, convert clears the watchers
 * left on the edit field from the row's previous clip and loads the stored temporary subtitle. It
 * then attaches a fresh watcher that keeps the character-count label current and writes the
 * trimmed text back into the clip's subtitle on every change.
 */
package com.soldalin.intmpa.ui.module.video;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoadUtil;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.widget.ExtendedEditText;

import java.util.List;

public class EditSubtitleAdapter extends CommonAdapter<ClipDetail> {

    public EditSubtitleAdapter(Context context, List<ClipDetail> datas) {
        super(context, R.layout.item_edit_subtitle, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ClipDetail clip, int position) {
        final ExtendedEditText editText = holder.getView(R.id.etSubtitle);
        final TextView tvSize = holder.getView(R.id.tvSize);
        // Positions are zero-based, so the first row reads as scene 1.
        holder.setText(R.id.tvScene, context.getString(R.string.video_edit_scene, String.valueOf(position + 1)));

        ImageView imageView = holder.getView(R.id.ivBgScene);
        ImageLoadUtil.loadImage(context, imageView, clip.sceneBitmapPath);

        // This must run before setText: a recycled row still carries the watcher bound to its
        // previous clip, and setText would fire it and write this clip's text into that other
        // clip.
        editText.clearTextWatchers();
        editText.setText(clip.mSubtitle.getSubtitleTemp());
        editText.setSelection(editText.length());
        // A null or empty temporary subtitle shows a count of 0.
        tvSize.setText(AppContainer.getFormattedString(R.string.dialog_video_add_subtitle_size, TextUtils.isEmpty(clip.mSubtitle.getSubtitleTemp()) ? 0 : clip.mSubtitle.getSubtitleTemp().length()));

        // Returning true consumes the unspecified and next actions, so the keyboard does not move
        // focus on to another row; every other action gets default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NEXT);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSize.setText(AppContainer.getFormattedString(R.string.dialog_video_add_subtitle_size, TextUtils.isEmpty(s) ? 0 : s.toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored text is trimmed, but the counter above counts the untrimmed text, so
                // "ab " shows 3 while "ab" is saved.
                clip.mSubtitle.setEditText(editText.getText().toString().trim());
            }
        });
    }

}
