package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.manager.UserSession;
import app.util.ApiClient;

import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view measured and laid out on a 720x1280 screen, so a list binds its rows. */
    static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }

    /** Clicks the nearest view, from this one up, that handles clicks. */
    static void clickRow(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aTemplateTapOpensItsDetail() {
        LocalServer.start();
        LocalServer.signIn("home-user");
        MainActivity main = StartTest.start();
        clickRow(findText(main.findViewById(R.id.recycleView), "Seaside"));
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        while (detail != null && !ThemeDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(detail);
        assertEquals("v2", ((VideoTemplate) detail.getSerializableExtra("videoTemplate")).id);
    }

    @Test
    public void loggedOutCreateAlbumShowsTheAlbumTab() {
        UserSession.getInstance().logout();
        ApiClient.getInstance().setLoginParams(Collections.emptyMap());
        MainActivity main = StartTest.start();
        main.findViewById(R.id.vCreateAlbum).performClick();
        LocalServer.idle(20);
        View tabs = (View) main.findViewById(R.id.ivCreateAlbum).getParent();
        assertTrue(tabs.findViewById(R.id.ivVip).isSelected());
    }
}
