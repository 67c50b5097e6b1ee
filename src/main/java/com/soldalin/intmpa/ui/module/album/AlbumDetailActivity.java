/*
 * Shows one album with its name, time and view count, a banner ad, and a video player that starts
 * playing the album's video. The album comes from the "album" argument, from saved state, or from
 * a RefreshAlbumSingleEvent. mergePresenterState closes the screen when the album is null;
 * otherwise it fills the views bound in initView and sets up the player. The player's fullscreen
 * callback drives setFullScreen, which records isFullScreen so that onBackPressed can leave full
 * screen instead of closing. createContentView registers with EventBus, and onDestroy unregisters
 * and releases the ad, the player and the orientation listener.
 */
package com.soldalin.intmpa.ui.module.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.AdManager;
import app.manager.ShareEntityFactory;
import com.soldalin.intmpa.ui.base.TitleBarHelper;
import app.titlebar.TitleBarInflater;
import app.titlebar.ImageStringImageTitleBar;
import app.util.BundleBuilder;
import app.util.ImageLoadUtil;
import app.util.ObjectBundler;
import app.util.NavigationHelper;
import app.util.StatusBarUtils;
import lib.common.core.util.TimeUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.event.RefreshAlbumSingleEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;
import com.soldalin.intmpa.ui.widget.AutoToolbar;
import com.soldalin.intmpa.ui.widget.SmartPickVideo;

import icepick.State;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册/相册
 * 详情
 *
 */

public class AlbumDetailActivity extends BaseActivity {
    private LinearLayout titleLayout;

    private SmartPickVideo videoPlayer;

    private TextView nameText;

    private TextView timeText;

    private TextView viewCountText;

    private RelativeLayout adLayout;

    private AdManager adHelper;

    /**
     * Package-private so the generated Icepick class in this package can read and write it across
     * saved state.
     */
    @State(ObjectBundler.class)
    Album mAlbum;

    /// 是否是全屏状态
    private boolean isFullScreen;

    /// 根据方向自动进行全屏和恢复
    private OrientationUtils orientationUtils;

    private View contentLayout;

    //toolbar 底部的view，在title部分的背景是状态栏，在全屏的时候透明色，非全屏下白色
    private View statusBarView;

    /**
     * Uses the same "album" key that onArgumentsReady reads back.
     */
    public static Bundle buildAlbumArguments(Album album) {
        return BundleBuilder.create("album", album).build();
    }

    /**
     * toolbar 设置
     */
    private void setupToolbar() {
        // Fully qualified because the imported TitleBarConfig is the ui.base type used by
        // applyTitleBarDefaults.
        app.titlebar.TitleBarConfig title = new app.titlebar.TitleBarConfig(this);
        title.setStyle(ImageStringImageTitleBar.create());
        title.setLeftIcon(R.drawable.ic_home_title);
        title.setRightIcon(R.drawable.ic_title_share);
        // mAlbum is read at click time, so after a refresh event the newly received album is the
        // one shared.
        title.setRightClickListener(v -> {
            NavigationHelper.shareAlbum(AlbumDetailActivity.this, mAlbum, ShareEntityFactory.createShareEntity(mAlbum.getShare()));
        });
        TitleBarInflater helper = new TitleBarInflater();
        helper.inflate2(this, (ViewGroup) findViewById(android.R.id.content), title);
        ((AutoToolbar) findViewById(R.id.toolbar)).addView(helper.getContainer(), new ViewGroup.LayoutParams(-1, -1));

        // The view must exist before setStatusBarColor, which sets its background. It is placed
        // first in titleLayout with the status bar's height, so titleLayout must already be bound,
        // which initView does before calling here.
        statusBarView = new View(this);
        setStatusBarColor(getResources().getColor(android.R.color.white));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(-1, TitleBarHelper.getStatusBarHeight(this));
        titleLayout.addView(statusBarView, 0, params);
    }

    /**
     * Reads mAlbum's cover and video URLs, so this must run only after the null check in
     * mergePresenterState.
     */
    private void initVideoPlayer() {
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setNeedShowWifiTip(false);
        //增加封面
        ImageView imageView = new ImageView(this);
        videoPlayer.setThumbImageView(imageView);
        //自动旋转全屏
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.configureControls(true,false);
        videoPlayer.setShowFullAnimation(true);

        ImageLoadUtil.loadCoverImage(this, imageView, mAlbum.coverUrl);

        // Created before the fullscreen listener below is set, because setFullScreen uses it.
        orientationUtils = new OrientationUtils(this, videoPlayer);

        videoPlayer.getBackButton().setOnClickListener(view -> onBackPressed());
        videoPlayer.setFullScreenClickListener(isFull -> {
            setFullScreen(isFull);
        });
        playVideo();
    }

