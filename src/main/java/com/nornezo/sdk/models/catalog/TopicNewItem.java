/*
 * Maps one "child" element under a topic's children, holding the child's optional header fields.
 */
package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(
        name = "child"
)
public class TopicNewItem extends BaseBean {
    @Element(
            required = false
    )
    public String columnType;
    @Element(
            required = false
    )
    public int index;
    @Element(
            required = false
    )
    public String thumbnail;
    @Element(
            required = false
    )
    public String topicCode;
    @Element(
            required = false
    )
    public String topicName;
    /**
     * Carries no annotation, so Simple XML does not fill it when reading a child element.
     */
    public TopicItems topicItems;

    public TopicNewItem() {
    }
}
