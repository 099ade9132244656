/*
 * Maps a contents element: its items attribute, which stays 0 when absent, and every inline
 * content child, kept in document order.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "contents")
public class Contents extends BaseBean {
    /**
     * The folder's total, of which this page holds contentList.
     */
    @Attribute(name = "items", required = false)
    public int items;
    @ElementList(inline = true, required = false)
    public ArrayList<Content> contentList = new ArrayList<>();
}
