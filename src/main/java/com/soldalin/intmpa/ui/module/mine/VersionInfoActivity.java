/*
 * Diagnostics screen, reached from the about logo, listing release readiness, server environment,
 * build, package and device details, and able to flip the stored server environment. isPublishable
 * checks a stored debug_user flag and whether the build is debuggable, collecting each failed
 * check into logText, which mergePresenterState appends to the text. The switch button shows only
 * when the build is not publishable; confirming clears all app preferences, stores the inverted
 * server-debug flag and sets switchEnvironmentFlag, after which back shows a restart prompt
 * instead of leaving. Any exception while building the text, such as a missing package, is only
 * printed.
 */
package com.soldalin.intmpa.ui.module.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(VersionInfoPresent.class)
public class VersionInfoActivity extends BaseActivity<VersionInfoPresent> {

    private TextView tvContent, tvSure, tvLogin;
    /**
     * Once true it stays true, and onBackPressed then only shows the prompt and never leaves.
     */
    private boolean switchEnvironmentFlag = false;
    /**
     * Null unless isPublishable found a failed check.
     */
    private String logText;

    private boolean isPublishable() {
        StringBuilder stringBuilder = new StringBuilder();
        PreferenceStore store = PreferenceStore.getAppPrefs();
        // userDebug is true when debug_user is unset or false, so a stored true fails the check.
        boolean userDebug = !store.getBoolean("debug_user", false);

        if (!userDebug) stringBuilder.append("发布配置: 测试用户数据出错\n");

        boolean releaseRunning = !AppUtils.isDebuggable(getApplication());
        if (!releaseRunning) stringBuilder.append("发布配置: 当前为开发包\n");

        // Example: debug_user unset on a debuggable build gives true and false, so result is false
        // and logText holds only the development-build line.
        boolean result = userDebug && releaseRunning;
        if (!result) {
            logText = stringBuilder.toString();
            Log.d("VersionInfoActivity", logText);
        }
        return result;
    }

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        config.setStyle(ImageStringStringTitleBar.create());
        config.setLeftClickListener(v -> onBackPressed());
        config.setCenterText("版本信息");
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version_info, container, false);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onBackPressed() {
        if (switchEnvironmentFlag) {
            RemindDialogBuilder dialog = RemindDialogBuilder.create(this);
            dialog.setMessage("请杀死进程后重新打开");
            dialog.buildSingle().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void mergePresenterState(Bundle state) {

        try {
            // An unset flag counts as the production environment.
            boolean currentServerIsDebug = PreferenceStore.getAppPrefs().getBoolean("server-debug", false);

            StringBuilder builder = new StringBuilder();
            boolean publishable = isPublishable();
            builder.append(String.format("[可否上线] %s \n", publishable ? "可上线" : "不可上线"));
            builder.append(String.format("[接口环境] %s \n", currentServerIsDebug ? "测试环境" : "正式环境"));
            builder.append(String.format("[发布时间] %s \n", AppUtils.getBuildTime()));
            PackageManager manager;
            PackageInfo info = null;
            manager = getPackageManager();
            // A NameNotFoundException here jumps to the catch, leaving the content text and button
            // unset.
            info = manager.getPackageInfo(getPackageName(), 0);
            if (info != null) {
                builder.append(String.format("[市场版本号] %s \n", info.versionCode));
                builder.append(String.format("[市场版本名] %s \n", info.versionName));
            }
            builder.append(String.format("[市场渠道] %s \n", AppUtils.getLogTag()));
            builder.append("--------------------------------------------\n");
            builder.append(String.format("[API_APP_BUG_VIDEO] %1s,%2s,%3s,%4s\n", "1", "2", "1", 11));
            builder.append(String.format("[PHONE_SDK_SYS] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            builder.append(String.format("[PHONE_MANUFACTURER] %s \n", Build.MANUFACTURER));
            builder.append(String.format("[PHONE_MODEL] %s \n", Build.MODEL));
            builder.append(String.format("[PHONE_HARDWARE] %s \n", Build.HARDWARE));
            builder.append(String.format("[DEBUG & LOG] %1s,%2s \n", false, false));
            builder.append(String.format("[APK_RELEASE] %s \n", AppUtils.isDebuggable(getApplication()) ? "false" : "true"));
            // The log section appears only for a failed check with text collected.
            if (!publishable && !TextUtils.isEmpty(logText)) {
                builder.append("--------------------------------------------\n");
                builder.append("[LOG]: \n");
                builder.append(logText + "\n");
            }
            tvLogin.setVisibility(View.GONE);
            tvContent.setText(builder.toString());
            tvSure.setVisibility(publishable ? View.GONE : View.VISIBLE);
            // The label names the other environment, the one a confirm would switch to.
            tvSure.setText("切换" + (currentServerIsDebug ? "线上" : "线下") + "环境");
            tvSure.setOnClickListener(v -> {
                RemindDialogBuilder dialog = RemindDialogBuilder.create(this);
                dialog.setTitle("确认切换？");
                dialog.setMessage("切换后请杀死进程后重新进来\n即切换环境完成");
                dialog.setCancelListener(v1 -> {
                    switchEnvironmentFlag = true;
                    tvLogin.setVisibility(View.GONE);
                    tvSure.setVisibility(View.GONE);
                    // Clearing comes before the put, so the new server-debug value survives; in
                    // the other order it would be wiped.
                    PreferenceStore.getAppPrefs().clear();
                    PreferenceStore.getAppPrefs().putBoolean("server-debug", !currentServerIsDebug);
                    // The flag is now true, so this shows the restart prompt rather than closing.
                    onBackPressed();
                });
                dialog.buildDouble().show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View viewRoot) {
        tvContent = findViewById(R.id.tvContent);
        tvSure = findViewById(R.id.tvSure);
        tvLogin = findViewById(R.id.tvLogin);
    }
}
