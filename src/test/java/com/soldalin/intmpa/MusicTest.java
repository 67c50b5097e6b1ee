/*
 * Tests the music screens against the local server and a test media store. The library tab loads
 * types and songs from the server; downloading a song finishes the activity and keeps the song as
 * a favourite in the "music_mine" preference. My Music lists and removes favourites, the search
 * lists the server's matches, and the local tab lists only the device's MP3s from
 * MediaStoreProvider.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.provider.MediaStore;
import android.widget.EditText;

import app.manager.AppConfigStore;
import app.util.FileUtils;
import app.util.PreferenceStore;

import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.MusicType;
import com.soldalin.intmpa.ui.module.music.MusicActivity;
import com.soldalin.intmpa.ui.module.music.MusicLibFragment;
import com.soldalin.intmpa.ui.module.music.MusicListFragment;
import com.soldalin.intmpa.ui.module.music.MusicLocalFragment;
import com.soldalin.intmpa.ui.module.music.MyMusicActivity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLibraryShowsTheServersTypesAndADownloadBecomesAFavourite() {
        LocalServer.start();
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // "TAG:0" is the library tab's fragment tag; the local tab below is "TAG:1".
        MusicLibFragment library = (MusicLibFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG:0");
        // The presenter fills this same list in place, so polling its size sees the server's
        // answer.
        List<MusicType> types = library.getPresenter().getTypes();
        for (int i = 0; i < 200 && types.isEmpty(); i++) {
            LocalServer.idle(20);
        }
        assertEquals(2, types.size());
        assertEquals("Happy", types.get(0).name);
        // The first type comes selected, and its songs fill the first child list fragment.
        assertTrue(types.get(0).isSelect);
        MusicListFragment list = (MusicListFragment) library.getChildFragmentManager().getFragments().get(0);
        for (int i = 0; i < 200 && list.getPresenter().getItems().size() < 2; i++) {
            LocalServer.idle(20);
        }
        assertEquals("Party Time", list.getPresenter().getItems().get(1).name);

        Music music = new Music();
        music.id = "a3";
        music.name = "Quiet Lake";
        // A second start returns the running server, whose base URL serves files from
        // stubs/server/data.
        music.url = LocalServer.start().getBaseUrl() + "files/tone-a3.mp3";
        File target = new File(FileUtils.getThemeMusicPath("a3-test"));
        library.getPresenter().downloadMusic(music, 0, target, null, true);
        // A finished download ends with the activity finishing, which the loop polls for, up to
        // 200 rounds.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            LocalServer.idle(20);
        }
        // The byte count matches the file under stubs/server/data, so the whole file reached the
        // music's path.
        assertEquals(new File("stubs/server/data/files/tone-a3.mp3").length(), new File(music.getMusicPath()).length());
        assertTrue(activity.isFinishing());
        // The favourite is kept as a preference string that contains the song's name.
        assertTrue(PreferenceStore.getAppPrefs().getString("music_mine").contains("Quiet Lake"));
    }

    @Test
    public void myMusicListsTheFavouritesAndDeletesOne() throws Exception {
        Music music = new Music();
        music.id = "a1";
        music.name = "Sunny Day";
        music.url = "http://127.0.0.1/files/tone-a1.mp3";
        // Only the local file is made, at the path getMusicPath gives; nothing is downloaded.
        File file = new File(music.getMusicPath());
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Clearing music_mine first leaves exactly one favourite, the one added next.
        PreferenceStore.getAppPrefs().putString("music_mine", null);
        AppConfigStore.getInstance().addFavoriteMusic(music);
        MyMusicActivity activity = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        List<Music> items = activity.getPresenter().getItems();
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            LocalServer.idle(20);
        }
        assertEquals("Sunny Day", items.get(0).name);
        // Removing takes the entry out of the presenter's list and deletes its local file.
        activity.getPresenter().removeMusic(items.get(0), 0);
        LocalServer.idle(50);
        assertTrue(items.isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void aSearchListsTheServersMatchesOnceTypingPauses() {
        LocalServer.start();
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        MusicLibFragment library = (MusicLibFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG:0");
        ((EditText) library.getView().findViewById(R.id.etSearch)).setText("lake");
        // Typing starts the search; the presenter's list fills once the server answers, polled for
        // up to 150 rounds of 20 ms.
        List<Music> found = library.getPresenter().getItems();
        for (int i = 0; i < 150 && found.isEmpty(); i++) {
            LocalServer.idle(20);
        }
        assertEquals(1, found.size());
        assertEquals("Quiet Lake", found.get(0).name);
    }

    @Test
    public void theLocalTabListsTheDevicesMp3sOnly() throws Exception {
        MediaStoreProvider.install();
        File mp3 = folder.newFile("walk.mp3");
        // Both files are audio in the "Music" bucket and 2000 ms long, added at 1 and 3 seconds;
        // only the MIME type and extension differ, so the single listed item must be the mp3.
        MediaStoreProvider.add(mp3, "audio/mpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, "Music", 1, 2000);
        MediaStoreProvider.add(folder.newFile("song.ogg"), "audio/ogg", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, "Music", 3, 2000);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        HomeTest.tap(activity.findViewById(R.id.vMusicLocal));
        // The local tab's fragment is added by the tab switch and found after a short idle.
        LocalServer.idle(50);
        MusicLocalFragment local = (MusicLocalFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG:1");
        List<Music> items = local.getPresenter().getItems();
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            LocalServer.idle(20);
        }
        assertEquals(1, items.size());
        // A local item's url is the file's absolute path, not a server URL.
        assertEquals(mp3.getAbsolutePath(), items.get(0).url);
    }
}
