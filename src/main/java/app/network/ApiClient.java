/*
 * The constructor asks the provider for a HeaderConfig once, then builds a single Retrofit
 * instance that getRetrofit returns. Every request passes through an interceptor that asks that
 * config for its headers again, so any headers the config computes per request are fresh on each
 * call. Timeouts, the optional disk cache and the converter are all fixed at construction.
 */
package app.network;

import app.network.header.HeaderConfig;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The HTTP client of the API: OkHttp with a response cache and the common headers, and Retrofit
 * with the response converter and RxJava 2 calls that run on their own threads.
 */
public class ApiClient {

    public interface HeaderConfigProvider {
        HeaderConfig createHeaderConfig();
    }

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes on disk.
     */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private final Retrofit retrofit;

    public ApiClient(String baseUrl, File cacheDir, boolean debug, Converter.Factory converterFactory,
                     HeaderConfigProvider headerConfigProvider) {
        HeaderConfig headerConfig = headerConfigProvider.createHeaderConfig();
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : headerConfig.getHeaders().entrySet()) {
                        // Request.Builder.header replaces any value the request already had for
                        // that name, so the configured headers win.
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                });
        // With no cache directory, responses are not cached at all.
        if (cacheDir != null) {
            http.cache(new Cache(new File(cacheDir, "http"), CACHE_SIZE));
        }
        // createAsync enqueues each call on OkHttp's own threads, so results arrive off the main
        // thread unless the caller switches threads.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(http.build())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
