/*
 * Gesture helpers shared with GalleryTest, plus two home-screen tests. Each gesture first checks,
 * through assertShown, that the view is laid out, visible, sized and inside its window; it idles
 * LocalServer first so pending layout runs. It then clicks, long-presses, or sends MotionEvents to
 * the view or its root, as a finger would. The tests start MainActivity through StartTest.start
 * and read the started intents or the view state afterwards.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.manager.UserSession;

import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Depth-first: a hidden view returns null for its whole subtree, and the first shown TextView
     * whose text equals the given text wins.
     */
    static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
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

    /** The view after its window's layout pass, so a list has bound its rows. */
    static <V extends View> V laidOut(V view) {
        // idle(0) runs pending main-thread work, including the layout pass.
        LocalServer.idle(0);
        return view;
    }

    /** Clicks the nearest view, from this one up, that handles clicks. */
    static void clickRow(View view) {
        // Some ancestor must have a click listener; otherwise the walk leaves the view tree and
        // fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static void assertShown(View view) {
        LocalServer.idle(0);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped.
        assertTrue(view + " does not show", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(shown));
        View window = view.getRootView();
        // The visible rect must overlap the window's bounds.
        assertTrue(view + " lies outside its window", shown.intersect(0, 0, window.getWidth(), window.getHeight()));
    }

    /** Presses and holds a control that shows, as a user does to start a drag. */
    static void longPress(View view) {
        assertShown(view);
        // performLongClick returns false when no long-click handler took it.
        assertTrue(view + " takes no long press", view.performLongClick());
    }

    /** Pulls a list down by half its height with a finger's touches on its window. */
    static void pull(View list) {
        assertShown(list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View window = list.getRootView();
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        // Dispatched on the root, so parents can intercept the drag as they do with real touches.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of height / 40 add up to half the height: an 800 px list moves 20 px
            // per step, 400 px in all. Moves are 16 ms apart, and the up comes 336 = 21 × 16 ms
            // after the down.
            y += list.getHeight() / 40f;
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 336, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a control as a user does: it shows, with a size, inside its window. */
    static void tap(View view) {
        assertShown(view);
        if (!view.performClick()) {
            // A control with no click listener takes the touches themselves.
            long now = SystemClock.uptimeMillis();
            // Coordinates are relative to the view, at its centre, because the events go to the
            // view itself.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void aTemplateTapOpensItsDetail() {
        LocalServer.start();
        LocalServer.signIn("home-user");
        MainActivity main = StartTest.start();
        RecyclerView list = main.findViewById(R.id.recycleView);
        View seaside = null;
        // Scrolls 200 px at a time, up to 10 times, until a shown "Seaside" text appears; if none
        // appears, clickRow gets null and fails.
        for (int i = 0; i < 10 && (seaside = findText(list, "Seaside")) == null; i++) {
            list.scrollBy(0, 200);
            LocalServer.idle(0);
        }
        clickRow(seaside);
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        // Skips other started activities until the ThemeDetailActivity intent, or until none
        // remain.
        while (detail != null && !ThemeDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(detail);
        assertEquals("v2", ((VideoTemplate) detail.getSerializableExtra("videoTemplate")).id);
    }

    @Test
    public void loggedOutCreateAlbumShowsTheAlbumTab() {
        UserSession.getInstance().logout();
        MainActivity main = StartTest.start();
        tap(main.findViewById(R.id.vCreateAlbum));
        LocalServer.idle(20);
        View tabs = (View) main.findViewById(R.id.ivCreateAlbum).getParent();
        // ivVip is looked up within the parent of ivCreateAlbum and must be selected after the
        // tap.
        assertTrue(tabs.findViewById(R.id.ivVip).isSelected());
    }
}
