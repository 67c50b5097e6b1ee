/*
 * Tests the app's start. start() opens the launcher, follows the activities it starts until one is
 * MainActivity, builds that from the launcher's intent, and waits until the home list has items. A
 * static controller keeps the current main screen, and each call to start() destroys it first. The
 * tests check the home list's item count, exit on a second back press, and the update prompt with
 * the settings red dot.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldalin.intmpa.ui.module.LaunchActivity;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.home.VersionActivity;
import com.soldalin.intmpa.ui.module.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The controller is shared across calls and tests, so the next start() can tear down this
     * screen.
     */
    private static ActivityController<MainActivity> main;

    /**
     * Starts the launcher, follows it to the main screen and waits until the home list is filled.
     */
    static MainActivity start() {
        LocalServer.start();
        // One main screen at a time, as on the device.
        if (main != null) {
            // The calls follow the lifecycle order, pause, then stop, then destroy.
            main.pause().stop().destroy();
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        // The started activities of earlier screens are skipped.
        for (int i = 0; i < 100 && (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())); i++) {
            LocalServer.idle(next == null ? 50 : 0);
            next = Shadows.shadowOf(launch).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // The main screen is built with the launcher's intent, so it gets that intent's extras.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        RecyclerView list = main.get().findViewById(R.id.recycleView);
        // Idles up to 200 times 20 ms until the home adapter exists and has items.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            LocalServer.idle(20);
        }
        return main.get();
    }

    @Test
    public void launchOpensTheHomeTabWithTheServersTemplates() {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recycleView);
        // Banner, title, the 3 templates, ad, title, recommendation strip, feedback.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start();
        // The first back press only shows the exit tip.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.tip_click_exist), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdatePromptOpensAndSettingsShowTheRedDotWhenTheServerOffersAVersion() {
        MainActivity main = start();
        Intent prompt = null;
        // Idles up to 100 times 20 ms until the main screen starts an activity.
        for (int i = 0; i < 100 && prompt == null; i++) {
            LocalServer.idle(20);
            prompt = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals(VersionActivity.class.getName(), prompt.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView aboutUs = settings.findViewById(R.id.tvAboutUs);
        // Index 2 is the right-hand compound drawable, where the red dot appears.
        assertNotNull(aboutUs.getCompoundDrawables()[2]);
    }
}
