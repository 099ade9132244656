/*
 * Wraps OkHttpUtils to send string POST bodies, GET requests and file downloads. The constructor
 * builds an OkHttpClient with 10 000 ms connect, write and read timeouts, a logging interceptor
 * and hostname checks delegated to the platform default verifier, then registers it with
 * OkHttpUtils. That client reaches OkHttpUtils only when getInstance first constructs the
 * instance, so it should run before the static request methods. postWithTimeout reports every
 * outcome to a Handler as a Message: what is the caller's identifier, arg1 is a ResponseResult
 * code and obj is the response body or error text. The public static failed flag turns successful
 * responses into FAILURE codes.
 */
package com.nornezo.sdk.https;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nornezo.okhttp.OkHttpUtils;
import com.nornezo.okhttp.callback.FileCallBack;
import com.nornezo.okhttp.callback.StringCallback;
import com.nornezo.okhttp.log.LoggerInterceptor;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.util.LogUtils;
import com.nornezo.sdk.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp框架辅助类，这里封装了POST提交、GET请求和文件下载的操作
 *
 */
public class HttpHelper {
    /**
     * 为true时成功的响应也按失败回传
     */
    public static boolean failed = false;

    /**
     * Reassigned on each construction and handed to OkHttpUtils.initClient.
     */
    private static OkHttpClient client;
    /**
     * Used both for the client built in the constructor and as the per-call timeout that
     * postContent passes on.
     */
    private static int timeoutMillis = 10 * 1000;
    private static int defaultTimeoutMillis = 10 * 1000;

    private static int maxRetries = 10;

    /**
     * volatile makes a thread that sees a non-null value in getInstance also see the fully built
     * object, which the double-checked lock below relies on.
     */
    private static volatile HttpHelper instance = null;

    /**
     * Protected so a subclass can construct it; each construction rebuilds the client and
     * registers it again.
     */
    protected HttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        // Hostname checking follows HttpsURLConnection's current default verifier
                        // rather than a rule of its own.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                })
                .build();

        OkHttpUtils.initClient(client);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from building two
     * clients.
     */
    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 以XML格式提交请求
     */
    public static RequestCall postXml(Context context, final Handler handler, final String url, final String requestParams, final int what) {
        // Same as postContent with the content type fixed to XML.
        return postContent(context, handler, url, requestParams, HttpContentType.XML, what);
    }

    public static RequestCall postContent(Context context, final Handler handler, final String url, final String requestParams, HttpContentType type, final int what) {
        // Uses the class timeout, 10 000 ms unless changed.
        return postWithTimeout(context, handler, url, requestParams, type, what, HttpHelper.timeoutMillis);
    }

    /**
     * Unlike postWithTimeout, results go straight to the caller's callback, the content type is
     * always XML and there is no network check; a null context returns null without calling the
     * callback.
     */
    public static RequestCall postString(Context context, String url, String content, StringCallback callback) {
        if (context == null) {
            return null;
        }

        // Tagging with the context lets cancelRequests(context) cancel this call.
        RequestCall postCall = OkHttpUtils
                .postString()
                .url(url)
                .tag(context)
                .mediaType(MediaType.parse("application/xml; charset=utf-8"))
                .content(content)
                .build();

        postCall.execute(callback);

        return postCall;
    }

    /**
     * 提交请求，结果以what为消息标识通过handler回传
     */
    public static RequestCall postWithTimeout(Context context, final Handler handler, final String url, final String requestParams, HttpContentType type, final int what, int timeout) {
        // With a null context nothing is sent and the handler gets no message.
        if (context == null) {
            return null;
        }

        // When there is no network, the handler gets an immediate NOTNEWWORK message and null is
        // returned; handler must be non-null here and in the callbacks.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message message = new Message();
            message.arg1 = ResponseResult.NOTNEWWORK.getCode();
            message.what = what;
            handler.sendMessage(message);
        } else {
            String contentType = "";
            // Only XML and JSON set a media type; any other value keeps the initial string.
            switch (type) {
                case XML:
                    contentType = "application/xml; charset=utf-8";
                    break;
                case JSON:
                    contentType = "application/json; charset=utf-8";
                    break;
            }
            LogUtils.log("OkHttpHelper", "请求地址 = " + url);
            LogUtils.log("OkHttpHelper", "请求参数 = " + requestParams);

            RequestCall postCall = OkHttpUtils
                    .postString()
                    .url(url)
                    .tag(context)
                    .mediaType(MediaType.parse(contentType))
                    .content(requestParams)
                    .build();

            // Sets this call's connect timeout from the timeout argument; postContent passes
            // timeoutMillis.
            postCall.connTimeOut(timeout);

            postCall.execute(new StringCallback() {

                @Override
                public void onBefore(Request request, int id) {
                    LogUtils.log("OkHttpHelper", "请求开始" + requestParams);
                }

                @Override
                public void inProgress(float progress, long total, int id) {
                    LogUtils.log("OkHttpHelper", "请求中" + requestParams);
                }

                @Override
                public void onAfter(int id) {
                    LogUtils.log("OkHttpHelper", "请求结束" + requestParams);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.log("OkHttpHelper", "请求出错:" + requestParams + "\n" + e.getMessage());
                    // Failures carry arg1 = FAILURE and the exception's message as obj, so obj may
                    // be null.
                    Message message = new Message();
                    message.arg1 = ResponseResult.FAILURE.getCode();
                    message.obj = e.getMessage();
                    message.what = what;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.log("OkHttpHelper", "请求成功 = " + requestParams + "\n" + response);
                    Message message = new Message();
                    // With failed set, the handler still gets the body in obj but arg1 says
                    // FAILURE.
                    if (HttpHelper.failed) {
                        message.arg1 = ResponseResult.FAILURE.getCode();
                    } else {
                        message.arg1 = ResponseResult.SUCCESS.getCode();
                    }
                    message.obj = response;
                    message.what = what;
                    handler.sendMessage(message);
                }
            });

            return postCall;
        }

        // Reached only on the no-network path.
        return null;
    }

    /**
     * 获取字符串方式访问网络数据
     */
    public static RequestCall getString(String url, StringCallback callback) {
        // Built without a tag, so cancelRequests can't single this call out the way it can for the
        // POST helpers.
        RequestCall getCall = OkHttpUtils
                .get()
                .url(url)
                .build();

        getCall.execute(callback);

        return getCall;
    }

    /**
     * 下载文件
     */
    public static RequestCall downloadFile(String url, FileCallBack callback) {
        // The same GET as getString; what happens to the body depends on the FileCallBack passed
        // in.
        RequestCall getCall = OkHttpUtils
                .get()
                .url(url)
                .build();

        getCall.execute(callback);

        return getCall;
    }

    /**
     * 取消针对此Tag的网络请求
     */
    public static void cancelRequests(Object tag) {
        // Cancels calls tagged with this object, such as the Context given to postString or
        // postWithTimeout.
        OkHttpUtils.getInstance().cancelTag(tag);
    }
}
