/*
 * Keeps one shared cache of video templates and of the selected theme, and builds RxJava chains
 * that fetch templates, download music and fonts, and load a theme's resources. fetchTemplatesFor
 * maps the server reply, uses the cached list in its place when one is held, walks the templates
 * on the IO scheduler, picks and flags a selected theme, and stores the resulting list. loadTheme
 * runs that fetch to find the flagged theme, downloads its zip when needed, unzips it through
 * ThemeUnzipper, fills its clip data from a URL or a local JSON file, and reports success or
 * failure to a MessageCallback on the main thread. clearCache resets the selection and the cached
 * list, so the next fetch picks a theme again from the server data.
 */
package app.video.layers;

import android.text.TextUtils;

import app.manager.ApiRepository;
import app.net.RxErrorHandler;
import app.net.convert.JsonConverter;
import app.network.ErrorResult;
import app.util.DownloadHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.ThemeUnzipper;
import app.util.log.Logger;

import com.google.gson.stream.JsonReader;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.ToolListData;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CacheManager {
    /**
     * Set from the reply's hasAllThemes flag on each server fetch. When true, a placeholder
     * template is put first in the result. It keeps its last value when a fetch is served from the
     * cached list, because the mapping step that sets it is then no longer in the chain.
     */
    private boolean allThemesLoaded;

    /**
     * Shared selection, read by loadTheme when no theme is passed in. A fetch only picks a new one
     * while this is null, so a selection survives later fetches until clearCache runs.
     */
    private VideoTheme selectedTheme;

    /**
     * templates is the same list object the last fetch emitted, so clearing it also empties any
     * list a subscriber still holds from that fetch.
     */
    public void clearCache() {
        selectedTheme = null;
        if (templates != null) {
            templates.clear();
            templates = null;
        }
    }

    /**
     * Result of the last fetch, placeholder included. While it is non-empty, fetchTemplatesFor
     * uses it in place of the server data.
     */
    private List<VideoTemplate> templates;

    private static volatile CacheManager instance;

    /**
     * Double-checked locking. Because instance is volatile, a thread that skips the lock still
     * sees a fully built object.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private CacheManager() {}

    public Observable<List<VideoTemplate>> fetchTemplates(ApiRepository client) {
        // Fetches with a null theme id. loadTheme reaches the template list through this overload.
        return fetchTemplatesFor(client, null);
    }

    public Observable<List<VideoTemplate>> fetchTemplatesFor(ApiRepository client, String themeId) {
        return client
                .fetchToolTemplates(themeId)
                .map(videoTemplateToolListDataResponse -> {
                    // False when the reply or its data is null, so no placeholder is added in that
                    // case.
                    allThemesLoaded = videoTemplateToolListDataResponse != null && videoTemplateToolListDataResponse.data != null && videoTemplateToolListDataResponse.data.hasAllThemes;
                    if (videoTemplateToolListDataResponse != null && videoTemplateToolListDataResponse.data != null && videoTemplateToolListDataResponse.data.needClearCache) {
                    }
                    return new Response<>(videoTemplateToolListDataResponse.code, videoTemplateToolListDataResponse.msg, videoTemplateToolListDataResponse.data);
                })
                .compose(response -> {
                    //优先从本地读取模板列表，在从远程加载
                    if (templates != null && !templates.isEmpty()) {
                        // The compose transformer runs when this method builds the chain, not when
                        // it is subscribed. If templates is already filled, the server observable
                        // and its mapping step are dropped and a single reply with code 1 wrapping
                        // the cached list is emitted instead.
                        ListData listData = new ToolListData<>();
                        listData.list = templates;
                        response = Observable.just(new Response(1, null, listData));
                    }
                    return response;
                })
                .observeOn(Schedulers.io())
                .flatMap(listDataResponse -> Observable.fromIterable(listDataResponse.data.list))
                .map(videoTemplate -> {
                    // isExistsAndDel is called on every template's default theme, and its result
                    // is ignored here.
                    VideoTheme videoTheme = videoTemplate.getDefVideoTheme();
                    videoTheme.isExistsAndDel();
                    // Only the first unlocked template seen while no selection exists wins. Later
                    // unlocked templates do not replace it.
                    if (selectedTheme == null && !videoTemplate.isLock()) {
                        selectedTheme = videoTemplate.getDefVideoTheme();
                    }
                    return videoTemplate;
                })
                .toList().toObservable()
                .map(videoTemplates -> {
                    // When every template is locked and nothing was chosen earlier, the first
                    // template's default theme is used.
                    selectedTheme = selectedTheme != null ? selectedTheme : videoTemplates.get(0).getDefVideoTheme();
                    // Support is checked on the templates rather than the theme, and the first
                    // supported template in list order replaces the selection. If none is
                    // supported, the unsupported selection stays.
                    if (!selectedTheme.isSupportVersion()) {
                        //如果默认的版本不兼容，就换个兼容的
                        for (VideoTemplate template : videoTemplates) {
                            if (template.isSupportVersion()) {
                                selectedTheme = template.getDefVideoTheme();
                                break;
                            }
                        }
                    }
                    // loadTheme filters the fetched themes on this flag to find the one to load.
                    // Flags on other themes are not cleared here.
                    selectedTheme.isSelect = true;
                    if (allThemesLoaded) {
                        // Added after the selection step, so the placeholder with type 1 can never
                        // become selectedTheme. Inserting at index 0 makes it the first entry.
                        VideoTemplate allThemeTemplate = new VideoTemplate();
                        allThemeTemplate.type = 1;
                        videoTemplates.add(0, allThemeTemplate);
                    }
                    // The stored list and the emitted list are the same object, including the
                    // placeholder.
                    this.templates = videoTemplates;
                    return videoTemplates;
                });
    }

    public Observable<Music> downloadMusic(Music music, File destFile, MessageCallback callback) {
        // The dummy empty-string item means the existence check and any download run at
        // subscription, on the IO scheduler.
        return Observable.just("").flatMap(s -> {
            // When the music file already exists, no download is made and the empty string passes
            // straight through.
            if (music.isExistsAndDel()) {
                return Observable.just(s);
            } else {
                String url = music.url;
                // MusicDownloader writes to destFile and reports progress to the callback for this
                // music item.
                MusicDownloader fileDownloader = new MusicDownloader(destFile);
                fileDownloader.start(callback, music);
                // MusicPathMapper turns the downloaded File back into the empty string, so both
                // branches emit the same item. The flatMap below then replaces it with the music
                // object.
                return DownloadHelper.downloadFile(url, fileDownloader).map(new MusicPathMapper(s));
            }
        })
        .flatMap(s -> Observable.just(music))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<File> downloadFont(ImageDetail imageDetail, FileDownloader fileDownloader) {
        // Reads the font name from the image's text style. Subscription and the file checks run on
        // the IO scheduler.
        return Observable.just(imageDetail.mDragonTextStyle.getFontFileName())
                .flatMap(fontFileName -> {
                    if (!TextUtils.isEmpty(fontFileName)) {
                        File fontFile = FileUtils.getFontFile(fontFileName);
                        // A font file that already exists locally is reused, so no download is
                        // made.
                        if (fontFile != null && fontFile.exists() && fontFile.isFile()) {
                            return Observable.just(fontFile);
                        } else {
                            // The download URL is the current template's fontDownloadUrl with the
                            // file name appended, taken from LayersManager's template.
                            return DownloadHelper.downloadFile(LayersManager.getInstance().getTemplate().fontDownloadUrl + fontFileName, fileDownloader);
                        }
                    } else {
                        // With an empty font name, FontPathMapper leaves the style untouched, so
                        // this file only keeps one item flowing through the chain.
                        return Observable.just(new File("test"));
                    }
                })
                .map(new FontPathMapper(imageDetail))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * The selectedTheme parameter shadows the field; when it is null, the fetched selection is
     * used. Steps run in order: download the zip if missing, unzip, load clip data, then notify
     * the callback.
     */
    public Observable<VideoTheme> loadTheme(ApiRepository client, VideoTheme selectedTheme, boolean needClip, MessageCallback messageCallback) {
        // Logged only for a theme passed in by the caller, since the fetched selection is not
        // known yet at this point.
        if (selectedTheme != null) {
            Logger.debug("load theme : " +
                    selectedTheme.getName() +
                    ", zip:" +
                    new File(selectedTheme.getResourceZipFilePath()).exists() +
                    ", deZip:" +
                    new File(selectedTheme.getResourcePath()).exists() +
                    ", needDecompression:" +
                    needClip);
        }
        // The whole template fetch runs here, which also sets the shared selection. The filter
        // then passes every theme flagged isSelect.
        return fetchTemplates(client)
                .flatMap(Observable::fromIterable)
                .map(VideoTemplate::getDefVideoTheme)
                .filter(videoTheme -> videoTheme.isSelect)
                .compose(videoThemeO -> selectedTheme != null ? Observable.just(selectedTheme) : videoThemeO)
                .observeOn(Schedulers.io())
                .flatMap(videoTheme -> {
                    // When the theme's resources are missing, the zip goes to the temp path while
                    // ThemeDownloader reports progress to messageCallback. jumpRightNow copies
                    // isDefaultSelect for downloaded themes and is true for themes already on
                    // disk.
                    if (!videoTheme.isExistsAndDel()) {
                        File file = new File(videoTheme.getResourceZipTempFilePath());
                        final ThemeDownloader themeDownloader = new ThemeDownloader(file);
                        themeDownloader.start(messageCallback, videoTheme);
                        videoTheme.jumpRightNow = videoTheme.isDefaultSelect;
                        // On success the theme is marked as having its resources. On error it is
                        // marked as not having them, and the error is passed on.
                        return DownloadHelper
                                .downloadFile(videoTheme.getDataUrl(), themeDownloader)
                                .flatMap(file1 -> Observable.just(videoTheme))
                                .doOnNext(theme -> theme.setResourceExist(true))
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(throwable -> {
                                    videoTheme.setResourceExist(false);
                                    return Observable.error(throwable);
                                });
                    } else {
                        videoTheme.jumpRightNow = true;
                        return Observable.just(videoTheme);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(videoTheme -> ThemeUnzipper.unzip(videoTheme, needClip))
                .flatMap(videoTheme -> {
                    // A theme that already has clipData skips loading it.
                    if (videoTheme.clipData != null) {
                        return Observable.just(videoTheme);
                    } else {
                        // A clipUrl starting with "http" is fetched through OkGo and parsed into a
                        // VideoTheme. That request is gated on network availability by
                        // BooleanGatedResult, and its errors go through RxErrorHandler. Any other
                        // clipUrl is resolved inside the theme's resource folder. Whichever branch
                        // emits, VideoThemeMapper copies that result's clipData onto videoTheme,
                        // so the original theme object continues downstream.
                        return Observable.just(videoTheme.clipUrl.startsWith("http")).flatMap(aBoolean -> {
                            if (aBoolean) {
                                com.lzy.okgo.request.base.Request request = com.lzy.okgo.OkGo.get(videoTheme.clipUrl);
                                request.converter(new JsonConverter(VideoTheme.class));
                                return ((Observable) ((com.lzy.okgo.request.GetRequest) request).adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                                        .compose(net -> NetworkUtils.observeNetworkAvailable().flatMap(new BooleanGatedResult(net)))
                                        .onErrorResumeNext(RxErrorHandler.errorResumeNext());
                            } else {
                                return Observable.just(videoTheme.getResourcePath(videoTheme.clipUrl))
                                        .flatMap(s -> {
                                            // Without needClip the local JSON is not read, and the
                                            // theme itself is emitted, so its null clipData is
                                            // copied back unchanged.
                                            if (needClip) {
                                                try {
                                                    Logger.debug("load theme read json: " +
                                                            videoTheme.getName() +
                                                            ", zip:" +
                                                            new File(videoTheme.getResourceZipFilePath()).exists() +
                                                            ", deZip:" +
                                                            new File(videoTheme.getResourcePath()).exists());
                                                    // The reader is closed in the finally block whether
                                                    // or not parsing succeeds.
                                                    InputStreamReader reader = new InputStreamReader(new FileInputStream(s));
                                                    try {
                                                        JsonReader jsonReader = new JsonReader(reader);
                                                        VideoTheme parsedTheme = new com.google.gson.Gson().fromJson(jsonReader, VideoTheme.class);
                                                        return Observable.just(parsedTheme);
                                                    } finally {
                                                        reader.close();
                                                    }
                                                } catch (Exception e) {
                                                    // Any read or parse failure deletes the theme's data
                                                    // and turns into an ErrorResult with code -1.
                                                    e.printStackTrace();
                                                    videoTheme.deleteDataForce();
                                                    return Observable.error(new ErrorResult(-1, "数据异常，请重试"));
                                                }
                                            } else {
                                                return Observable.just(videoTheme);
                                            }
                                        });
                            }
                        }).map(new VideoThemeMapper(videoTheme));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(videoTheme -> {
                    // The caller's theme takes precedence over the shared selection. On success
                    // its isDefaultSelect is cleared and showTextAnimated is called with true.
                    VideoTheme theme = selectedTheme != null ? selectedTheme : this.selectedTheme;
                    if (messageCallback != null && theme != null) {
                        theme.isDefaultSelect = false;
                        messageCallback.showTextAnimated(theme.getId(), true);
                    }
                })
                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable<VideoTheme>>) throwable -> {
                    // On failure the loading indicator is turned off only for a default-selected
                    // theme. The failure is then reported with false, and the error is rethrown so
                    // the subscriber still receives it.
                    VideoTheme theme = selectedTheme != null ? selectedTheme : this.selectedTheme;
                    if (messageCallback != null && theme != null) {
                        if (theme.isDefaultSelect) {
                            theme.isDefaultSelect = false;
                            messageCallback.setLoading(false);
                        }
                        messageCallback.showTextAnimated(theme.getId(), false);
                    }
                    return Observable.error(throwable);
                });
    }
}
