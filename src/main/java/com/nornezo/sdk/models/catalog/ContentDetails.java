/*
 * Wraps a contents element; each inline child is read as a ContentDetail into contentList, which
 * stays empty when there are none.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "contents")
public class ContentDetails extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<ContentDetail> contentList = new ArrayList<>();
}
