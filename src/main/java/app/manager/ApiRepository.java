/*
 * Wraps ApiService requests in RxJava observables and adds local caching and response
 * post-processing. Most methods compose the request with ResponseTransformer, which keeps the
 * Response wrapper, or with DataUnwrapper, which emits only the data. The user, home data, upload
 * token and app config reads each consult or fill a PreferenceStore entry. Some chains run
 * fetchAppConfig or fetchUserInfo before their own request. The static helpers are side-effect
 * steps called from mapper classes such as HomeDataMapper and ToolTemplateMapper.
 */
package app.manager;

import android.os.Build;

import app.network.ApiService;
import app.network.transformer.DataUnwrapper;
import app.network.transformer.ResponseTransformer;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.AppConfig;
import com.soldalin.intmpa.model.HomeData;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.MusicType;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.ThemeType;
import com.soldalin.intmpa.model.ToolListData;
import com.soldalin.intmpa.model.UpdateInfo;
import com.soldalin.intmpa.model.UploadToken;
import com.soldalin.intmpa.model.UserInfo;
import com.soldalin.intmpa.model.VideoExportParams;
import com.soldalin.intmpa.model.VideoTemplate;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

// 数据仓库
public class ApiRepository {

    private ApiService api;
    public ApiRepository(ApiService api) {
        this.api = api;
    }

