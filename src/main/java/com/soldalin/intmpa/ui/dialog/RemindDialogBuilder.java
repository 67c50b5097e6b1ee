/*
 * Gathers text, listeners and flags for a reminder dialog into protected fields, which
 * RemindSingleDialog and RemindDoubleDialog receive through their constructors. Each setter
 * returns the builder for chaining. Each int overload resolves its string resource through the
 * context immediately and then delegates to the String overload. The cancel and confirm texts
 * start from default resources, so callers override only what differs.
 */
package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soldalin.intmpa.R;

public class RemindDialogBuilder {
     protected Context context;
     /**
      * The fields are protected so the dialog classes in this package can read them directly.
      */
     protected String title, message, confirmText, cancelText;
     protected String hint;
     protected View.OnClickListener confirmListener, cancelListener;
     protected DialogInterface.OnDismissListener dismissListener;
     /**
      * singleButton and hint have no setter in this builder, so they stay false and null here.
      * cancelable also stays false until setCancelable is called.
      */
     protected boolean singleButton, cancelable;
    private RemindDialogBuilder(Context context) {
        this.context = context;
        // The defaults are resolved in the constructor, so the context must already be usable when
        // create is called.
        setCancelText(R.string.dialog_cancel);
        setConfirmText(R.string.dialog_sure);
    }

    public static RemindDialogBuilder create(Context context) {
        return new RemindDialogBuilder(context);
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    public RemindDialogBuilder setConfirmText(int stringRes) {
        return setConfirmText(getString(stringRes));
    }

    public RemindDialogBuilder setMessage(int stringRes) {
        return setMessage(getString(stringRes));
    }

    public RemindDialogBuilder setTitle(int stringRes) {
        return setTitle(getString(stringRes));
    }

    public RemindDialogBuilder setCancelText(int stringRes) {
        return setCancelText(getString(stringRes));
    }

    public RemindDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public RemindDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public RemindDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RemindDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public RemindDialogBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public RemindDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RemindSingleDialog buildSingle() {
        // Passes the builder itself to the new dialog, so the dialog sees whatever values the
        // fields hold. buildDouble does the same for the two-button variant.
        return new RemindSingleDialog(this);
    }

    public RemindDialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public RemindDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public RemindDoubleDialog buildDouble() {
        return new RemindDoubleDialog(this);
    }
}
