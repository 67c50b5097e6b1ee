/*
 * A landscape activity with an empty view receives WeChat SDK callbacks and runs one flow chosen
 * from its arguments: a share dialog, sharing to a named platform, opening a WeChat mini program,
 * or a third-party login. onArgumentsReady copies the arguments into @State fields, and initView
 * inspects those fields to pick the flow. Each flow ends in finish, called from a platform
 * callback, from onResp, or from a once-per-second countdown that closes the screen when no result
 * arrives. Results go out over EventBus as login, share-success and mini program events, and album
 * shares first pass through the presenter's video upload.
 */
package com.soldalin.intmpa.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.manager.AppConfigStore;
import app.manager.StatisticsManager;
import app.manager.UserSession;
import app.util.AppUtils;
import app.util.BundleBuilder;
import app.util.ImageLoadUtil;
import app.util.ParcelableBundler;
import app.util.SerializableBundler;
import app.util.ToastUtils;
import app.util.log.Logger;
import app.share.platform2.ShareHandlerRegistry;
import app.share.platform.Platform;
import app.share.platform.ShareConfig;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.MiniProgramModel;
import com.soldalin.intmpa.model.event.LoginEvent;
import com.soldalin.intmpa.model.event.MiniProgramEvent;
import com.soldalin.intmpa.model.event.ShareSuccessEvent;
import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;
import com.soldalin.intmpa.ui.dialog.ShareDialog;
import com.soldalin.intmpa.ui.dialog.UploadDialog;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareResult;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import nucleus5.factory.RequiresPresenter;

import icepick.State;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 透明的回调页：处理微信回调、第三方分享、登录和打开小程序。
 */
@RequiresPresenter(WXEntryPresent.class)
public class WXEntryActivity extends BaseActivity<WXEntryPresent> implements IWXAPIEventHandler {

    /**
     * Platform label, turned into a Platform by Platform.fromLabel; an empty value means the user
     * picks the platform in the share dialog.
     */
    @State
    String platform;
    /**
     * Share action label, turned into a Platform.ShareAction by its fromLabel; platform sharing
     * needs it to parse.
     */
    @State
    String extraStr;
    @State
    String extraData;//额外信息，跳转回来后返回
    @State(ParcelableBundler.class)
    MiniProgram miniProgram;
    @State(ParcelableBundler.class)
    ShareEntityBuilder mBuilder;
    @State(SerializableBundler.class)
    Album album;
    /**
     * Seconds left before the countdown closes the screen; zero means no countdown has been set,
     * and startCloseCountdown replaces zero with DEFAULT_DELAY.
     */
    @State
    long closeDialogDelay;
    @State
    boolean isLogin;//是否已经打开了登录界面