    /**
     * Returns the in-memory user instead of requesting when a user is logged in and the token has
     * not timed out. The compose lambda runs when the observable is assembled, so the login check
     * happens at the call to fetchUserInfo, not at subscription. The stored response and the
     * remote response both pass through onLoginSuccess, which saves the user again, logs a
     * statistics event and posts a refresh event.
     */
    private Observable<Response<UserInfo>> withCachedUser(Observable<Response<UserInfo>> remote) {
        return remote.compose(local -> {
            if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().getUser().isTokenTimeout()) {
                // Wraps the in-memory user in a Response with code 1 and an empty message, the
                // same shape the other local results here use.
                return Observable.just(new Response<>(1, "", UserSession.getInstance().getUser()));
            }
            return local;
        })
                .doOnNext(response -> UserSession.getInstance().onLoginSuccess(response))
                .compose(ResponseTransformer.create());
    }

    // 缓存首页数据
    static Response cacheHomeData(Response response) throws Exception {
        // A null response or missing data leaves the stored home data untouched. The response is
        // returned unchanged either way.
        if (response != null && response.data != null) {
            PreferenceStore.getAppPrefs().putObject("key-home", response.data);
        }
        return response;
    }

    /**
     * Sends the login params held by ApiClient. Logout replaces them with an empty map.
     */
    public Observable<Response<UserInfo>> fetchUserInfo() {
        return withCachedUser(api.getUserInfo(ApiClient.getInstance().getLoginParams()));
    }

    /**
     * With fetchCache true, emits the stored home data when present and makes the remote request
     * only when nothing is stored. With false, it always requests. Both paths first request the
     * app config and ignore its value, so a config error ends either path.
     */
    public Observable<Response<HomeData>> fetchHome(boolean fetchCache) {
        Observable<Response<HomeData>> remote = fetchAppConfig().observeOn(Schedulers.io())
                .flatMap(config -> api.getHomeData())
                .map(HomeDataMapper.INSTANCE)
                .compose(ResponseTransformer.create());
        // The stored home data is read once, when fetchHome is called, not at subscription. A
        // value cached later by a remote load is not seen by this observable.
        Response<HomeData> io = new Response<>(1, "", PreferenceStore.getAppPrefs().getObject("key-home", HomeData.class));
        // The cache path makes its own config request before checking the stored data. On
        // fallback, remote makes one more.
        Observable<Response<HomeData>> success = fetchAppConfig().observeOn(Schedulers.io())
                .flatMap(config -> Observable.just(io))
                .flatMap(cached -> {
                    // cached is never null because io is always built here, so only its data
                    // decides the branch.
                    if (cached != null && cached.data != null) {
                        return Observable.just(cached);
                    } else {
                        return remote;
                    }
                })
                .compose(ResponseTransformer.create());

        return fetchCache ? success : remote;
    }

    public Observable<UploadToken> fetchUploadToken(int videoTool) {
        // Tokens are cached per videoTool, for example "upload_token3", with the user's settings
        // that logout clears. A cached token that has not timed out is used without subscribing
        // to the request.
        return api.getUploadToken(videoTool, false, "hwandroid").compose(local -> {
            UploadToken tmp = PreferenceStore.getUserPrefs().getObject("upload_token" + videoTool, UploadToken.class);
            if (tmp == null || tmp.isTimeout()) {
                return local.doOnNext(response -> {
                    if (response != null && response.data != null) {
                        // Only a response carrying data is stored. A failed or empty response
                        // leaves the cache as it was.
                        PreferenceStore.getUserPrefs().putObject("upload_token" + videoTool, (Object) response.data);
                    }
                });
            }
            // Null message. The cached token is wrapped so that DataUnwrapper emits it the same
            // way as a remote one.
            return Observable.just(new Response<>(1, null, tmp));
        }).compose(DataUnwrapper.create());
    }

    // 缓存APP配置
    static Response cacheAppConfig(Response response) throws Exception {
        // Unlike cacheHomeData, this dereferences response without a null check, so callers must
        // pass a non-null value. Only a successful response with data replaces the stored config.
        if (response.isSuccess() && response.data != null) {
            PreferenceStore.getAppPrefs().putObject("key-app_config", response.data);
        }
        return response;
    }

    public Observable<Response<ListData<Music>>> fetchMusicList(int categoryId, String scope) {
        return api.getMusicList(categoryId, scope).compose(ResponseTransformer.create());
    }

    public Observable<Response<ListData<MusicType>>> fetchMusicTypes() {
        return api.getMusicTypes(0).compose(ResponseTransformer.create());
    }

    public Observable<Response<ListData<ThemeType>>> fetchThemeTypes() {
        return api.getThemeTypes(0).compose(ResponseTransformer.create());
    }

    public Observable<Response<ListData<Music>>> fetchMusicCategory(int categoryId, String scope) {
        return api.getMusicCategoryList(categoryId, scope).compose(ResponseTransformer.create());
    }

    /**
     * Keeps only templates whose canShow is true. ToolTemplateMapper then writes the filtered list
     * back into the original response, so the response's other fields stay as received. A response
     * with null data or list throws inside flatMap and reaches subscribers as an error.
     */
    public Observable<Response<ToolListData<VideoTemplate>>> fetchToolTemplates(String scope) {
        return api.getToolTemplates(11, scope)
                .flatMap(responseRemote ->
                        Observable.fromIterable(responseRemote.data.list)
                                .filter(VideoTemplate::canShow).toList().toObservable().map(new ToolTemplateMapper(responseRemote))
                )
                .compose(ResponseTransformer.create());
    }

    // 替换为过滤后的列表
    static Response applyTemplateList(Response response, List list) throws Exception {
        ((ListData) response.data).list = list;
        // Returns the same response object with its data list replaced. data must be a ListData,
        // or the cast throws ClassCastException.
        return response;
    }

    /**
     * Runs fetchUserInfo first and discards its result. An error from the user step ends the chain
     * before the album request is made.
     */
    public Observable<Response<ListData<Album>>> fetchAlbums(int showHistory) {
        return fetchUserInfo()
                .observeOn(Schedulers.io())
                .flatMap(response -> api.getAlbums(showHistory))
                .compose(ResponseTransformer.create());
    }

    /**
     * Sends the installed version code together with device fields from Build and the log tag.
     * DataUnwrapper emits only the UpdateInfo.
     */
    public Observable<UpdateInfo> fetchUpdateInfo(int versionCode) {
        return api.checkUpdate(2, Build.VERSION.RELEASE, Build.MODEL, versionCode, AppUtils.getLogTag(), Build.HARDWARE).compose(DataUnwrapper.create());
    }

    /**
     * AppConfigMapper runs on each raw response before DataUnwrapper strips the wrapper.
     */
    public Observable<AppConfig> fetchAppConfig() {
        return api.getAppConfig(Build.VERSION.RELEASE, Build.MODEL, AppUtils.getLogTag(), Build.HARDWARE)
                .map(AppConfigMapper.INSTANCE)
                .compose(DataUnwrapper.create());
    }

    public Observable<Object> updateNoticeSwitch(int noticeId, boolean check) {
        // check true sends accept 0 and check false sends 1. applyNoticeSwitch stores the same
        // value locally.
        int accept = check ? 0 : 1;
        return api.setNoticeSwitch(noticeId, accept).map(new NoticeSwitchMapper(check)).compose(DataUnwrapper.create());
    }

    // 同步本地用户的推送开关
    static Response applyNoticeSwitch(boolean check, Response response) throws Exception {
        // Expects a logged-in user; if getUser returns null, the next line throws. Example: check
        // true sets noticeSwitch to 0, which matches the accept value sent by updateNoticeSwitch.
        UserInfo info = UserSession.getInstance().getUser();
        info.noticeSwitch = !check ? 1 : 0;
        // updateUser copies only noticeSwitch onto the current user, which is this same object,
        // then saves it and posts a refresh event.
        UserSession.getInstance().updateUser(new Response<UserInfo>(1, null, info));
        return response;
    }

    public Observable<Album> fetchAlbum(String albumId, String fields, String uid, String scope, String digest) {
        return api.getAlbum(albumId, fields, uid, scope, digest).compose(DataUnwrapper.create());
    }

    // 替换为过滤后的列表
    static Response applyToolTemplateList(Response response, List list) throws Exception {
        ((ToolListData) response.data).list = list;
        // Same in-place replacement as applyTemplateList, but for ToolListData. ToolTemplateMapper
        // calls it.
        return response;
    }

    /**
     * Same canShow filtering as fetchToolTemplates, with TemplateListMapper building the result
     * from the remote response.
     */
    public Observable<Response<ListData<VideoTemplate>>> fetchVideoTemplates(int categoryId, String scope) {
        return api.getVideoTemplates(categoryId, scope, 11)
                .flatMap(responseRemote ->
                        Observable.fromIterable(responseRemote.data.list)
                                .filter(VideoTemplate::canShow)
                                .toList()
                                .toObservable()
                                .map(new TemplateListMapper(responseRemote))
                )
                .compose(ResponseTransformer.create());
    }

    public Observable<VideoExportParams> fetchVideoExportParams(int width, String id, int height) {
        // The request takes height before width, the reverse of this method's parameter order.
        return api.getVideoExportParams(11, id, height, width).compose(DataUnwrapper.create());
    }

    public Observable<Response<Object>> deleteAlbum(String albumId) {
        return api.deleteAlbum(albumId).compose(ResponseTransformer.create());
    }

    public Observable<Response<Object>> fetchResource(String id) {
        return api.getResource(id).compose(ResponseTransformer.create());
    }
}
