/*
 * Maps the message root of a topic answer, reading the topics wrapper from under body.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Answer of a topic query: body/topics.
 */
@Root(name = "message")
public class TopicResponse extends CatalogMessage {
    @Path("body")
    @Element(name = "topics", required = false)
    public Topics topics;

    /**
     * Returns the body's topics, or a new empty list when the answer had none.
     */
    public ArrayList<Topic> getContents() {
        return this.topics != null && this.topics.topicList != null?this.topics.topicList:new ArrayList<>();
    }
}
