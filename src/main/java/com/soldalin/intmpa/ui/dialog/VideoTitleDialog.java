/*
 * Centred dialog for entering a video title of at most 20 characters. show() stores the starting
 * title and the callback, the view is built on the first show, and the keyboard opens once the
 * window appears. Sure passes the trimmed title on only if TitleValidator accepts it. Closing
 * through dismiss hides the keyboard first.
 */
package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ui.common.TitleValidator;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.widget.ClearEditTextEmoji;

public class VideoTitleDialog extends BaseCenterDialog
{
    private ClearEditTextEmoji titleInput;
    private String initialTitle;
    private TextInputCallback listener;

    protected VideoTitleDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_title, null);
        titleInput = contentView.findViewById(R.id.clearEditText);
        titleInput.setMaxLength(20);
        titleInput.setText(!TextUtils.isEmpty(initialTitle) ? initialTitle : "");
        contentView.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.tvSure).setOnClickListener(v -> {
            String text = titleInput.getText().toString().trim();
            // On a rejected title the dialog stays open and the text is left as typed.
            boolean checked = TitleValidator.isTitleValid(text);
            if (!checked) {
                return;
            }
            if (listener != null) {
                listener.onTextInput(text);
            }
            dismiss();
        });
        setCanceledOnTouchOutside(false);
        //当对话框打开后弹出键盘
        setOnShowListener(dialog -> toggleKeyboard(false));
        return contentView;
    }

    public static VideoTitleDialog show(Context context, String title, TextInputCallback listener) {
        VideoTitleDialog dialog = new VideoTitleDialog(context);
        dialog.initialTitle = title;
        dialog.listener = listener;
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the field still has its window token, before the window is
        // removed.
        toggleKeyboard(true);
        super.dismiss();
    }

    /**
     * Before the view is built, titleInput is null and this does nothing.
     */
    public void toggleKeyboard(boolean hide) {
        if (titleInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hide) {
                imm.hideSoftInputFromWindow(titleInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
