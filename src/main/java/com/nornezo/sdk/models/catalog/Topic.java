/*
 * Maps a catalog "topic" XML element: optional header fields, its content items and its child
 * topics. getTopicItems sorts the wrapped TopicItem list in place by numeric sort_index, using the
 * same swap loop as ContentDetail.getSeriesItems.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "topic")
public class Topic extends BaseBean {
    @Element(
            required = false
    )
    public String columnType;
    /**
     * An int that is optional: when the element is absent it stays 0.
     */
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
     * The "content-items" element holds the TopicItem entries returned by getTopicItems.
     */
    @Element(
            name = "content-items",
            required = false
    )
    public TopicItems topicItems;
    @Element(
            name = "children",
            required = false
    )
    public TopicNewItems children;

    public Topic() {
    }

    /**
     * 按sort_index升序排列后返回，sort_index无法解析时按原顺序返回
     */
    public ArrayList<TopicItem> getTopicItems() {
        // A null or non-numeric sort_index makes parseInt throw; sorting stops and the swaps made
        // so far remain in the stored list.
        if(this.topicItems != null && this.topicItems.topicItemList != null) {
            try {
                for(int i = 0; i < this.topicItems.topicItemList.size(); ++i) {
                    for(int j = i; j < this.topicItems.topicItemList.size(); ++j) {
                        if(Integer.parseInt(this.topicItems.topicItemList.get(i).sort_index) > Integer.parseInt(this.topicItems.topicItemList.get(j).sort_index)) {
                            TopicItem topicItem1 = this.topicItems.topicItemList.get(i);
                            TopicItem topicItem2 = this.topicItems.topicItemList.get(j);
                            this.topicItems.topicItemList.remove(i);
                            this.topicItems.topicItemList.add(i, topicItem2);
                            this.topicItems.topicItemList.remove(j);
                            this.topicItems.topicItemList.add(j, topicItem1);
                        }
                    }
                }
            } catch (Throwable e) {
                return this.topicItems.topicItemList;
            }

            return this.topicItems.topicItemList;
        } else {
            return new ArrayList<>();
        }
    }
}
