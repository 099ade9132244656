/*
 * Maps the message root of a folder's content answer, with the contents wrapper read from under
 * body.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Answer of a folder's content query: body/contents.
 */
@Root(name = "message")
public class ContentResponse extends CatalogMessage {
    /**
     * Path tells Simple XML to look for contents inside the body element of the root.
     */
    @Path("body")
    @Element(name = "contents", required = false)
    public Contents contents;

    /**
     * Never null: an empty list when the answer had no contents.
     */
    public ArrayList<Content> getContents() {
        return this.contents != null && this.contents.contentList != null?this.contents.contentList:new ArrayList<>();
    }
}
