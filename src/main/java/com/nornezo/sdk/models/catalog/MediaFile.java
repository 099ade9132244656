/*
 * Maps a media-file element's url and downurl children; missing ones stay null.
 */
package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "media-file")
public class MediaFile extends BaseBean {
    @Element(name = "url", required = false)
    public String url;
    @Element(name = "downurl", required = false)
    public String downurl;
}
