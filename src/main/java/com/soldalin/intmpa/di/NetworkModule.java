/*
 * Builds the pieces of the HTTP stack: fixed settings such as debug flag, base URL and cache
 * directory, the response converter and the request header setup, then the ApiClient from those,
 * the ApiService from the client and the ApiRepository from the service. The module has no fields,
 * so its methods share no state; the component's cached providers decide how often each runs.
 */
package com.soldalin.intmpa.di;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.manager.ApiRepository;
import app.manager.UserSession;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.converter.ResponseConverterFactory;
import app.network.header.HeaderConfig;
import app.util.FileUtils;

import com.soldalin.intmpa.model.UserInfo;

import java.io.File;

import retrofit2.Converter;

public class NetworkModule {

    /**
     * Always false, and the component's builder always uses this class, so the component's debug
     * flag is false.
     */
    public boolean isDebug() {
        return false;
    }

    public String getBaseUrl() {
        // Retrofit requires a base URL ending in "/", so the trailing slash must stay. The system
        // property app.baseUrl points it at another server, such as the local stand-in.
        return System.getProperty("app.baseUrl", "https://api.example/service/");
    }

    /**
     * The context parameter is unused; the directory comes from FileUtils.getRootDir().
     */
    public File provideCacheDir(Context context) {
        return FileUtils.getRootDir();
    }

    public Converter.Factory provideConverterFactory() {
        return ResponseConverterFactory.create();
    }

    public ApiClient.HeaderConfigProvider provideHeaderConfig() {
        return new ApiClient.HeaderConfigProvider() {

            @Override
            public HeaderConfig createHeaderConfig() {
                HeaderConfig config = new HeaderConfig();
                // Adds the logged-in user's token to every request
                config.addInterceptor(maps -> {
                    UserInfo user = UserSession.getInstance().getUser();
                    // A null user or a null or empty token adds nothing, so requests made while
                    // logged out carry no token entry.
                    if (user != null && !TextUtils.isEmpty(user.token)) {
                        maps.put("token", user.token);
                    }
                });

                config.addHeader("sys", "1");
                config.addHeader("apiver", "1");
                config.addHeader("appver", "2");
                config.addHeader("bugver", "1");
                // Sent as the text "11"; the Build values below describe the device the app runs
                // on.
                config.addHeader("videover", String.valueOf(11));
                config.addHeader("phone_sys", Build.VERSION.RELEASE);
                config.addHeader("phone_sdk", String.valueOf(Build.VERSION.SDK_INT));
                config.addHeader("phone_manufacturer", Build.MANUFACTURER);
                config.addHeader("phone_model", Build.MODEL);
                config.addHeader("phone_product", Build.PRODUCT);
                config.addHeader("phone_hardware", Build.HARDWARE);

                return config;
            }
        };
    }

    public ApiClient provideApiClient(String baseUrl,
                                           File cacheDir, boolean isDebug,
                                           Converter.Factory factory, ApiClient.HeaderConfigProvider config) {
        return new ApiClient(baseUrl, cacheDir, isDebug, factory, config);
    }

    public ApiService provideApiService(ApiClient client) {
        // Retrofit's create builds a runtime implementation of the ApiService interface from the
        // object the client's getRetrofit returns.
        return client.getRetrofit().create(ApiService.class);
    }



    /**
     * Wraps the given service in a new ApiRepository on every call.
     */
    public ApiRepository provideRepository(ApiService apiService) {
        return new ApiRepository(apiService);
    }
}
