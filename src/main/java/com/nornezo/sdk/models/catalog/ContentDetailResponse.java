package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Answer of a content query: body/contents with the one content asked for.
 */
@Root(name = "message")
public class ContentDetailResponse extends CatalogMessage {
    @Path("body")
    @Element(name = "contents", required = false)
    public ContentDetails contents;

    /**
     * The first content of the answer, or null when it holds none.
     */
    public ContentDetail getContentDetail() {
        return this.contents != null && this.contents.contentList != null && !this.contents.contentList.isEmpty()?this.contents.contentList.get(0):null;
    }
}
