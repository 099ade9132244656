/*
 * Holds one built Request and creates its OkHttp Call lazily from the shared client, with an
 * optional per-call connect timeout; execute and cancel both go through that single cached Call.
 */
package com.nornezo.okhttp.request;

import com.nornezo.okhttp.OkHttpUtils;
import com.nornezo.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One built request; execute runs it once.
 */
public class RequestCall {
    private final Request request;
    private long connTimeOut;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Connect timeout in milliseconds for this call only; the other timeouts stay the client's.
     */
    public RequestCall connTimeOut(long connTimeOut) {
        // Read only when the Call is first created, so it must be set before execute or cancel.
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    public Call getCall() {
        if (call == null) {
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            if (connTimeOut > 0) {
                // newBuilder keeps the shared client's dispatcher, so cancelTag still finds this
                // call.
                client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
            }
            call = client.newCall(request);
        }
        return call;
    }

    public void execute(Callback callback) {
        // OkHttp lets a Call be enqueued only once; a second execute on the same RequestCall
        // throws IllegalStateException.
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel() {
        // Before execute, this creates the Call only to cancel it, so a later execute posts only
        // onBefore.
        getCall().cancel();
    }
}
