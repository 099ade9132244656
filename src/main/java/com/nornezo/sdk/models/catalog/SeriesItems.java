/*
 * Wraps a content-items element, reading each inline child as a SeriesItem into seriesItemList.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "content-items")
public class SeriesItems extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<SeriesItem> seriesItemList = new ArrayList<>();
}
