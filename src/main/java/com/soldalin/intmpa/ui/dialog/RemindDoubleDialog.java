/*
 * Two-button reminder dialog filled from a RemindDialogBuilder and shown inside BaseDialog's
 * full-screen frame, so taps above or below the content also close it. Each button runs its
 * builder listener, when one is set, and then dismisses. The builder's dismiss listener is
 * attached to the dialog.
 */
package com.soldalin.intmpa.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldalin.intmpa.R;

/**
 * 提示框--兩個按钮
 *
 */
public class RemindDoubleDialog extends BaseDialog
{

    private RemindDialogBuilder params;

    protected RemindDoubleDialog(RemindDialogBuilder params) {
        super(params.context);
        this.params = params;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_remind_double, null);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View contentView) {
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        View vTitle = contentView.findViewById(R.id.vTitle);
        // An empty or null title hides both the title text and vTitle.
        tvTitle.setVisibility(TextUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);
        vTitle.setVisibility(!TextUtils.isEmpty(params.title) ? View.VISIBLE : View.GONE);
        tvTitle.setText(params.title);
        TextView tvContent = contentView.findViewById(R.id.tvContent);
        // A non-empty hint takes precedence over message and is parsed as HTML; message is set as
        // plain text.
        if (!TextUtils.isEmpty(params.hint)) {
            tvContent.setText(Html.fromHtml(params.hint));
        } else {
            tvContent.setText(params.message);
        }
        TextView tvSure = contentView.findViewById(R.id.tvSure);
        tvSure.setText(params.confirmText);
        tvSure.setSelected(params.cancelable);
        tvSure.setOnClickListener(v -> {
            if (params.cancelListener != null) {
                params.cancelListener.onClick(tvSure);
            }
            dismiss();
        });
        TextView tvCancel = contentView.findViewById(R.id.tvCancel);
        tvCancel.setText(params.cancelText);
        tvCancel.setSelected(params.singleButton);
        tvCancel.setOnClickListener(v -> {
            if (params.confirmListener != null) {
                params.confirmListener.onClick(v);
            }
            dismiss();
        });
        // Also fires when the dialog closes through the top or bottom areas or the back key.
        setOnDismissListener(params.dismissListener);
    }
}
