/*
 * Maps an image-file element's type and url children; missing ones stay null.
 */
package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "image-file")
public class ImageFile extends BaseBean {
    @Element(name = "type", required = false)
    public String type;
    @Element(name = "url", required = false)
    public String url;
}
