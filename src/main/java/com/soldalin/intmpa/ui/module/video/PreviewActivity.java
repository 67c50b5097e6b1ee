/*
 * Hosts the video preview screen: a layered render view with a cover image and a watermark,
 * playback controls, vertical and horizontal theme tabs, and three fragments (theme, music and
 * edit) switched by tabs. Most state lives in the LayersManager singleton. The presenter loads
 * themes and exports images, reports progress through the data source set in mergePresenterState,
 * and hands layers to onLayersLoaded. The render view is detached on a RemoveCanvasEvent and
 * rebuilt from its saved layout params when the publish screen returns OK. Lifecycle callbacks
 * pause and resume rendering. onDestroy releases ads, the event bus registration, the renderer,
 * the controls and LayersManager.
 */
package com.soldalin.intmpa.ui.module.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.AdManager;
import app.manager.StatisticsManager;
import app.video.layers.LayersManager;
import app.util.FragmentSwitcher;
import app.util.NavigationHelper;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.event.RemoveCanvasEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.BaseFragment;
import com.soldalin.intmpa.ui.base.TitleBarConfig;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.music.MusicTabFragment;
import com.soldalin.intmpa.ui.module.viewLayers.LayersVideoViews;
import com.soldalin.intmpa.ui.module.viewLayers.MultipleVideosLayerViews;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.widget.VideoRelativeLayout;

import nucleus5.factory.RequiresPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(PreviewPresent.class)
public class PreviewActivity extends BaseActivity<PreviewPresent> {
    private View statusBarView;
    private TextView verticalTab;
    private TextView horizontalTab;
    private LinearLayout directionLayout;
    private LinearLayout videoControlLayout;
    private LinearLayout selectLayout;
    private ImageView closeButton;
    private ImageView saveButton;
    private ImageView voiceButton;
    /**
     * Index 0 is theme, 1 is music and 2 is edit, matching the fragment order in initView and
     * every getFragment index used here.
     */
    private TextView[] tabViews = new TextView[3];
    private FragmentSwitcher fragmentSwitcher;

    private VideoRelativeLayout layerParent; //特效父容器
    private MultipleVideosLayerViews layerViews; //视频渲染视图控件
    private View logoView; // logo水印
    private ImageView coverView; // 封面(渲染时预览图)
    private PreviewControl previewControl;
    /**
     * Saved by removeCanvas, so a render view rebuilt after publishing gets the same size and
     * position.
     */
    private RelativeLayout.LayoutParams layerLayoutParams;
    /**
     * Updated only by onPreparedListener and reset in onStop, so the next prepared callback after
     * a restart counts as a change.
     */
    private boolean isPlaying; // 渲染是否准备完成
    /**
     * Set when the edit screen returns OK and consumed once in onResume, which runs after
     * onActivityResult, to trigger a full re-render.
     */
    private boolean needsReload;
    private AdManager adManager;

