/*
 * Checks that a title is not null or empty, and shows a short toast from a string resource and
 * returns false when it is.
 */
package app.ui.common;

import android.text.TextUtils;

import app.util.ToastUtils;

import com.soldalin.intmpa.R;

/**
 * 表单校验: 主题名称等
 */
public class TitleValidator {

    /**
     * 主题名称 不为空
     */
    public static boolean isTitleValid(String title) {
        // The check is on length only, so a title of spaces passes.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(R.string.tip_video_msg_edit_title);
            return false;
        }
        return true;
    }

}
