/*
 * Collects a URL and tag and builds a GET RequestCall; the tag is what cancelTag matches on.
 */
package com.nornezo.okhttp.builder;

import com.nornezo.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    protected String url;
    protected Object tag;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        // Request.Builder.url throws for a null or malformed URL, so the failure surfaces at
        // build.
        return new RequestCall(new Request.Builder().url(url).tag(tag).get().build());
    }
}
