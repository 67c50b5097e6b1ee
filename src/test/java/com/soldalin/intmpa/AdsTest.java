/*
 * Robolectric tests of the ad gate on a locked template's download button. With no ad fill the
 * template stays locked and nothing is downloaded; with fill, the watched reward unlocks it. The
 * local server starts once when the class loads. Each test keeps its activity in screen so that
 * the @After method can tear it down and turn both ad networks' test fill off again.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;

import app.manager.AppConfigStore;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static {
        LocalServer.start();
    }

    private ActivityController<ThemeDetailActivity> screen;

    private ThemeDetailActivity lockedTemplateDetail(String id) {
        // Builds a locked template (isLock 1) with one item, whose id is the template id plus
        // "-1".
        return detail(new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Seaside\",\"isLock\":1,"
                + "\"items\":[{\"id\":\"" + id + "-1\",\"version\":11}]}", VideoTemplate.class));
    }

    private ThemeDetailActivity detail(VideoTemplate template) {
        Intent intent = new Intent().putExtras(ThemeDetailActivity.createArguments(template, false));
        screen = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup();
        return screen.get();
    }

    @After
    public void closeAndNoFill() {
        screen.pause().stop().destroy();
        MobileAds.setFillForTesting(false);
        AudienceNetworkAds.setFillForTesting(false);
    }

    @Test
    public void withNoFillALockedTemplateStaysLockedAndDoesNotDownload() {
        VideoTemplate seaside = TemplatesTest.template("t2", "v2");
        // The local data is deleted first, so any download would have to recreate the zip; the
        // zip's absence shows that none ran.
        seaside.getDefVideoTheme().deleteDataForce();
        ThemeDetailActivity detail = detail(seaside);
        HomeTest.tap(detail.findViewById(R.id.tvDown));
        LocalServer.idle(500);
        assertTrue(AppConfigStore.getInstance().isAdRequired("v2"));
        assertFalse(new java.io.File(seaside.getDefVideoTheme().getResourceZipFilePath()).exists());
    }

    @Test
    public void aWatchedRewardUnlocksTheTemplate() {
        MobileAds.setFillForTesting(true);
        AudienceNetworkAds.setFillForTesting(true);
        ThemeDetailActivity detail = lockedTemplateDetail("locked-2");
        HomeTest.tap(detail.findViewById(R.id.tvDown));
        // Polls at most 50 times at 20 ms, about one second, and stops as soon as the template no
        // longer needs an ad.
        for (int i = 0; i < 50 && AppConfigStore.getInstance().isAdRequired("locked-2"); i++) {
            LocalServer.idle(20);
        }
        assertFalse(AppConfigStore.getInstance().isAdRequired("locked-2"));
    }
}
