/*
 * Settings screen with a notice toggle, cache size and clearing, and entries for rating, sharing,
 * feedback and about, the last carrying a red dot when UpdateManager reports one. Sharing and the
 * notice toggle show a progress dialog here and then call SettingPresent, whose callbacks hide it
 * and, for the toggle, call refreshNoticeSwitch. mergePresenterState registers with EventBus
 * before asking UpdateManager to post the red-dot event, and onDestroy unregisters. Clearing the
 * cache waits one second on a timer before showing 0.00MB.
 */
package com.soldalin.intmpa.ui.module.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.manager.UserSession;
import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;
import base.kit.app.util.CacheUtils;
import app.util.NavigationHelper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.event.UpdateRedDotEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.update.UpdateManager;
import com.soldalin.intmpa.ui.widget.LToggleButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import nucleus5.factory.RequiresPresenter;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(SettingPresent.class)
public class SettingActivity extends BaseActivity<SettingPresent> {

    private TextView tvCacheSize;
    private LToggleButton lbNotice;

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        config.setStyle(ImageStringStringTitleBar.create());
        config.setCenterTextRes(R.string.title_setting);
    }

    @Override
    protected void mergePresenterState(Bundle state) {
        // Each change shows progress and sends tag 1 with the new value to the presenter.
        lbNotice.setOnStateChangeListener(value -> onNoticeSwitchChanged(value, 1));

        // just takes a value already computed, so getCacheSize runs on the calling thread and
        // subscribeOn only moves the emission; bindUntilEvent drops the result if the activity is
        // destroyed first.
        Observable
                .just(CacheUtils.getCacheSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(cacheSize -> {
                    tvCacheSize.setText(cacheSize);
                }, throwable -> {
                    throwable.printStackTrace();
                });

        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posted after registering, so the event it leads to can reach onUpdateRedDot.
        UpdateManager.getInstance().postRedDotEvent();

    }

    /** A red dot after "About us" while a newer version is on offer. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRedDot(UpdateRedDotEvent event) {
        TextView aboutUs = findViewById(R.id.tvAboutUs);
        // The dot sits at the right end; a false isShow passes 0, which removes it.
        aboutUs.setCompoundDrawablesWithIntrinsicBounds(0, 0, event.isShow() ? R.drawable.ic_red_dot : 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in mergePresenterState.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        observeClicksById(R.id.tvRate)
                .subscribe(o -> {
                    NavigationHelper.openAppStoreRating(this);
                });

        observeClicksById(R.id.tvShareApp)
                .subscribe(o -> {
                    // Both the success and error paths in SettingPresent.shareApp hide this
                    // progress dialog.
                    showDefaultProgress();
                    getPresenter().shareApp();
                });

        observeClicksById(R.id.tvFeedback)
                .subscribe(o -> {
                    NavigationHelper.startActivity(this, FeedBackActivity.class);
                });

        observeClicksById(R.id.tvAboutUs)
                .subscribe(o -> {
                    NavigationHelper.startActivity(this, AboutUsActivity.class);
                });


        observeClicksById(R.id.llClearCache)
                .subscribe(click -> {
                    RemindDialogBuilder dialogBuilder = RemindDialogBuilder.create(this);
                    dialogBuilder.setTitle(R.string.dialog_clear);
                    dialogBuilder.setMessage(R.string.dialog_clean_data);
                    dialogBuilder.setConfirmText(R.string.dialog_sure);
                    dialogBuilder.setCancelText(R.string.dialog_cancel);
                    dialogBuilder.setCancelListener(v -> {
                        showDefaultProgress();
                        CacheUtils.clearCache();
                        // Loads the ffmpeg binary again, through the application context.
                        try {
                            FFmpeg.getInstance(AppContainer.getInstance().getContext()).loadBinary(new LoadBinaryResponseHandler());
                        } catch (FFmpegNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // After one second the label is set to a fixed 0.00MB rather than measured
                        // again, and the progress shown above is hidden; bindUntilEvent skips both
                        // if the activity is destroyed first.
                        Observable
                                .timer(1000L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(aLong -> {
                                    tvCacheSize.setText("0.00MB");
                                    hideProgressDialog();
                                });
                    });
                    dialogBuilder.buildDouble().show();
                });

    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_setting, container, false);
    }

    /**
     * Called by SettingPresent after a successful update; value is not read, the toggle follows
     * the user's stored flag, and getUser must return a user here.
     */
    public void refreshNoticeSwitch(int value) {
        boolean noticeSwitch = UserSession.getInstance().getUser().isOpenNoticeSwitch();
        lbNotice.setToggleState(noticeSwitch);

    }

    @Override
    protected void initView(Bundle savedInstanceState, View viewRoot) {
        tvCacheSize = findViewById(R.id.tvCacheSize);
        lbNotice = findViewById(R.id.lbNotice);

        // Stays off when no one is logged in, since there is no user to read.
        boolean noticeSwitch = false;
        if (UserSession.getInstance().isLoggedIn()) {
            noticeSwitch = UserSession.getInstance().getUser().isOpenNoticeSwitch();
        }
        lbNotice.setStateFromFlag(noticeSwitch);
    }

    private void onNoticeSwitchChanged(boolean value, int tag) {
        showDefaultProgress();
        // The tag comes back as refreshNoticeSwitch's argument once the presenter succeeds.
        getPresenter().updateNoticeSwitch(tag, value);
    }
}
