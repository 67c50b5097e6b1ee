/*
 * Centred dialog for editing a line of subtitle text. show() stores the starting text and the
 * callback, and the view is built on the first show with that text in a clearable field. Save
 * passes the trimmed input to the callback before closing, and closing through dismiss hides the
 * keyboard first.
 */
package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.widget.ClearEditText;

/**
 * 编辑字幕框
 */
public class EditSubtitleDialog extends BaseCenterDialog
{
    private String initialText;
    private TextInputCallback listener;
    private ClearEditText textInput;

    protected EditSubtitleDialog(Context context) {
        super(context);

    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_subtitle, null);
        textInput = contentView.findViewById(R.id.etContent);
        textInput.setText(!TextUtils.isEmpty(initialText) ? initialText : "");
        // The cursor goes to the length of the trimmed text, so for "abc  " it lands at 3, before
        // the trailing spaces.
        textInput.setSelection(textInput.getText().toString().trim().length());
        contentView.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
        });
        contentView.findViewById(R.id.tvSave).setOnClickListener(v -> {
            // Empty or blank input is still passed on, as an empty string.
            String text = textInput.getText().toString().trim();
            if (listener != null) {
               listener.onTextInput(text);
            }
            dismiss();
        });
        setCanceledOnTouchOutside(false);
        return contentView;
    }

    public static EditSubtitleDialog show(Context context, String text, TextInputCallback listener) {
        EditSubtitleDialog dialog = new EditSubtitleDialog(context);
        dialog.initialText = text;
        dialog.listener = listener;
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away, while the field still has a window
        // token.
        toggleKeyboard(true);
        super.dismiss();
    }

    /**
     * Does nothing until createContentView has assigned the field.
     */
    public void toggleKeyboard(boolean hide) {
        if (textInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hide) {
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
