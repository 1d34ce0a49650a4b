/*
 * Lazily builds and caches the Retrofit API proxy. Its OkHttp client carries connect and read
 * timeouts and the body interceptor, and Gson conversion and RxJava2 call adapting let API methods
 * return Observables.
 */
package com.zz.zero.http;

import com.common.constants.HttpConstants;
import com.zz.zero.http.api.ApiService;
import com.zz.zero.http.intercept.HttpIntercept;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. The server address is the system property "zero.baseUrl", defaulting to
 * HttpConstants.BASE_URL; the service is built again when that address changes.
 */
public class XRetrofit {

    private static ApiService apiService;
    private static String baseUrl;

    /**
     * Synchronized so two threads cannot build at once. The property is read on every call, so a
     * change takes effect at the next call.
     */
    public static synchronized ApiService getApi() {
        String url = System.getProperty("zero.baseUrl", HttpConstants.BASE_URL);
        if (apiService == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(HttpConstants.TIME_OUT_CONNECT, TimeUnit.SECONDS)
                    .readTimeout(HttpConstants.TIME_OUT_READ, TimeUnit.SECONDS)
                    .addInterceptor(new HttpIntercept().httpBodyIntercept())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            // Set only after a successful build. If Retrofit rejects a url, the old pair stays and
            // the build is tried again on the next call.
            baseUrl = url;
        }
        return apiService;
    }
}