    /**
     * The "path" and "videoTemplate" keys are read back in mergePresenterState and initView.
     */
    public static Bundle createArguments(ArrayList<String> result, VideoTemplate template) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path", result);
        bundle.putSerializable("videoTemplate", template);
        return bundle;
    }

    private void initLogo() {
        LayersManager.getInstance().setReady(true); // 默认显示水印
        logoView.setVisibility(View.VISIBLE); // 显示水印
    }

    @Override
    protected void mergePresenterState(Bundle savedState) {
        // Progress may be reported off the main thread, so it is posted to the UI thread. A
        // failure with a message shows that message. Without a message it shows the generic
        // loading text when totalNum is 0, and otherwise a count such as 3 of 10. Success shows
        // the render text.
        getPresenter().setDataSource(event -> runOnUiThread(() -> {
            if (!event.isSuccess) {
                if (!TextUtils.isEmpty(event.message)) {
                    showProgressDialog(event.message, true);
                } else {
                    showProgressDialog(
                            event.totalNum == 0 ? getString(R.string.loading_theme_image)
                                    : AppContainer.getFormattedString(R.string.loading_theme_image_count, event.currentPos, event.totalNum),
                            true);
                }
            } else {
                showProgressDialog(getString(R.string.loading_theme_render), false);
            }
        }));
        // The screen cannot work without export paths, so it closes at once; getExtras is assumed
        // to be non-null.
        ArrayList<String> urls = this.getIntent().getExtras().getStringArrayList("path");
        if (urls == null) {
            finish();
            return;
        }

        LayersManager.getInstance().setExportPaths(urls);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit fragment's loading flag is cleared and it reloads now, while the preview itself
        // re-renders in onResume because of needsReload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            needsReload = true; // 设置为true，重新导数据
            EditFragment fragment = (EditFragment) fragmentSwitcher.getFragment(2);
            fragment.setPresenterLoading(false);
            fragment.onAction(); // 编辑后回到编辑页面，重新加载预览
        } else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // 重新渲染回调
            onPlayStateChanged(false, true);
        } else if (requestCode == 18) { // 发布完成
            if (layerParent == null && layerLayoutParams == null) {
                this.finish();
                return;
            } else {
                updateLogoVisibility();
            }

            // The render view is rebuilt. autoRelease is turned back on, and removeCanvas(null)
            // detaches any current view and saves its params. A new view gets the same prepared
            // listener and params and is inserted at index 0, so it draws beneath its sibling
            // overlays. The layers are then reloaded with isResume true, so the fragments are not
            // refreshed.
            if (resultCode == Activity.RESULT_OK) {
                LayersManager.getInstance().setAutoRelease(true);
                coverView.setVisibility(View.VISIBLE);
                showProgressDialog(getString(R.string.loading_theme_render), false);
                removeCanvas(null);
                layerViews = new MultipleVideosLayerViews(this);
                layerViews.setOnPreparedListener(onPreparedListener);
                layerViews.setLayoutParams(layerLayoutParams);
                layerParent.addView(layerViews, 0); // 设置渲染布局
                onLayersLoaded(LayersManager.getInstance().getLayers(), true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In portrait outside full screen, back asks for confirmation when a theme is loaded and
        // leaves directly otherwise. In landscape or full screen it only leaves full screen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && !layerParent.isFullScreen()) {
            if (LayersManager.getInstance().getTheme() != null) {
                RemindDialogBuilder builder = RemindDialogBuilder.create(this);
                builder.setMessage(R.string.dialog_video_edit);
                builder.setConfirmText(R.string.dialog_continue);
                builder.setCancelText(R.string.dialog_exit);
                builder.setConfirmListener(v -> {
                    super.onBackPressed();
                });
                builder.buildDouble().show();
            } else {
                super.onBackPressed();
            }
        } else {
            setFullScreen(false); // 退出全屏
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before any theme is loaded there are no layers, and the chrome is left as it is.
        if (LayersManager.getInstance().getLayers() != null) {
            updateLayoutForOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }
        onPreparedListener = null;
        PreferenceStore.getAppPrefs().putString("watch_ad", "");
        // Matches the register call in createContentView.
        EventBus.getDefault().unregister(this);
        getPresenter().setDataSource(null);
        if (layerViews != null) {
            layerViews.stopRender();
            layerViews.clearLayers();
        }

        if (previewControl != null) {
            previewControl.release();
            previewControl = null;
        }

        // Released last, after the renderer has stopped using its layers.
        LayersManager.getInstance().release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Only gallery results tagged with this activity's class name and holding at least one
        // item are handled. The current layers are cleared and covered while the presenter exports
        // the new images, and the edit fragment is marked as loading.
        if (PreviewActivity.class.getName().equals(event.extraData) && !event.data.isEmpty()) {
            showDefaultProgress();
            layerViews.clearLayers();
            coverView.setVisibility(View.VISIBLE);
            getPresenter().startExport(event.data);
            ((EditFragment) fragmentSwitcher.getFragment(2)).setPresenterLoading(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (previewControl != null) {
            previewControl.onPause();
        }
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewControl != null) {
            previewControl.onResume();
        }

        // With a pending reload the preview re-renders. Otherwise the view resumes, the layers
        // resume unless the controls are still in their initial state, and if the theme fragment
        // applies a pending template the cover stays up until rendering is prepared.
        if (layerViews != null) {
            if (needsReload) {
                needsReload = false;
                reRender();
            } else {
                layerViews.onResume();
                if (!previewControl.isInitial()) {
                    LayersManager.getInstance().resumeLayers();
                }
                if (((ThemeFragment) fragmentSwitcher.getFragment(0)).applyPendingTemplate()) {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        // Cleared here so that a prepared callback after a restart passes the change check and
        // hides the cover again.
        isPlaying = false;
        super.onStop();
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(view -> onBackPressed());
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> {
                selectTab(index);
            });
        }
        saveButton.setOnClickListener(view -> {
            // Saving needs a loaded theme. The second music is passed on only when its path is
            // non-empty and the file exists, and null otherwise. autoRelease is turned off so the
            // layers survive while the publish screen, request 18, is open.
            if (checkThemeSelected()) return;
            Music music2 = getPresenter().getMusic2();
            Music music = TextUtils.isEmpty(music2.getMusicPath()) || !new File(music2.getMusicPath()).exists() ? null : music2;
            LayersManager.getInstance().setAutoRelease(false);
            StatisticsManager.getInstance().onEvent("app_works", PreviewActivity.class.getSimpleName());
            NavigationHelper.startActivityWithRequestCode(this, PublishActivity.class, PublishActivity.buildArguments(music, previewControl.getDuration(), layerViews.getWidth()), 18);
        });
        findViewById(R.id.ivFullScreen).setOnClickListener(v -> {
            if (checkThemeSelected()) return;
            setFullScreen(true);
        });
        voiceButton.setOnClickListener(v -> {
            if (checkThemeSelected()) return;
            if (LayersManager.getInstance().getExtraLayer() != null) {
                // Selected means the extra layer is audible and the video layer is unmuted;
                // deselecting makes the extra layer silent and mutes the video.
                voiceButton.setSelected(!voiceButton.isSelected());
                LayersManager.getInstance().getExtraLayer().setAudible(voiceButton.isSelected());
                LayersManager.getInstance().getVideoLayer().setMute(!voiceButton.isSelected());
            }
        });

        logoView.setOnClickListener(v -> {
            if (checkThemeSelected()) return;
            // The cancel button of this dialog, not the confirm button, starts the reward ad. When
            // the reward is granted, the ready flag is cleared, which updateLogoVisibility reads
            // to hide the watermark.
            if (adManager == null) return;
            RemindDialogBuilder builder = RemindDialogBuilder.create(this);
            builder.setMessage(R.string.dialog_remove_watermark);
            builder.setCancelListener(v1 -> {
                adManager.showRewardAd(this, () -> {
                    LayersManager.getInstance().setReady(false);
                    updateLogoVisibility();
                });
            });
            builder.buildDouble().show();
        });

        layerViews.setOnPreparedListener(onPreparedListener);

        verticalTab.setOnClickListener(v -> {
            // The vertical theme is applied at once, while the horizontal one is fetched first
            // through the presenter behind a progress dialog. Both ignore taps on an already
            // selected tab or when there is no template.
            if (verticalTab.isSelected() || LayersManager.getInstance().getTemplate() == null) {
                return;
            } else {
                applyTheme(LayersManager.getInstance().getTemplate().getVerVideoTheme(), true);
            }
        });

        horizontalTab.setOnClickListener(v -> {
            if (horizontalTab.isSelected() || LayersManager.getInstance().getTemplate() == null) {
                return;
            } else {
                showProgressDialog(getString(R.string.loading_theme_down), true);
                getPresenter().fetchTheme(LayersManager.getInstance().getTemplate().getHorVideoTheme());
            }
        });
    }

    public boolean checkThemeSelected() {
        // Null layers mean no theme has been applied yet. Callers return early on true after the
        // toast.
        if (LayersManager.getInstance().getLayers() == null) {
            ToastUtils.showShortToast(R.string.tip_select_theme);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeCanvas(RemoveCanvasEvent event) {
        // The params are saved before the view is detached so it can be rebuilt later. layerViews
        // is nulled, so the null checks elsewhere skip the missing view until then.
        LayersManager.getInstance().setAutoRelease(true);
        if (layerViews != null && layerParent != null) {
            layerLayoutParams = (RelativeLayout.LayoutParams) layerViews.getLayoutParams();
            layerViews.stopRender();
            layerParent.removeView(layerViews);
            layerViews = null;
        }
    }

    public void pausePlayback() { // 停止渲染
        if (layerViews != null) {
            layerViews.onPause();
        }
    }

    public void resumePlayback() {
        // Unlike pausePlayback, this does not check for a detached render view.
        layerViews.onResume();
    }

    public void showRendering() {
        showProgress(getString(R.string.loading_theme_render));
        coverView.setVisibility(View.VISIBLE);
        previewControl.stop();
    }

    public void reRender() {
        // Frame images are applied to the layers first, then the rendering state is shown and the
        // presenter reloads the preview.
        LayersManager.getInstance().applyFrameImages();
        showRendering();
        getPresenter().loadPreview();
    }

    public void updateLogoVisibility() {
        // The watermark shows only in portrait, outside full screen, and while LayersManager
        // reports ready.
        int visibility = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !layerParent.isFullScreen() ? View.VISIBLE : View.GONE;
        logoView.setVisibility(visibility == View.VISIBLE && LayersManager.getInstance().isReady() ? View.VISIBLE : View.GONE);
    }


    public void refreshThemeFragment(boolean reset) {
        ((VoidAction) fragmentSwitcher.getFragment(0)).onAction();
    }

    @SuppressLint("RestrictedApi")
    public void setFullScreen(boolean fullScreen) {
        // Without a theme nothing happens. Entering is ignored when already landscape or full
        // screen, and leaving is ignored when neither. Wide-screen themes rotate the activity,
        // while other themes resize the parent in place and update the chrome directly.
        if (LayersManager.getInstance().getTheme() == null) return;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullScreen) { //全屏
            if (isLandscape || layerParent.isFullScreen()) return;
        } else {
            if (!(isLandscape || layerParent.isFullScreen())) return;
        }
        previewControl.setControlsVisible(fullScreen);
        if (LayersManager.getInstance().getTheme().isWideScreen()) {
            setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            layerParent.setParentSize(fullScreen); // 设置适配屏幕
            updateLayoutForOrientation(!fullScreen);
        }
    }

    private void updateLayoutForOrientation(boolean isPortrait) {
        // In portrait all chrome is shown. The direction tabs appear only when the template has
        // both a vertical and a horizontal theme.
        directionLayout.setVisibility(LayersManager.getInstance().getTemplate() != null
                && LayersManager.getInstance().getTemplate().hasVerHorTheme()
                && isPortrait ? View.VISIBLE : View.GONE);
        videoControlLayout.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        selectLayout.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        findViewById(R.id.flContent).setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        if (statusBarView != null) {
            statusBarView.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        }
        updateLogoVisibility();
    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        config.setMode(TitleBarConfig.TitleBarMode.BELOW_STATE_BAR);
        config.setBackgroundRes(R.color.c_242424);
    }

    public void setTabSelected(boolean b) {
        verticalTab.setSelected(b);
        horizontalTab.setSelected(!b);
    }

    private void selectTab(int page) {
        // Until a theme is loaded only the theme tab can be opened; any other tab just shows the
        // toast.
        if (LayersManager.getInstance().getLayers() == null && page != 0) {
            checkThemeSelected();
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == page);
        }
        fragmentSwitcher.selectTab(page);
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_preview, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        this.statusBarView = findViewById(R.id.statusBarId);
        this.verticalTab = findViewById(R.id.tvVertical);
        this.horizontalTab = findViewById(R.id.tvHorizontal);
        this.directionLayout = findViewById(R.id.llDirection);
        this.videoControlLayout = findViewById(R.id.llVideoControl);
        this.selectLayout = findViewById(R.id.llSelect);
        this.closeButton = findViewById(R.id.ivClose);
        this.saveButton = findViewById(R.id.ivSave);
        this.tabViews[0] = findViewById(R.id.tvTheme);
        this.tabViews[1] = findViewById(R.id.tvMusic);
        this.tabViews[2] = findViewById(R.id.tvEdit);
        this.coverView = findViewById(R.id.ivCover);
        this.logoView = findViewById(R.id.ivLogo);
        initLogo();
        this.voiceButton = findViewById(R.id.ivVoice);
        this.voiceButton.setSelected(true);
        this.layerParent = findViewById(R.id.layerViewParent);
        this.layerViews = findViewById(R.id.layerView);
        // The back action is handed to the controls so their own back button behaves like the
        // system back key.
        this.previewControl = new PreviewControl(this, findViewById(R.id.rlRootView), findViewById(R.id.seekBar),
                findViewById(R.id.tvCurrentTime), findViewById(R.id.tvTotalTime),
                findViewById(R.id.ivPlay), this::onBackPressed);

        BaseFragment[] fragments = new BaseFragment[]{
                ThemeFragment.newInstance((VideoTemplate) getIntent().getExtras().getSerializable("videoTemplate")),
                new MusicTabFragment(), new EditFragment()
        };
        this.fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager());
        this.fragmentSwitcher.setOnTabSelectedListener(position -> {
            selectTab(position);
        });
        this.fragmentSwitcher.setupFragments(R.id.flContent, savedInstanceState, fragments);
        adManager = new AdManager();
    }

    public void onMusicSelected(Music music) {
        getPresenter().setMusic(music);
        previewControl.seekTo(0);
        previewControl.dispatchState(PlayState.PLAY);
        voiceButton.setSelected(true);
    }

    public void onTemplateSelected(VideoTemplate template) {
        // Re-selecting the current template does nothing. The vertical tab is marked when the
        // default theme is the same object as the vertical theme.
        if (template == null || layerViews == null) return;
        if (!template.equals(LayersManager.getInstance().getTemplate())) {
            directionLayout.setVisibility(template.hasVerHorTheme() ? View.VISIBLE : View.GONE);
            setTabSelected(template.getDefVideoTheme() == template.getVerVideoTheme());
            applyTheme(template.getDefVideoTheme(), template.getDefVideoTheme() == template.getVerVideoTheme());
        }
    }

    protected void applyTheme(VideoTheme theme, boolean isVer) {
        if (theme == null || layerViews == null) return;
        // Re-applying the current theme is skipped. Otherwise the old layers are cleared under the
        // cover, and the aspect ratio is set before prepareRenderData, whose result the presenter
        // keeps as its ratio, and then the preview starts.
        if (!theme.equals(getPresenter().getTheme())) {
            showDefaultProgress();
            coverView.setVisibility(View.VISIBLE);
            layerViews.clearLayers();
            layerParent.setAspectRatio(theme.width, theme.height); // 设置布局比例
            getPresenter().setRatio(layerParent.prepareRenderData(this,
                    theme.width, theme.height)); // 准备渲染图片数据
            getPresenter().startPreview(theme, isVer);
        }
    }

    public void onLayersLoaded(List<Layer> layers, boolean isResume) {
        layerViews.reset();
        layerViews.setLayers(layers, previewControl, isResume);

        // When resuming after publishing, the fragments and the voice toggle keep their state.
        if (!isResume) {
            refreshThemeFragment(true);
            ((VoidAction) fragmentSwitcher.getFragment(1)).onAction();
            ((VoidAction) fragmentSwitcher.getFragment(2)).onAction();
            voiceButton.setSelected(true);
        }
    }

    private LayersVideoViews.OnPreparedListener onPreparedListener = isPrepared -> {
        // Acting only on a change keeps repeated callbacks from flickering the cover; the UI work
        // is posted because the callback may come off the main thread.
        if (isPrepared != isPlaying) {
            isPlaying = isPrepared;
            runOnUiThread(() -> {
                if (isPrepared) {
                    hideProgressDialog();
                }
                coverView.setVisibility(isPrepared ? View.INVISIBLE : View.VISIBLE);
            });
        }
    };

    public void seekToDetail(ImageDetail detail) {
        // Frame index 0 or below is ignored. The seek time in milliseconds is frame × 1000 / fps,
        // so frame 45 at 30 fps seeks to 1500 ms.
        if (detail.getEditFrameIndex() <= 0)
            return;

        VideoTheme theme = LayersManager.getInstance().getTheme();
        float unitTime = 1000f / theme.getFps();
        previewControl.dispatchState(PlayState.PAUSE);
        previewControl.seekTo((int) (detail.editFrameIndex * unitTime));
    }

    public void onPlayStateChanged(boolean changeState, boolean play) {
        // changeState true always pauses. Otherwise playback resumes, and with play true it first
        // seeks back to the start.
        if (!changeState) {
            if (play) {
                previewControl.seekTo(0);
            }
            previewControl.dispatchState(PlayState.PLAY);
        } else {
            previewControl.dispatchState(PlayState.PAUSE);
        }
    }
}
