/*
 * Builds a POST RequestCall whose body is a string, setting URL, tag and media type fluently.
 */
package com.nornezo.okhttp.builder;

import com.nornezo.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String url;
    private Object tag;
    /**
     * Defaults to UTF-8 plain text; OkHttp encodes the content with the charset named in the media
     * type.
     */
    private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
    private String content;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        // The body is made at build time, so content and mediaType must be set before build is
        // called.
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(RequestBody.create(mediaType, content)).build());
    }
}