    /// 设置 statusbar 的颜色
    private void setStatusBarColor(int color) {
        //全屏下设置为透明色
        int white = getResources().getColor(android.R.color.white);
        int trans = getResources().getColor(android.R.color.transparent);
        // White and transparent try light status bar mode, passing true only for transparent; if
        // that fails the strip is painted black. Any other color is applied directly.
        if (color == white || color == trans) {
            if (!StatusBarUtils.trySetStatusBarLightMode(this, color == trans)) {
                //不支持改变状态栏字体颜色的默认使用全黑
                statusBarView.setBackgroundColor(getResources().getColor(android.R.color.black));
            } else {
                statusBarView.setBackgroundColor(color);
            }

        } else {
            statusBarView.setBackgroundColor(color);
        }
    }

    private void playVideo() {
        videoPlayer.setVideoUrl(mAlbum.videoUrl);
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {
        // Without an album nothing can be shown, so the screen closes; adHelper and
        // orientationUtils stay null, which onDestroy checks.
        if (mAlbum == null) {
            finish();
            return;
        }
        nameText.setText(mAlbum.name);
        timeText.setText(TimeUtils.formatTime(mAlbum.time));
        AppContainer.getInstance();
        viewCountText.setText(AppContainer.getFormattedString(R.string.mine_album_views, mAlbum.browseCount));
        adHelper = new AdManager();
        adHelper.showBanner(this, adLayout);
        initVideoPlayer();

    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        titleLayout = findViewById(R.id.llTitle);
        nameText = findViewById(R.id.tvName);
        timeText = findViewById(R.id.tvTime);
        viewCountText = findViewById(R.id.tvNum);
        adLayout = findViewById(R.id.rlAd);
        contentLayout = findViewById(R.id.llContent);
        videoPlayer = findViewById(R.id.videoPlayer);

        setupToolbar();
    }

    @Override
    protected void initListeners() {

    }


    /**
     * Example: isFull true hides the content, ad and title, makes the status strip transparent,
     * shows the player's back button and stretches the player to MATCH_PARENT. False restores all
     * three views, hides the back button and sets the height to album_player_height.
     */
    public void setFullScreen(boolean isFull) {
        int visibility;
        isFullScreen = isFull;
        // Relies on orientationUtils set in initVideoPlayer, and is called on each toggle in both
        // directions.
        orientationUtils.resolveByClick();
        if (isFull) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        contentLayout.setVisibility(visibility);
        adLayout.setVisibility(visibility);
        titleLayout.setVisibility(visibility);
        setStatusBarColor(getResources().getColor(isFull ? R.color.transparent : R.color.white));
        videoPlayer.getBackButton().setVisibility(isFull ? View.VISIBLE : View.GONE);
        // In full screen the player fills the window; otherwise it keeps its size above the
        // content.
        ViewGroup.LayoutParams size = videoPlayer.getLayoutParams();
        size.height = isFull ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(R.dimen.album_player_height);
        videoPlayer.setLayoutParams(size);
    }


    @Override
    protected void onDestroy() {
        if (adHelper != null) {
            adHelper.release();
        }
        // Releases all videos held by GSYVideoManager, not only this screen's player.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Pairs with the register call in createContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming follow the activity, so playback stops while the screen is not in
        // front.
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig defaults) {
        super.applyTitleBarDefaults(defaults);
        defaults.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
    }

    @Override
    public void onArgumentsReady(Bundle args) {
        // getSerializable yields null when the key is absent, which makes mergePresenterState
        // close the screen.
        mAlbum = (Album) args.getSerializable("album");
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // Refresh events can reach this activity from this point on.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_album_detail, parent, false);
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            // In full screen, back goes through the player's fullscreen button to leave full
            // screen instead of closing the screen.
            videoPlayer.getFullscreenButton().performClick();
        } else {
            // Clears the player callbacks before the activity closes.
            videoPlayer.setVideoAllCallBack(null);
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner is shown again each time the device returns to portrait, and only once an
        // AdManager exists.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT &&
                adHelper != null) {
            adHelper.showBanner(this, adLayout);
        }
    }

    /// 更新当前相册数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAlbumSingleEvent(RefreshAlbumSingleEvent event) {
        // Runs on the main thread. Only the field changes, so the share action uses the new album
        // on its next click while the shown texts stay as they are.
        mAlbum = event.album;
    }
}
