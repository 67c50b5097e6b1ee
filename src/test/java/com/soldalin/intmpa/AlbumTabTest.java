/*
 * Robolectric tests of the album tab in MainActivity against the local server, covering listing,
 * renaming, deleting, pull-to-refresh and the sign-in prompt shown when logged out. Albums are
 * made on the server through ApiRepository, either before the tab opens or while it is open. The
 * helpers poll the local server until the tab's presenter catches up.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import app.manager.ApiRepository;
import app.manager.UserSession;

import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.AlbumComponent;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.intmpa.ui.module.home.AlbumFragment;
import com.soldalin.intmpa.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest {
    private static AlbumFragment albumTab(MainActivity main) {
        // The tab is found by its fragment tag "TAG:1".
        return (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("TAG:1");
    }

    private static List<AlbumComponent> awaitItems(AlbumFragment tab, int count) {
        // Polls at most 500 times at 20 ms, about ten seconds. It returns the items even if the
        // count never matched, so the caller's assertion shows the mismatch.
        for (int i = 0; i < 500 && tab.getPresenter().getItems().size() != count; i++) {
            LocalServer.idle(20);
        }
        return tab.getPresenter().getItems();
    }

    @Test
    public void theTabListsAndRenamesTheUsersAlbumsAndDeletesThemOnTheServer() {
        LocalServer.start();
        LocalServer.signIn("album-tab-user");
        ApiRepository server = TemplatesTest.repository();
        Album made = LocalServer.await(server.fetchAlbum("", "v1", "Beach day", "c.png", "v.mp4")).values().get(0);
        MainActivity main = StartTest.start();
        main.showAlbumTab();
        AlbumFragment tab = albumTab(main);
        // A date header, then the album.
        List<AlbumComponent> items = awaitItems(tab, 2);
        // Type 0 marks the date header row.
        assertEquals(0, items.get(0).type);
        assertEquals(made.id, items.get(1).mAlbum.id);

        tab.getPresenter().renameAlbum(items.get(1).mAlbum, "Sea day", 1);
        // The rename changes the album object inside the list, so the test polls that same object
        // for the new name, at most 200 times.
        for (int i = 0; i < 200 && !"Sea day".equals(items.get(1).mAlbum.name); i++) {
            LocalServer.idle(20);
        }
        assertEquals("Sea day", items.get(1).mAlbum.name);

        // The reload that showing the tab started lands first.
        LocalServer.idle(1000);
        tab.getPresenter().deleteAlbum(made.id, 1, true);
        LocalServer.idle(300);
        // The deletion is checked twice: first on the server, then in the tab, which must end with
        // no items at all, header included.
        assertTrue(LocalServer.await(server.fetchAlbums(1)).values().get(0).data.list.isEmpty());
        assertEquals(0, awaitItems(tab, 0).size());
    }

    @Test
    public void aPullOnTheTabListsAnAlbumMadeOnTheServerSinceItLoaded() {
        LocalServer.start();
        LocalServer.signIn("pull-user");
        ApiRepository server = TemplatesTest.repository();
        LocalServer.await(server.fetchAlbum("", "v1", "First", "c.png", "v.mp4"));
        MainActivity main = StartTest.start();
        main.showAlbumTab();
        AlbumFragment tab = albumTab(main);
        assertEquals(2, awaitItems(tab, 2).size());
        LocalServer.idle(1000);

        LocalServer.await(server.fetchAlbum("", "v1", "Later", "c.png", "v.mp4"));
        HomeTest.pull(tab.getView().findViewById(R.id.rvList));
        // One date header covers both albums, giving three items.
        assertEquals(3, awaitItems(tab, 3).size());
        // The new album's name must also appear among the tab's laid-out views, not only in the
        // presenter's list.
        assertNotNull(HomeTest.findText(HomeTest.laidOut(tab.getView()), "Later"));
    }

    @Test
    public void aLoggedOutUserSignsInFromTheTabsPromptAndSeesTheirAlbumsThenALogoutAsksAgain() {
        UserSession.getInstance().logout();
        MainActivity main = StartTest.start();
        main.showAlbumTab();
        TextView message = albumTab(main).getView().findViewById(R.id.tvErrorText);
        // While logged out, the tab shows the login-required text in its error view.
        assertEquals(main.getString(R.string.tip_login_required), message.getText().toString());

        // The prompt -> WeChat sign-in -> the tab lists the new user's albums: none yet, and the
        // empty view opens the picker.
        main = LocalServer.signIn("new-user");
        LocalServer.idle(500);
        HomeTest.clickRow(HomeTest.findText(albumTab(main).getView(), main.getString(R.string.empty_default)));
        Intent picker = Shadows.shadowOf(main).getNextStartedActivity();
        // Started activities are taken off the queue one by one until the gallery picker turns up,
        // skipping any others started along the way.
        while (!GalleryPickActivity.class.getName().equals(picker.getComponent().getClassName())) {
            picker = Shadows.shadowOf(main).getNextStartedActivity();
        }

        // After a logout the used code no longer signs the user in: the tab asks again.
        UserSession.getInstance().logout();
        main = StartTest.start();
        main.showAlbumTab();
        LocalServer.idle(500);
        // Starting a new MainActivity after the logout must not sign the user back in.
        assertFalse(UserSession.getInstance().isLoggedIn());
        HomeTest.tap(albumTab(main).getView().findViewById(R.id.tvReloadButton));
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        // On the prompt, the reload button starts WeChat sign-in.
        assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
    }
}
