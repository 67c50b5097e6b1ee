/*
 * Shows a landscape preview of one video template, plays its preview video and lets the user
 * download the theme and move on. mergePresenterState reads the template restored by the
 * presenter, fills the name and lock views, starts the banner ad and plays the vertical preview.
 * The control for switching to the horizontal preview is enabled only when that preview exists.
 * The download button checks version support first, then lock status (a reward ad must finish
 * first), then calls startDownload. startDownload either jumps at once or has the presenter load
 * the theme while progress is shown. jumpToSelect then opens the image picker or hands the
 * template back as a result, and closes the screen.
 */
package com.soldalin.intmpa.ui.module.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.AdManager;
import app.manager.AppConfigStore;
import app.manager.StatisticsManager;
import app.util.BundleBuilder;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.BaseTheme;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.widget.SmartPickVideo;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(ThemeDetailPresent.class)
public class ThemeDetailActivity extends BaseActivity<ThemeDetailPresent> {
    private TextView downloadText;
    private TextView nameText;
    private RelativeLayout adLayout;
    private ImageView lockIcon;
    /**
     * Set in mergePresenterState before setupPlayer runs; horPreviewUrl stays null unless both the
     * vertical and the horizontal theme exist.
     */
    private String verPreviewUrl;
    private String horPreviewUrl;
    /**
     * Tells the switch control which preview to play next; it starts true because the vertical
     * preview plays first, so the first tap goes to horPreviewUrl.
     */
    private boolean playHorizontal = true;
    private AdManager adController;
    private SmartPickVideo videoPlayer;

    /**
     * Builds the extras that ThemeDetailPresent.restoreCustomState reads back, so both keys must
     * match the ones used there.
     */
    public static Bundle createArguments(VideoTemplate videoTemplate, boolean jumpToSelectPhotos) {
        BundleBuilder builder = BundleBuilder.with("videoTemplate", videoTemplate);
        builder.putBoolean("jumpToSelectPhotos", jumpToSelectPhotos);
        return builder.build();
    }

