/*
 * Robolectric tests of three album screens: the video title dialog, the album detail page and the
 * full-screen image viewer. Each screen is built directly from arguments made by its own builder
 * method. The local server is started once for the class.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.ui.dialog.VideoTitleDialog;
import com.soldalin.intmpa.ui.module.album.AlbumDetailActivity;
import com.soldalin.intmpa.ui.module.album.LargerImageActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
    static {
        LocalServer.start();
    }

    @Test
    public void anEmptyTitleIsRefusedAndAFilledOneAccepted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the lambda record the entered text; it stays null while the
        // dialog refuses the input.
        String[] entered = {null};
        VideoTitleDialog dialog = VideoTitleDialog.show(activity, "Old", text -> entered[0] = text);
        ((EditText) dialog.findViewById(R.id.clearEditText)).setText("   ");
        HomeTest.tap(dialog.findViewById(R.id.tvSure));
        // A title of only spaces counts as empty: no callback fires, and the dialog stays open for
        // another try.
        assertNull(entered[0]);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.clearEditText)).setText("Summer");
        HomeTest.tap(dialog.findViewById(R.id.tvSure));
        assertEquals("Summer", entered[0]);
    }

    @Test
    public void albumDetailShowsTheAlbum() {
        Album album = new Album();
        album.id = "7";
        album.name = "Beach day";
        album.browseCount = 12;
        album.time = 1700000000L;
        album.videoUrl = "http://127.0.0.1/v.mp4";
        Intent intent = new Intent().putExtras(AlbumDetailActivity.buildAlbumArguments(album));
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        assertEquals("Beach day", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        // The count goes into the mine_album_views format as the string "12", so the test matches
        // whatever wording the resource has.
        assertEquals(detail.getString(R.string.mine_album_views, "12"),
                ((TextView) detail.findViewById(R.id.tvNum)).getText().toString());
    }

    @Test
    public void theImageViewerCountsPagesAndATapCloses() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("a.png", "b.png", "c.mp4"));
        Intent intent = new Intent().putExtras(LargerImageActivity.buildImageArguments(urls, 1));
        LargerImageActivity viewer = Robolectric.buildActivity(LargerImageActivity.class, intent).setup().get();
        TextView counter = viewer.findViewById(R.id.tvImageSum);
        // The counter is one-based: start index 1 of three items shows "2/3", and moving to index
        // 2 shows "3/3".
        assertEquals("2/3", counter.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.hvpImage);
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        uk.co.senab.photoview.PhotoView photo = pager.getChildAt(0).findViewById(R.id.photoView);
        // The tap is sent straight to the photo view's tap listener, which should finish the
        // viewer.
        photo.getOnViewTapListener().onViewTap(photo, 0, 0);
        assertTrue(viewer.isFinishing());
    }
}
