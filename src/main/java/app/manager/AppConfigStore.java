/*
 * Holds the app configuration in memory in one process-wide instance, backed by the stored copy
 * under key-app_config. It also keeps two JSON maps in preferences: favourite music, and templates
 * whose ad was watched. loadAppConfig fills the in-memory config, and getAppConfig reads it or
 * falls back to the stored copy. Each map method parses, changes and rewrites the whole JSON
 * string.
 */
package app.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.util.FileUtils;
import app.util.PreferenceStore;

import com.soldalin.intmpa.model.AppConfig;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.VideoTemplate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存APP的一些全局配置
 */
public class AppConfigStore {
    /**
     * Set only by loadAppConfig, and null until a load emits.
     */
    private AppConfig appConfig;

    private AppConfigStore() {
    }

    public static AppConfigStore getInstance() {
        return InstanceHolder.instance;
    }

    public AppConfig getAppConfig() {
        // The stored copy is returned without being kept in appConfig, so each call before a load
        // reads preferences again.
        if (appConfig == null) {
            //从本地缓存中读取
            return PreferenceStore.getAppPrefs().getObject("key-app_config", AppConfig.class);
        }
        return appConfig;
    }

    public Observable<AppConfig> loadAppConfig(ApiRepository repository) {
        return repository.fetchAppConfig()
                .onErrorResumeNext(throwable -> {
                    AppConfig localConfig = PreferenceStore.getAppPrefs().getObject("key-app_config", AppConfig.class);
                    if (localConfig != null) {
                        return Observable.just(localConfig);
                    }
                    return Observable.error(throwable);
                })
                .compose(upstream -> {
                    // Checked when loadAppConfig is called. Once a config is in memory, the
                    // request chain is never subscribed and the held value is emitted instead.
                    if (appConfig != null) {
                        return Observable.just(appConfig);
                    }
                    // The first emitted config, remote or stored fallback, becomes the in-memory
                    // value.
                    return upstream.doOnNext(config -> appConfig = config)
                            .subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Music addFavoriteMusic(Music music) {
        String music_mine = PreferenceStore.getAppPrefs().getString("music_mine");
        // Gson returns null for a missing string; the else branch handles that by starting a new
        // map.
        Map<String, String> music_map = new Gson().fromJson(music_mine, new HashMap<String, String>().getClass());
        if (music_map != null) {
            // Entries are keyed by music id, so adding the same id again replaces its stored JSON.
            music_map.put(music.id, new Gson().toJson(music));
        } else {
            music_map = new HashMap<>();
            music_map.put(music.id, new Gson().toJson(music));
        }
        PreferenceStore.getAppPrefs().putString("music_mine", new Gson().toJson(music_map));
        return music;
    }

    public Music removeFavoriteMusic(Music music) {
        String music_mine = PreferenceStore.getAppPrefs().getString("music_mine");
        Map<String, String> musicMap = new Gson().fromJson(music_mine, new HashMap<String, String>().getClass());
        if (musicMap != null) {
            musicMap.remove(music.id);
        }
        //删除本地音频
        File file = new File(FileUtils.getThemeMusicPath(music.id));
        // The cached audio file is deleted even when the id was not in the map.
        if (file.exists()) {
            file.delete();
        }
        // With no stored map, Gson writes the text null, which parses back to null on the next
        // read.
        PreferenceStore.getAppPrefs().putString("music_mine", new Gson().toJson(musicMap));
        return music;
    }

    public void markAdWatched(VideoTemplate tmpl) {
        String videoAds = PreferenceStore.getAppPrefs().getString("watch_ad");
        Map<String, String> list = new Gson().fromJson(videoAds, new HashMap<String, String>().getClass());
        if (list != null) {
            // Only the key matters. The id is stored as its own value so that isAdRequired can
            // test for a non-empty entry.
            list.put(tmpl.id, tmpl.id);
        } else {
            list = new HashMap<>();
            list.put(tmpl.id, tmpl.id);
        }
        PreferenceStore.getAppPrefs().putString("watch_ad", new Gson().toJson(list));
    }

    public boolean isAdRequired(String tmplId) {
        String videoAds = PreferenceStore.getAppPrefs().getString("watch_ad");
        Map<String, String> list = new Gson().fromJson(videoAds, new HashMap<String, String>().getClass());
        // True when nothing is stored or this template id has no entry.
        return list == null || TextUtils.isEmpty(list.get(tmplId));
    }

    /**
     * Class initialization creates the single instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AppConfigStore instance = new AppConfigStore();
    }
}
