/*
 * Robolectric tests of the video-template flow, run against the local server that the static block
 * starts. They cover four cases: the theme-type browser lists the server's types and the first
 * type's templates, a free template downloads and opens the gallery picker, a preview load unzips
 * a theme and reads its clips, and a checksum mismatch deletes the archive and reports code -1.
 * The helpers reach the app's ApiRepository through an injected UploadImagesPresent, and
 * template() picks a template by id from page 1 of a type. Each test that loads a theme deletes
 * its local data first, so the download really runs.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import app.manager.ApiRepository;
import app.network.ErrorResult;
import app.video.layers.CacheManager;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;
import com.soldalin.intmpa.ui.module.video.ThemeTypeListFragment;
import com.soldalin.intmpa.ui.module.video.ThemeTypesActivity;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    static {
        // Started before any test, because the helpers and the activities below fetch from it.
        LocalServer.start();
    }

    /**
     * Lends the repository that injection from AppContainer's component puts into an
     * UploadImagesPresent, so the calls go through the same wiring the app uses.
     */
    static ApiRepository repository() {
        UploadImagesPresent present = new UploadImagesPresent();
        present.injectDependencies(AppContainer.getInstance().getAppComponent());
        return present.dataManager;
    }

    /** A template of a theme type as the server lists it. */
    static VideoTemplate template(String typeId, String id) {
        // Waits for the fetch and searches the list in its first emitted value; an id that is not
        // on page 1 of the type fails with an AssertionError naming that id.
        for (VideoTemplate template : LocalServer.await(repository().fetchVideoTemplates(1, typeId)).values().get(0).data.list) {
            if (template.id.equals(id)) return template;
        }
        throw new AssertionError(id);
    }

    @Test
    public void theBrowserShowsTheServersTypesAndTheFirstTypesTemplates() {
        ThemeTypesActivity types = Robolectric.buildActivity(ThemeTypesActivity.class, new Intent()).setup().get();
        RecyclerView tabs = types.findViewById(R.id.rvList);
        // Polls in 20 ms steps, at most 200 times, until there are at least two tabs and a
        // fragment is attached; the index-1 read below needs the second type.
        for (int i = 0; i < 200 && (tabs.getAdapter().getItemCount() < 2 || types.getSupportFragmentManager().getFragments().isEmpty()); i++) {
            LocalServer.idle(20);
        }
        assertEquals("Travel", types.getPresenter().getThemeTypes().get(1).name);
        ThemeTypeListFragment list = (ThemeTypeListFragment) types.getSupportFragmentManager().getFragments().get(0);
        // The fragment loads its templates on its own, so it is polled separately.
        for (int i = 0; i < 200 && list.getPresenter().getItems().isEmpty(); i++) {
            LocalServer.idle(20);
        }
        assertEquals(1, list.getPresenter().getItems().size());
        assertEquals("Balloons", list.getPresenter().getItems().get(0).originName);
    }

    @Test
    public void aFreeTemplateDownloadsAndOpensThePickerWithIt() {
        LocalServer.signIn("template-user");
        VideoTemplate balloons = template("t1", "v1");
        VideoTheme theme = balloons.getDefVideoTheme();
        // Removes any earlier download, so the tap must fetch the theme and the last assertion
        // depends on this run alone.
        theme.deleteDataForce();
        Intent intent = new Intent().putExtras(ThemeDetailActivity.createArguments(balloons, true));
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        HomeTest.tap(detail.findViewById(R.id.tvDown));
        Intent next = null;
        // Allows up to 300 idles of 20 ms for the download and the next activity; if none starts,
        // next stays null and the class check below throws a NullPointerException.
        for (int i = 0; i < 300 && next == null; i++) {
            LocalServer.idle(20);
            next = Shadows.shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(GalleryPickActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives the template inside the serialized gallery config under
        // "galleryConfig".
        GalleryConfig config = (GalleryConfig) next.getSerializableExtra("galleryConfig");
        assertEquals("v1", config.getVideoTemplate().id);
        assertTrue(theme.isExistsAndDel());
    }

    @Test
    public void loadingForPreviewUnzipsTheThemeAndReadsItsClips() {
        VideoTheme theme = template("t1", "v1").getDefVideoTheme();
        theme.deleteDataForce();
        // The first emitted value is the theme, with the clip data read from the files just
        // unzipped.
        VideoTheme loaded = LocalServer.await(CacheManager.getInstance().loadTheme(repository(), theme, true, null)).values().get(0);
        assertEquals(1, loaded.getClipData().getClipDetails().size());
        // The music URL resolves to the theme's local resource path, not to a server address.
        assertEquals(theme.getResourcePath("music.m4a"), loaded.getClipData().getMusic().url);
        assertTrue(new File(theme.getResourcePath("bg1.mp4")).isFile());
    }

    @Test
    public void aDownloadWithABadChecksumIsDeletedAndReported() {
        VideoTheme theme = template("t1", "v1").getDefVideoTheme();
        theme.deleteDataForce();
        theme.dataMd5 = "00000000000000000000000000000000";
        // await lets the load finish, so errors() holds the failure; the first error is cast to
        // ErrorResult, and any other type would fail the test with a ClassCastException.
        TestObserver<VideoTheme> load = LocalServer.await(CacheManager.getInstance().loadTheme(repository(), theme, false, null));
        List<Throwable> errors = load.errors();
        assertEquals(-1, ((ErrorResult) errors.get(0)).code);
        assertFalse(new File(theme.getResourceZipFilePath()).exists());
    }
}
