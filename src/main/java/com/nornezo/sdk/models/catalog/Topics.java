/*
 * Wraps a topics element; each inline child is read as a Topic into topicList, which is empty when
 * there are none.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "topics")
public class Topics extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<Topic> topicList = new ArrayList<>();
}
