/*
 * One-button version of the reminder dialog, using dialog_remind_single. It handles the title, the
 * hint or message and the dismiss listener in the same way as the two-button form. Its single
 * button runs the builder's cancel listener before dismissing.
 */
package com.soldalin.intmpa.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldalin.intmpa.R;

public class RemindSingleDialog extends BaseDialog
{
    private RemindDialogBuilder params;

    protected RemindSingleDialog(RemindDialogBuilder params) {
        super(params.context);
        this.params = params;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_remind_single, null);
        bindViews(contentView);
        return contentView;
    }
    private void bindViews(View contentView) {
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        View vTitle = contentView.findViewById(R.id.vTitle);
        // Title text and vTitle are shown only together, when the title is non-empty.
        tvTitle.setVisibility(TextUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);
        vTitle.setVisibility(!TextUtils.isEmpty(params.title) ? View.VISIBLE : View.GONE);
        tvTitle.setText(params.title);
        TextView tvContent = contentView.findViewById(R.id.tvContent);
        // A hint, if non-empty, is rendered as HTML and replaces message.
        if (!TextUtils.isEmpty(params.hint)) {
            tvContent.setText(Html.fromHtml(params.hint));
        } else {
            tvContent.setText(params.message);
        }
        TextView tvSure = contentView.findViewById(R.id.tvSure);
        tvSure.setText(params.confirmText);
        tvSure.setSelected(params.cancelable);
        // The button listener receives the button itself as its view argument.
        tvSure.setOnClickListener(v -> {
            if (params.cancelListener != null) {
               params.cancelListener.onClick(tvSure);
            }
            dismiss();
        });
        // Passing null clears any dismiss listener.
        setOnDismissListener(params.dismissListener);

    }
}
