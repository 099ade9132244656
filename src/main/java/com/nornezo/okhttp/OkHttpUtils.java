/*
 * Wraps one shared OkHttpClient in a lazily built singleton and runs RequestCalls asynchronously,
 * posting each callback step to the main looper. The get and postString builders produce a
 * RequestCall, whose execute comes back to execute here. onBefore is posted first. OkHttp's worker
 * thread then parses the body through the callback and posts either onResponse and onAfter, or
 * onError and onAfter. Cancellation is checked on the worker thread and again on the main thread,
 * so a call cancelled before its result is delivered gets none of those. cancelTag finds calls
 * through the client's dispatcher by request tag.
 */
package com.nornezo.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.nornezo.okhttp.builder.GetBuilder;
import com.nornezo.okhttp.builder.PostStringBuilder;
import com.nornezo.okhttp.callback.Callback;
import com.nornezo.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The SDK's small layer over OkHttp 3: builders for the calls, callbacks run on the main looper.
 */
public class OkHttpUtils {
    /**
     * Volatile so that getInstance's unlocked read sees an instance fully built inside
     * initClient's lock.
     */
    private static volatile OkHttpUtils instance;

    private OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        // A null client falls back to a default OkHttpClient.
        this.client = client != null ? client : new OkHttpClient();
    }

    /**
     * Installs client for every later call.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(client);
            } else {
                // Replaces the client on the existing instance; a RequestCall whose Call was
                // already created keeps the client it was made from.
                instance.client = client;
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            initClient(null);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Runs the call and hands its outcome to callback on the main looper. A cancelled call hands
     * back nothing.
     */
    public void execute(final RequestCall requestCall, final Callback callback) {
        // Every call run this way reports id 0 to its callback.
        final int id = 0;
        deliver(new Runnable() {
            @Override
            public void run() {
                // Posted before enqueue, so on the main looper it runs ahead of any result posted
                // later.
                callback.onBefore(requestCall.getRequest(), id);
            }
        });
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A cancelled call stops here; the finally block still closes the response.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        // A non-2xx answer takes the same onError path as a network failure, e.g.
                        // a 404 becomes "response code 404".
                        throw new IOException("response code " + response.code());
                    }
                    // Parsing runs on OkHttp's thread while the response is still open; only the
                    // parsed result is handed to the main thread.
                    final Object result = callback.parseNetworkResponse(response, id);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (call.isCanceled()) {
                                return;
                            }
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(call, e, callback, id);
                } finally {
                    // The body is closed after parsing, so a callback must read everything it
                    // needs inside parseNetworkResponse.
                    response.close();
                }
            }
        });
    }

    private void sendFailure(final Call call, final Exception e, final Callback callback, final int id) {
        // Checked here to skip the post, and again on the main thread because cancel can happen in
        // between.
        if (call.isCanceled()) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    public static void deliver(Runnable runnable) {
        // A new Handler on the main looper each time, so this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Cancels the waiting and running calls made with this tag.
     */
    public void cancelTag(Object tag) {
        // Waiting and running calls sit in separate dispatcher lists, so both are scanned,
        // matching on the given tag's equals.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
