/*
 * Each method maps one endpoint path, relative to the base URL, onto an Observable of the typed
 * envelope, and the request runs when that Observable is subscribed. GET methods send their
 * arguments as query parameters, and the POST methods are form-encoded and send theirs as fields.
 * Retrofit leaves out a query parameter or field whose value is null.
 */
package app.network;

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

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server's API. Every answer is a {code, msg, data} envelope; code 1 is success.
 */
public interface ApiService {

    /**
     * Each map entry becomes one query parameter; an empty map, before any sign-in, sends none.
     */
    @GET("user/info")
    Observable<Response<UserInfo>> getUserInfo(@QueryMap Map<String, String> loginParams);

    @GET("home")
    Observable<Response<HomeData>> getHomeData();

    /**
     * The boolean is sent as the text true or false.
     */
    @GET("upload/token")
    Observable<Response<UploadToken>> getUploadToken(@Query("tool") int tool, @Query("video") boolean video,
                                                     @Query("channel") String channel);

    /**
     * A null typeId is left out of the query, and only page is sent.
     */
    @GET("music/list")
    Observable<Response<ListData<Music>>> getMusicList(@Query("page") int page, @Query("typeId") String typeId);

    /**
     * scope is passed through as an int; the same parameter name is used for theme types.
     */
    @GET("music/types")
    Observable<Response<ListData<MusicType>>> getMusicTypes(@Query("scope") int scope);

    @GET("theme/types")
    Observable<Response<ListData<ThemeType>>> getThemeTypes(@Query("scope") int scope);

    /**
     * Sends the keyword as q to music/search, paged by page.
     */
    @GET("music/search")
    Observable<Response<ListData<Music>>> getMusicCategoryList(@Query("page") int page, @Query("q") String keyword);

    /**
     * The data is a ToolListData rather than the ListData the other list calls use.
     */
    @GET("tool/templates")
    Observable<Response<ToolListData<VideoTemplate>>> getToolTemplates(@Query("engine") int engine,
                                                                      @Query("themeId") String themeId);

    @GET("album/list")
    Observable<Response<ListData<Album>>> getAlbums(@Query("page") int page);

    /**
     * Sends the device facts and the app's versionCode so the server can decide on an update.
     */
    @GET("app/update")
    Observable<Response<UpdateInfo>> checkUpdate(@Query("sys") int sys, @Query("osRelease") String osRelease,
                                                 @Query("model") String model, @Query("versionCode") int versionCode,
                                                 @Query("logTag") String logTag, @Query("hardware") String hardware);

    @GET("app/config")
    Observable<Response<AppConfig>> getAppConfig(@Query("osRelease") String osRelease, @Query("model") String model,
                                                 @Query("logTag") String logTag, @Query("hardware") String hardware);

    /**
     * accept goes as an int form field, not a boolean.
     */
    @FormUrlEncoded
    @POST("user/notice")
    Observable<Response<Object>> setNoticeSwitch(@Field("noticeId") int noticeId, @Field("accept") int accept);

    /** Creates the album when albumId is empty, otherwise updates it. */
    @FormUrlEncoded
    @POST("album/save")
    Observable<Response<Album>> getAlbum(@Field("albumId") String albumId, @Field("themeId") String themeId,
                                         @Field("name") String name, @Field("coverUrl") String coverUrl,
                                         @Field("videoUrl") String videoUrl);

    /**
     * The data is untyped, so only the envelope's code and msg matter.
     */
    @FormUrlEncoded
    @POST("album/delete")
    Observable<Response<Object>> deleteAlbum(@Field("albumId") String albumId);

    /**
     * engine is sent alongside paging and type, as with the tool templates call.
     */
    @GET("video/templates")
    Observable<Response<ListData<VideoTemplate>>> getVideoTemplates(@Query("page") int page, @Query("typeId") String typeId,
                                                                   @Query("engine") int engine);

    /**
     * The layer count and the hd flag are sent as ints.
     */
    @GET("video/export")
    Observable<Response<VideoExportParams>> getVideoExportParams(@Query("engine") int engine, @Query("themeId") String themeId,
                                                                 @Query("layers") int videoLayerNum, @Query("hd") int hd);

    /**
     * The data comes back as a plain Object, and the caller has to interpret it.
     */
    @GET("resource")
    Observable<Response<Object>> getResource(@Query("id") String id);
}
