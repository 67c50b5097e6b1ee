/*
 * Collects a feedback message, a contact number and a type picked from a dropdown, then records
 * them as a statistics event. Tapping the content row hides the keyboard and toggles the
 * FeedBackTypePicker popup, whose callback writes the picked label into tvType and its list index
 * into type. Commit checks the message first and the type second, showing a toast and stopping at
 * the first failure; the phone is never checked, so it may be empty.
 */
package com.soldalin.intmpa.ui.module.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.manager.StatisticsManager;
import app.titlebar.ImageStringImageTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.base.BaseActivity;

/**
 * 反馈入口
 */

public class FeedBackActivity extends BaseActivity {

    private EditText etMessage;
    private EditText etPhone;
    private LinearLayout llContent;
    private TextView tvType;

    private FeedBackTypePicker typePicker;

    /**
     * -1 means no type picked yet; the picker sets it to the row index, 0 or more, and commit
     * refuses while it stays -1.
     */
    private int type = -1;

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        config.setStyle(ImageStringImageTitleBar.create());
        config.setCenterTextRes(R.string.title_feed_back);
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_feedback, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View viewRoot) {
        etMessage = findViewById(R.id.etMessage);
        etPhone = findViewById(R.id.etPhone);
        tvType = findViewById(R.id.tvType);
        llContent = findViewById(R.id.llContent);

        // The popup drops down from llContent and rotates the ivType arrow; the lambda's type
        // parameter is the label and shadows the field, hence this.type for the index.
        typePicker = new FeedBackTypePicker(this, llContent, findViewById(R.id.ivType), (type, position) -> {
            tvType.setText(type);
            this.type = position;
        });
    }

    @Override
    protected void initListeners() {

        observeClicks(llContent)
                .subscribe(o -> {
                    hideKeyboard();
                    // getDialog stays null until the first showPicker builds the popup, so a first
                    // tap always goes to showPicker.
                    if (typePicker.getDialog() != null && typePicker.getDialog().isShowing()) {
                        typePicker.getDialog().dismiss();
                    } else {
                        typePicker.showPicker();
                    }
                });

        observeClicksById(R.id.tvCommit)
                .subscribe(o -> {
                    // Trimming makes a message of only spaces count as empty.
                    String message = etMessage.getText().toString().trim();
                    String phone = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(R.string.feedback_message_hint);
                        return;
                    }
                    if (type == -1) {
                        ToastUtils.showShortToast(R.string.feedback_type_choose);
                        return;
                    }

                    // The feedback is only recorded as a statistics event, with the trimmed
                    // message after a "content|" prefix and the contact number after "|phone|"; the
                    // success toast follows right away.
                    StatisticsManager.getInstance().trackEvent("app_feedback", "content|" + message + "|phone|" + phone, FeedBackActivity.class.getSimpleName());
                    ToastUtils.showShortToast(R.string.feedback_commit_success);
                });
    }


    @Override
    protected void mergePresenterState(Bundle state) {
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open; both fields' tokens are
        // tried because either may hold focus.
        inputMethodManager.hideSoftInputFromWindow(etMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
