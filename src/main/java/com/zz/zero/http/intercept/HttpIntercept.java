/*
 * OkHttp interceptor pieces. intercept rewrites each outgoing request so it carries a "token"
 * query parameter and a "token" header, both taken from the local token value, then hands the
 * rebuilt request down the chain. httpBodyIntercept builds a separate logging interceptor that
 * sends request and response bodies to LogUtils at info level.
 */
package com.zz.zero.http.intercept;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpIntercept implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String token = "";

        //从新构建HttpUrl，添加公共参数
        HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("token", token)
                .build();


        // Request is immutable, so the new URL only takes effect through this rebuilt copy, and
        // that copy is what gets proceeded.
        request = request.newBuilder()
                .url(httpUrl)
                .addHeader("token", token)
                .build();
        return chain.proceed(request);
    }


    public HttpLoggingInterceptor httpBodyIntercept() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i(message);
            }
        });
        //设置日志打印级别,BODY打印具体的内容
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

}
