/*
 * An OkHttp interceptor that writes one log line before passing the request on and another after
 * the answer comes back.
 */
package com.nornezo.okhttp.log;

import com.nornezo.sdk.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the answer's code through LogUtils.
 */
public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.log(tag, request.method() + " " + request.url());
        // proceed runs the rest of the chain; if it throws, the second line is not logged and the
        // exception passes to the caller.
        Response response = chain.proceed(request);
        // Logged with the URL, so each answer can be matched to its request line.
        LogUtils.log(tag, response.code() + " " + request.url());
        return response;
    }
}
