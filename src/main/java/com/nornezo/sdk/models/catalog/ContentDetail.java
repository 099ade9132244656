/*
 * Maps a catalog "content" XML element onto public fields for Simple XML. Most elements are
 * optional strings; code and type are required, so Simple XML rejects an element missing either.
 * Nested wrappers for image files, media files, channels, content items and topics are unwrapped
 * by getters that hand back the wrapped list itself or a new empty list, so callers never get
 * null. getSeriesItems also sorts the wrapped list in place by its numeric index, so the order
 * persists for later calls.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "content")
public class ContentDetail extends BaseBean {
    @Element(name = "actors", required = false)
    public String actors;
    @Element(name = "alias", required = false)
    public String alias;
    @Element(name = "image-files", required = false)
    public ImageFiles imageFiles;
    @Element(name = "comment", required = false)
    public String comment;
    /**
     * Required, as is type: without them the whole content element fails to parse.
     */
    @Element(name = "code", required = true)
    public String code;
    @Element(name = "type", required = true)
    public String type;
    @Element(name = "duration", required = false)
    public String duration;
    /**
     * The element name here uses an underscore while most others use hyphens; it must match the
     * XML exactly.
     */
    @Element(name = "media_files", required = false)
    public MediaFiles mediaFiles;
    @Element(name = "auth-result", required = false)
    public String auth_result;
    @Element(name = "score", required = false)
    public String score;
    @Element(name = "description", required = false)
    public String description;
    @Element(name = "keywords", required = false)
    public String keywords;
    @Element(name = "channels", required = false)
    public Channels channels;
    @Element(name = "activity", required = false)
    public String activity;
    @Element(name = "creat-time", required = false)
    public String creat_time;
    @Element(name = "folder-codes", required = false)
    public String folder_codes;
    @Element(name = "licensing-window-start", required = false)
    public String licensing_window_start;
    @Element(name = "licensing-window-end", required = false)
    public String licensing_window_end;
    @Element(name = "url", required = false)
    public String url;
    @Element(name = "clarity", required = false)
    public String clarity;
    @Element(name = "update-items", required = false)
    public String update_items;
    @Element(name = "items", required = false)
    public String items;
    @Element(name = "viewpoints", required = false)
    public String viewpoints;
    @Element(name = "director", required = false)
    public String director;
    @Element(name = "original-country", required = false)
    public String original_country;
    @Element(name = "produced-year", required = false)
    public String produced_year;
    @Element(name = "trailer-time", required = false)
    public String trailer_time;
    @Element(name = "title-time", required = false)
    public String title_time;
    @Element(name = "sort-index", required = false)
    public String sort_index;
    @Element(name = "duber", required = false)
    public String duber;
    @Element(name = "tags", required = false)
    public String tags;
    @Element(name = "count", required = false)
    public String count;
    @Element(name = "support-down", required = false)
    public String support_down;
    @Element(name = "copy-type", required = false)
    public String copy_type;
    @Element(name = "publish-time", required = false)
    public String publish_time;
    @Element(name = "release-date", required = false)
    public String release_date;
    @Element(name = "refCode", required = false)
    public String refCode;
    @Element(name = "makNum", required = false)
    public String makNum;
    @Element(name = "licenceNum", required = false)
    public String licenceNum;
    @Element(name = "pictureUrl", required = false)
    public String pictureUrl;
    @Element(name = "videoUrl", required = false)
    public String videoUrl;
    @Element(name = "licenseType", required = false)
    public String licenseType;
    @Element(name = "templateCode", required = false)
    public String templateCode;
    @Element(name = "staticUrl", required = false)
    public String staticUrl;
    /**
     * The "content-items" element is read into SeriesItems and exposed sorted through
     * getSeriesItems.
     */
    @Element(name = "content-items", required = false)
    public SeriesItems seriesItems;
    @Element(name = "topics", required = false)
    public Topics topics;
    @Element(name = "name", required = false)
    public String name;

    /**
     * Simple XML creates the object through this no-argument constructor and then fills the
     * annotated fields.
     */
    public ContentDetail() {
    }

    /**
     * Returns the wrapped list itself, so changes made by the caller show up in this bean; the
     * fallback list is new each call and not stored.
     */
    public ArrayList<ImageFile> getImageFiles() {
        return this.imageFiles != null && this.imageFiles.imageFileList != null?this.imageFiles.imageFileList:new ArrayList<>();
    }

    public ArrayList<MediaFile> getMediaFiles() {
        return this.mediaFiles != null && this.mediaFiles.mediaFileList != null?this.mediaFiles.mediaFileList:new ArrayList<>();
    }

    public ArrayList<Channel> getChannels() {
        return this.channels != null && this.channels.channelList != null?this.channels.channelList:new ArrayList<>();
    }

    /**
     * 按index升序排列后返回子集，index无法解析时按原顺序返回
     */
    public ArrayList<SeriesItem> getSeriesItems() {
        // Sorts in place: each position i is compared with every later position j, and whenever
        // i's index is larger the two items trade places, leaving the smallest remaining value at
        // i. Indices 3,1,2 become 1,3,2 at i = 0, then 1,2,3 at i = 1.
        if(this.seriesItems != null && this.seriesItems.seriesItemList != null) {
            try {
                for(int i = 0; i < this.seriesItems.seriesItemList.size(); ++i) {
                    for(int j = i; j < this.seriesItems.seriesItemList.size(); ++j) {
                        if(Integer.parseInt(this.seriesItems.seriesItemList.get(i).index) > Integer.parseInt(this.seriesItems.seriesItemList.get(j).index)) {
                            SeriesItem seasonItem1 = this.seriesItems.seriesItemList.get(i);
                            SeriesItem seasonItem2 = this.seriesItems.seriesItemList.get(j);
                            // Swap through remove and add: removing then re-adding at i keeps the
                            // size, so position j still holds item2, which is then replaced by
                            // item1.
                            this.seriesItems.seriesItemList.remove(i);
                            this.seriesItems.seriesItemList.add(i, seasonItem2);
                            this.seriesItems.seriesItemList.remove(j);
                            this.seriesItems.seriesItemList.add(j, seasonItem1);
                        }
                    }
                }
            } catch (Throwable e) {
                return this.seriesItems.seriesItemList;
            }

            return this.seriesItems.seriesItemList;
        } else {
            return new ArrayList<>();
        }
    }

    public ArrayList<Topic> getTopics() {
        // Unlike the other getters, an empty topic list is also replaced by a new empty list.
        return this.topics != null && this.topics.topicList != null && !this.topics.topicList.isEmpty()?this.topics.topicList:new ArrayList<>();
    }
}
