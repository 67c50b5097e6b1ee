/*
 * Checks ApiRepository against the local server: home data that is fetched and also stored in
 * preferences, a template list with one server template left out, a fallback to the stored app
 * config when the server cannot be reached, and logout on a stale token. Before each test, setUp
 * starts the server, takes the repository that dependency injection hands to an
 * UploadImagesPresent, and logs out. Each test therefore starts signed out and uses the same
 * wiring as the app.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import app.manager.ApiRepository;
import app.manager.AppConfigStore;
import app.manager.UserSession;
import app.util.PreferenceStore;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.NetworkModule;
import com.soldalin.intmpa.model.AppConfig;
import com.soldalin.intmpa.model.HomeData;
import com.soldalin.intmpa.model.ToolListData;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;

import android.content.Intent;

import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.mine.SettingActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private ApiRepository repository;

    @Before
    public void setUp() {
        LocalServer.start();
        UploadImagesPresent present = new UploadImagesPresent();
        present.injectDependencies(AppContainer.getInstance().getAppComponent());
        repository = present.dataManager;
        // A sign-in left over from an earlier test would otherwise carry into this one.
        UserSession.getInstance().logout();
    }

    private void signIn(String code) {
        LocalServer.signIn(code);
        // The server-side sign-in must leave the local session logged in, or the test stops here.
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void homeComesFromTheServerAndIsKept() {
        // The first value the fetch emits holds the server's home payload.
        HomeData home = LocalServer.await(repository.fetchHome(false)).values().get(0).data;
        assertEquals(2, home.banners.size());
        assertEquals(3, home.videoTemplates.size());
        assertEquals(2, home.recommendList.size());
        // The fetch must also store the home data under "key-home".
        assertNotNull(PreferenceStore.getAppPrefs().getObject("key-home", HomeData.class));
    }

    @Test
    public void templatesForAnOlderEngineAreHidden() {
        ToolListData<VideoTemplate> data = LocalServer.await(repository.fetchToolTemplates("")).values().get(0).data;
        // The server offers more templates than this; only 2 come back, and the one with id "v3"
        // is never among them.
        assertEquals(2, data.list.size());
        for (VideoTemplate template : data.list) {
            assertNotEquals("v3", template.id);
        }
    }

    @Test
    public void offlineTheStoredAppConfigIsUsed() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so connections to it fail.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetworkModule module = new NetworkModule();
        // This builds a repository the same way the module does, but aimed at the closed port.
        ApiRepository offline = module.provideRepository(module.provideApiService(module.provideApiClient(
                "http://127.0.0.1:" + closedPort + "/", null, false, module.provideConverterFactory(),
                module.provideHeaderConfig())));
        AppConfig stored = new AppConfig();
        stored.privacyUrl = "stored-privacy";
        // With the server unreachable, loadAppConfig has to return this object stored under
        // "key-app_config".
        PreferenceStore.getAppPrefs().putObject("key-app_config", stored);
        AppConfig config = LocalServer.await(AppConfigStore.getInstance().loadAppConfig(offline)).values().get(0);
        // The app keeps this config until its process ends: the next test starts as a new process.
        ReflectionHelpers.setField(AppConfigStore.getInstance(), "appConfig", null);
        assertEquals("stored-privacy", config.privacyUrl);
    }

    @Test
    public void aStaleTokenLogsOutAndReopensTheMainScreen() {
        signIn("stale-user");
        // The token is changed only in the local session, so the server rejects the next call.
        UserSession.getInstance().getUser().token = "stale";
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Any authenticated request will do; this one goes out through the settings presenter.
        activity.getPresenter().updateNoticeSwitch(0, true);
        // Idles up to 200 times 20 ms until the rejected request has logged the user out.
        for (int i = 0; i < 200 && UserSession.getInstance().isLoggedIn(); i++) {
            LocalServer.idle(20);
        }
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is reopened with the "tokenTimeOut" extra set to true.
        assertTrue(next.getExtras().getBoolean("tokenTimeOut"));
    }
}
