/*
 * Hosts a two-tab screen: tab 0 is MusicLibFragment and tab 1 is MusicLocalFragment, swapped
 * inside R.id.flContent by a FragmentSwitcher, with the tab views taken from the MusicTitleBar.
 * initView reads titleBar, so it relies on onTitleBarReady having stored it first. The activity
 * registers on the default EventBus when its content view is created and unregisters in onDestroy.
 * While registered, a MusicEvent carrying a song makes it return that song as a RESULT_OK extra
 * and finish. The title bar's right button opens MyMusicActivity, and tvContent opens a
 * WebActivity page.
 */
package com.soldalin.intmpa.ui.module.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.titlebar.MusicTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.BundleBuilder;
import app.util.FragmentSwitcher;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.event.MusicEvent;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.webgroup.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicActivity extends BaseActivity {

    private View[] tabViews;
    private MusicTitleBar titleBar;
    private FragmentSwitcher switcher;
    private MusicLibFragment libFragment;
    private MusicLocalFragment localFragment;

    /**
     * Finishes the activity if the switcher or either fragment is missing, and does nothing if the
     * tab is already selected. Otherwise it clears the library's selection and stops local
     * playback before switching, whichever tab is being left. Then it marks only the chosen tab
     * view as selected. Any exception, including an index outside tabViews, is printed and
     * swallowed.
     */
    private void selectTab(int index) {
        try {
            if (libFragment == null || switcher == null || localFragment == null) {
                finish();
                return;
            }
            if (tabViews[index].isSelected()) {
                return;
            }
            libFragment.resetSelection();
            localFragment.stopPlayback();
            switcher.selectTab(index);

            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setSelected(i == index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        // The assignment inside the call keeps the title bar so initView can take its tab views.
        config.setStyle(titleBar = new MusicTitleBar());


        config.setRightClickListener((v) -> NavigationHelper.startActivity(this, MyMusicActivity.class));
    }

    @Override
    protected void mergePresenterState(Bundle presenterState) {

    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Registering here is paired with the unregister in onDestroy, so events are received only
        // while the activity is alive.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_music, container, false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicEvent event) {
        // An event without a song is ignored and the activity stays open.
        if (event.music != null) {
            // The key is Music's class name, the same key MusicLibPresent.finishWithResult uses,
            // so the caller reads the song the same way from either path.
            setResult(RESULT_OK, new Intent().putExtras(
                    BundleBuilder.create(Music.class.getName(), event.music).build()));
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        // Array order must match the factory's indexes: 0 is the library and 1 is local music.
        tabViews = new View[]{
                titleBar.getMusicLibView(),
                titleBar.getLocalMusicView()
        };

        switcher = new FragmentSwitcher(getSupportFragmentManager());
        switcher.setOnTabSelectedListener(this::selectTab);
        // Index 0 builds the library fragment and any other index builds the local one. Each is
        // stored in a field as it is created so selectTab can reach it.
        switcher.setupWithFactory(R.id.flContent, savedInstanceState, 2, index -> {
            if (index == 0) {
                libFragment = new MusicLibFragment();
                return libFragment;
            }
            localFragment = new MusicLocalFragment();
            return localFragment;
        });
    }

    /**
     * Returns the "action" int extra, or 0 when the intent is null or has no such extra.
     */
    public static int getAction(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra("action", 0);
    }

    @Override
    protected void initListeners() {
        for (int i = 0; i < 2; i++) {
            // k copies i so each click lambda captures its own tab index rather than the loop
            // variable.
            int k = i;
            observeClicks(tabViews[i])
                    .subscribe((s) -> selectTab(k));
        }
        observeClicksById(R.id.tvContent)
                .subscribe((view) -> {
                    NavigationHelper.startActivityWithBundle(this, WebActivity.class,
                            WebActivity.createArguments(WebData.newInstance("https://audionautix.com/")));
                });
    }
}