    /**
     * A non-null countdownDisposable also keeps startCloseCountdown from starting a second
     * interval; uploadDisposable lets the upload dialog cancel the album upload.
     */
    private Disposable countdownDisposable, uploadDisposable;
    private IWXAPI wxApi;
    private ShareDialog shareDialog;
    private UploadDialog uploadDialog;

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // This registration is matched by the unregister in onDestroy and lets
        // onUploadProgressEvent receive progress from the presenter.
        EventBus.getDefault().register(this);
        return new View(this);
    }

    @Override
    protected void mergePresenterState(Bundle presenterState) {
    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        config.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    /**
     * The branch order matters: an album share is checked before the general share, and a login
     * (platform set, no builder) before a platform share (platform and builder both set). If no
     * branch matches, nothing starts here and onResume handles closing.
     */
    @Override
    protected void initView(Bundle savedInstanceState, View content) {

        // 图集分享
        if (album != null && mBuilder != null) {
            showShareDialog();
        }
        // 通用分享，由用户选择平台
        else if (mBuilder != null && mBuilder.getShare() != null && TextUtils.isEmpty(platform)) {
            showShareDialog();
        }
        // 打开小程序
        else if (miniProgram != null) {
            startMiniProgramAuth();
        }
        // 第三方登录
        else if (!TextUtils.isEmpty(platform) && mBuilder == null) {
            // isLogin is saved state, so a recreated activity does not open the login screen a
            // second time.
            if (!isLogin) {
                startCloseCountdown();
                startLogin();
            }
        }
        // 指定平台分享
        else if (mBuilder != null && mBuilder.getShare() != null && !TextUtils.isEmpty(platform)) {
            // Platform sharing needs both labels to parse; if either fromLabel returns null, the
            // screen closes without sharing.
            Platform shareP = Platform.fromLabel(platform);
            if (platform == null || shareP == null) {
                finish();
            } else {
                Platform.ShareAction shareAction = Platform.ShareAction.fromLabel(extraStr);
                if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(extraStr) || shareP == null || shareAction == null) {
                    finish();
                } else {
                    shareWithPlatform(shareP, shareAction);
                }
            }
        }
    }

    @Override
    public void onArgumentsReady(Bundle args) {
        // The miniProgram argument holds a MiniProgramModel wrapper, and only the MiniProgram
        // inside it is kept.
        MiniProgramModel wx = args.getParcelable("miniProgram");
        if (wx != null) miniProgram = wx.getMiniProgram();
        mBuilder = args.getParcelable("shareEntityBuilder");
        platform = args.getString("platform");
        extraStr = args.getString("extraStr");
        extraData = args.getString("extraData");
        album = (Album) args.getSerializable("album");
    }

    /**
     * 停止关闭的倒计时
     */
    private void stopCountdown() {
        // Acts only on a countdown that is still live; it also hides the progress dialog that
        // startCloseCountdown showed.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            hideProgressDialog();
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, and handleIntent sends any
        // WeChat response in it to onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        if (mBuilder != null) {
            // Other platform handlers get the intent only for share flows, that is, when a builder
            // is present.
            ShareHandlerRegistry.dispatchNewIntent(WXEntryActivity.this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHandlerRegistry.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    private void startCloseCountdown() {
        showDefaultProgress();

        // With the default, a countdown started here ends after ten one-second ticks. An interval
        // that already exists is kept rather than replaced.
        if (closeDialogDelay == 0) closeDialogDelay = DEFAULT_DELAY;

        // 长时间没有结果，返回不卡
        countdownDisposable = countdownDisposable == null ? Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(aLong -> {
                    // The value drops once per tick, for example 3, 2, 1, 0, and finish runs at 0;
                    // errors in the stream also finish.
                    closeDialogDelay--;
                    Logger.debug("closeDialogDelay:" + closeDialogDelay);
                    if (closeDialogDelay == 0) {
                        finish();
                    }
                }, throwable -> {
                    Logger.debug(throwable.getMessage());
                    finish();
                }) : countdownDisposable;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        // After this reset, any later tick pushes the value below zero, so the countdown's check
        // for zero cannot call finish a second time.
        closeDialogDelay = 0;
    }

    private static final int DEFAULT_DELAY = 10;// 延时

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
        // With neither a platform nor a builder there is no login or share result to wait for, so
        // the screen closes whenever it resumes.
        if (platform == null && mBuilder == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
        wxApi = WXAPIFactory.createWXAPI(new SoftReference<>(this).get(), ShareConfig.configFor(Platform.WEIXIN).getTitle(), false);
        // Sends any WeChat response carried by the launch intent to onResp.
        wxApi.handleIntent(getIntent(), this);
        // A nonzero delay at this point resumes the countdown from the remaining seconds instead
        // of restarting it.
        if (closeDialogDelay != 0) startCloseCountdown();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The result is shared by all branches; a response of any other type still reaches the
        // toast and finish below with no message set.
        ShareResult result = new ShareResult();
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            MiniProgramEvent event = new MiniProgramEvent();
            event.errCode = launchMiniProgramResp.errCode;
            event.errStr = launchMiniProgramResp.errStr;
            event.extMsg = launchMiniProgramResp.extMsg;
            event.openId = launchMiniProgramResp.openId;
            event.transaction = launchMiniProgramResp.transaction;
            EventBus.getDefault().post(event);
        }
        // 分享
        else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result.setMessage("分享成功");
                    // Only a successful WeChat share posts ShareSuccessEvent here; cancelling sets
                    // an empty message.
                    EventBus.getDefault().post(new ShareSuccessEvent(false));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result.setMessage("");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result.setMessage("未通过审核");
                    break;
                default:
                    result.setMessage("未知错误");
                    break;
            }
        }
        // 登录
        else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    result.setCode(resp.code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result.setMessage("取消登录");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result.setMessage("未通过审核");
                    break;
                default:
                    result.setMessage("未知错误");
                    break;
            }
            // Login success is judged by a non-empty auth code, so only the ERR_OK branch can
            // produce a successful LoginEvent; extraData is passed back to the caller.
            EventBus.getDefault().post(new LoginEvent(!TextUtils.isEmpty(result.getCode()), result, Platform.WEIXIN, extraData));
        }
        ToastUtils.showShortToast(result.getMessage());
        finish();
    }

    /**
     * 图集分享前先上传视频得到videoUrl，显示上传进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event) {
        // Only events tagged with this activity's simple name are handled, which matches the tag
        // the presenter puts on its UploadProgressEvent.
        if (event != null && event.isExtraData(WXEntryActivity.class.getSimpleName())) {
            if (event.isError) {
                if (uploadDialog != null && uploadDialog.isShowing()) uploadDialog.dismiss();
                uploadDialog = null;
                return;
            }

            // The dialog is created on the first event. Its button cancels only while the upload
            // is still running: it disposes the upload, dismisses the dialog and closes the
            // screen.
            uploadDialog = uploadDialog == null ? new UploadDialog(this, getString(R.string.upload_hint), v ->
            {
                if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
                    uploadDisposable.dispose();
                    if (uploadDialog != null && uploadDialog.isShowing()) uploadDialog.dismiss();
                    uploadDialog = null;
                    finish();
                }
            }) : uploadDialog;

            if (event.isAllUpload) {
                if (uploadDialog != null && uploadDialog.isShowing()) uploadDialog.dismiss();
                uploadDialog = null;
            }
            else {
                hideProgressDialog();
                // Progress is capped below 100 until isAllUpload arrives: a percent of 0.42 shows
                // "42%", and both 0.995 and 1.0 show "99%".
                uploadDialog.setProgress(Math.min((int) (event.percent * 100.0), 99) + "%");
            }
        }
    }

    public void showShareDialog() {
        shareDialog = ShareDialog.show(this, mBuilder, new ShareDialog.OnShareActionListener() {
            @Override
            public void onShare(Platform platform, Platform.ShareAction shareAction) {
                // 先上传视频，拿到videoUrl再分享
                if (album != null) {
                    // The video upload is skipped when there is no app config or uploads are
                    // turned off in it, and the album is then shared as it is.
                    if (AppConfigStore.getInstance().getAppConfig() == null ||
                        !AppConfigStore.getInstance().getAppConfig().isUploadVideo) {
                        shareWithPlatform(platform, shareAction);
                    }
                    else {
                        // The presenter replaces mBuilder and album before calling back, so
                        // shareWithPlatform shares the updated album.
                        uploadDisposable = getPresenter().uploadAlbumVideo(WXEntryActivity.this, album, platform, shareAction,
                            (uploadedPlatform, uploadedAction) -> shareWithPlatform(platform, shareAction));
                    }
                } else {
                    shareWithPlatform(platform, shareAction);
                }
            }
        }, () -> finish());
    }

    /**
     * 上报分享链接，带上来源和用户id
     */
    private void reportShare() {
        try {
            String url = mBuilder.getShare().getUrl();
            // The separator depends on the URL: "page" gets "?", "page?" gets nothing, and
            // "page?a=1" gets "&", then "sfrom=<channel>_<uid>" follows, with the uid left empty
            // when logged out. Any exception, such as a null share or URL, only skips the report.
            String reportUrl = new StringBuffer().append(url).append(url.contains("?") ? !url.endsWith("?") ? "&" : "" : "?")
                    .append("sfrom=").append(AppUtils.getChannel()).append("_")
                    .append(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUser().uid : "").toString();
            StatisticsManager.getInstance().reportEvent("app_share", reportUrl, mBuilder.sourceTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWithPlatform(Platform shareP, Platform.ShareAction shareAction) {
        if (mBuilder != null && mBuilder.getShare() != null) {
            reportShare();
            // The countdown closes the screen even if the platform handler never calls back.
            startCloseCountdown();
            Observable.just(mBuilder)
                .flatMap((Function<ShareEntityBuilder, Observable<ShareEntityBuilder>>) builder -> {
                    String imageUrl = builder.getShare().getImageUrl();
                    // Only WeChat shares that have an image URL download the image first and store
                    // its local path in the builder; all other shares pass the builder through
                    // unchanged.
                    if (shareP == Platform.WEIXIN && !TextUtils.isEmpty(imageUrl)) {
                        return ImageLoadUtil.downloadToFile(WXEntryActivity.this, imageUrl)
                            .map(new ShareBuilderPathMapper(builder));
                    }
                    return Observable.just(builder);
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(builder -> {
                    ShareHandlerRegistry.getHandler(shareP, WXEntryActivity.this).share(builder.getShare(), shareAction, (success, result) ->
                    {
                        // A successful share posts ShareSuccessEvent and shows a short toast; a
                        // failed one shows a long toast. Both close the screen.
                        if (success) {
                            EventBus.getDefault().post(new ShareSuccessEvent(false));
                        }
                        if (success) {
                            ToastUtils.showShortToast(result.getMessage());
                        } else {
                            ToastUtils.showLongToast(result.getMessage());
                        }
                        finish();
                    });
                }, throwable -> {
                    throwable.printStackTrace();
                    finish();
                });
        } else finish();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");
        // The countdown is stopped here only for share flows; the bindUntilEvent(DESTROY) on each
        // stream also ends them.
        if (mBuilder != null) stopCountdown();
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) uploadDisposable.dispose();
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        // Releases the handlers obtained from the registry for this activity, then removes the
        // EventBus registration made in createContentView.
        ShareHandlerRegistry.release(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 小程序
     */
    private void startMiniProgramAuth() {
        // The callback shows a toast only on failure and closes the screen in both cases.
        ShareHandlerRegistry.getHandler(Platform.WEIXIN, this).shareMiniProgram(miniProgram, (success, result) -> {
            if (!success) ToastUtils.showShortToast(result.getMessage());
            finish();
        });
    }

    /**
     * 第三方oauth登录
     */
    private void startLogin() {
        Platform shareP = Platform.fromLabel(platform);
        if (platform == null || shareP == null) {
            finish();
        } else {
            // Set before the delayed start so that a saved state marks the login as already
            // opened.
            isLogin = true;
            // The handler's onAuthResult runs on the main thread after a 100 ms timer and is
            // dropped if the activity is destroyed first. The callback posts LoginEvent with
            // success or failure, then closes the screen.
            Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(aLong -> ShareHandlerRegistry.getHandler(shareP, WXEntryActivity.this).onAuthResult((success, result) ->
                {
                    if (!success) ToastUtils.showShortToast(result.getMessage());
                    EventBus.getDefault().post(new LoginEvent(success, result, shareP, extraData));
                    finish();
                }));
        }
    }

    /**
     * 图集分享
     */
    public static Bundle buildAlbumBundle(Album album, ShareEntityBuilder builder) {
        // Uses the same "album" and "shareEntityBuilder" keys that onArgumentsReady reads, which
        // sends initView to the album share branch.
        BundleBuilder builder1 = BundleBuilder.with("album", album);
        builder1.put("shareEntityBuilder", builder);
        return builder1.build();
    }

    /**
     * 通用的分享
     */
    public static Bundle buildBundle(ShareEntityBuilder builder) {
        BundleBuilder bundleBuilder = BundleBuilder.with("shareEntityBuilder", builder);
        return bundleBuilder.build();
    }

    /**
     * 普通登录跳转
     *
     * @param platform 平台
     */
    public static Bundle buildPlatformBundle(String platform, String extraStr, ShareEntityBuilder mBuilder) {
        // With a builder this leads to platform sharing in initView; with a null builder it leads
        // to login.
        BundleBuilder bundleBuilder = BundleBuilder.with("platform", platform);
        bundleBuilder.put("extraStr", extraStr);
        bundleBuilder.put("shareEntityBuilder", mBuilder);

        return bundleBuilder.build();
    }
}