    private void setupPlayer(String url) {
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setNeedShowWifiTip(false);
        ImageView thumb = new ImageView(this);
        videoPlayer.setThumbImageView(thumb);

        // The second argument is true only when a horizontal preview URL was found, so a template
        // lacking either orientation gets no switch option.
        videoPlayer.configureControls(false, !TextUtils.isEmpty(this.horPreviewUrl));
        // switches between the vertical and horizontal preview
        videoPlayer.setChangeClickListener(() -> {
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
                // The URL is chosen before the flag flips: with the flag true the first tap plays
                // horPreviewUrl and sets the flag false, so the next tap plays verPreviewUrl.
                playUrl(playHorizontal ? horPreviewUrl : verPreviewUrl);
                playHorizontal = !playHorizontal;
            }
        });
        // Relies on the presenter's template being non-null, which mergePresenterState makes sure
        // of by finishing earlier when it is missing.
        ImageLoadUtil.loadThumbnail(this, thumb, getPresenter().getTemplate().getDefVideoTheme().previewCover);
        playUrl(url);
    }

    private void playUrl(String url) {
        videoPlayer.setVideoUrl(url);
        videoPlayer.startPlayLogic();
    }

    private void startDownload() {
        // Logged on every call that reaches startDownload, whether or not the theme then needs
        // loading.
        StatisticsManager.getInstance().trackEvent("app_homeuse", getPresenter().getTemplate().getDefVideoTheme().getId(), ThemeDetailActivity.class.getSimpleName());
        // When isExistsAndDel() returns true, loading is skipped and the screen jumps straight on.
        if (getPresenter().getTemplate().getDefVideoTheme().isExistsAndDel()) {
            jumpToSelect();
        } else {
            // The plain progress dialog shows until the first showStatus call replaces it with a
            // percentage dialog.
            showDefaultProgress();
            getPresenter().loadTheme(new MessageCallback() {
                @Override
                public void showText(String text) {

                }

                @Override
                public void showTextAnimated(String s, boolean phMode) {

                }

                @Override
                public void showStatus(int progress, String content) {
                    // For a progress of 45 the format argument is the text "45%".
                    showProgressDialog(AppContainer.getFormattedString(R.string.video_theme_downloading, progress + "%"), true);
                }

                @Override
                public void setLoading(boolean loading) {

                }
            });
        }
    }


    @Override
    protected void mergePresenterState(Bundle state) {

        VideoTemplate videoTemplate = getPresenter().getTemplate();
        // The template is null when the arguments lacked it; the activity closes before any view
        // or the player touches it.
        if (videoTemplate == null) {
            finish();
            return;
        }
        BaseTheme baseVerTheme = videoTemplate.getVerVideoTheme();
        BaseTheme baseHorTheme = videoTemplate.getHorVideoTheme();
        nameText.setText(videoTemplate.originName);
        lockIcon.setVisibility(videoTemplate.isLock() ? View.VISIBLE : View.GONE);
        adController = new AdManager();
        adController.showBanner(this, adLayout);
        // Both orientations are required for the switch; otherwise only the default theme's
        // preview is used, as the vertical URL.
        if (baseVerTheme != null && baseHorTheme != null) {
            verPreviewUrl = baseVerTheme.previewUrl;
            horPreviewUrl = baseHorTheme.previewUrl;
        } else {
            verPreviewUrl = videoTemplate.getDefVideoTheme().previewUrl;
        }
        setupPlayer(verPreviewUrl);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade-out to every close, including the close button and jumpToSelect.
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // adController is still null if mergePresenterState finished early.
        if (adController != null) {
            adController.destroy();
        }
        // Releases every player held by GSYVideoManager, not only this screen's.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected void initListeners() {
        observeClicksById(R.id.ivClose).subscribe(aVoid -> finish());
        observeClicks(downloadText).subscribe(aVoid -> {
            VideoTemplate template = getPresenter().getTemplate();
            // Checked before the lock, so a locked template with an unsupported version gets the
            // update dialog rather than the reward ad.
            if (!template.isSupportVersion()) {

                RemindDialogBuilder remindDialogBuilder = RemindDialogBuilder.create(this);
                remindDialogBuilder.setMessage(R.string.tip_theme_version);
                remindDialogBuilder.setConfirmText(R.string.tip_theme_version_yes);
                remindDialogBuilder.setCancelable(true);

                // The cancel-side button of the two-button dialog opens the app store rating page.
                remindDialogBuilder.setCancelListener(v -> {
                    NavigationHelper.openAppStoreRating(this);
                });

                remindDialogBuilder.buildDouble().show();

            } else if (getPresenter().getTemplate().isLock()) {
                // The template is marked as ad-watched before the download starts, and only after
                // the reward callback fires.
                adController.showRewardAd(this, () -> {
                    AppConfigStore.getInstance().markAdWatched(getPresenter().getTemplate());
                    startDownload();
                });
            } else {
                startDownload();
            }
        });
    }

    protected void jumpToSelect() {
        // The flag comes from the arguments; ThemeTypeListFragment always passes false, which
        // leads to the result branch.
        if (getPresenter().jumpToSelectPhotos) {
            NavigationHelper.openImagePickerWithTemplate(this, ThemeDetailActivity.class.getName(), null, true, getPresenter().getTemplate());
        } else {
            ThemeTypesActivity.setResultTemplate(this, getPresenter().getTemplate());
        }

        // Runs in both branches, so this screen never stays open after a successful selection.
        finish();
    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        config.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_theme_detail, parent, false);
    }

    @Override
    protected void initView(Bundle state, View root) {
        // mergePresenterState and setupPlayer read these fields, so they must be assigned before
        // either runs.
        downloadText = findViewById(R.id.tvDown);
        nameText = findViewById(R.id.tvName);
        adLayout = findViewById(R.id.rlAd);
        lockIcon = findViewById(R.id.ivLock);
        videoPlayer = findViewById(R.id.videoPlayer);
    }
}
