/*
 * Maps one "content-item" entry inside a topic, with most of the same elements as ContentDetail;
 * code, type and name are all required. The list getters unwrap the nested wrappers, returning the
 * wrapped list itself or a new empty list. Unlike ContentDetail, getSeriesItems here returns items
 * in document order without sorting. toContent copies a subset of fields into a new Content for
 * code that works with that type.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "content-item")
public class TopicItem extends BaseBean {
    @Element(
            name = "actors",
            required = false
    )
    public String actors;
    @Element(
            name = "alias",
            required = false
    )
    public String alias;
    @Element(
            name = "image-files",
            required = false
    )
    public ImageFiles imageFiles;
    @Element(
            name = "comment",
            required = false
    )
    public String comment;
    @Element(
            name = "code",
            required = true
    )
    public String code;
    @Element(
            name = "type",
            required = true
    )
    public String type;
    @Element(
            name = "duration",
            required = false
    )
    public String duration;
    @Element(
            name = "media_files",
            required = false
    )
    public MediaFiles mediaFiles;
    @Element(
            name = "auth-result",
            required = false
    )
    public String auth_result;
    @Element(
            name = "score",
            required = false
    )
    public String score;
    @Element(
            name = "description",
            required = false
    )
    public String description;
    @Element(
            name = "keywords",
            required = false
    )
    public String keywords;
    @Element(
            name = "channels",
            required = false
    )
    public Channels channels;
    @Element(
            name = "activity",
            required = false
    )
    public String activity;
    @Element(
            name = "creat-time",
            required = false
    )
    public String creat_time;
    @Element(
            name = "folder-codes",
            required = false
    )
    public String folder_codes;
    @Element(
            name = "licensing-window-start",
            required = false
    )
    public String licensing_window_start;
    @Element(
            name = "licensing-window-end",
            required = false
    )
    public String licensing_window_end;
    @Element(
            name = "url",
            required = false
    )
    public String url;
    @Element(
            name = "clarity",
            required = false
    )
    public String clarity;
    @Element(
            name = "update-items",
            required = false
    )
    public String update_items;
    @Element(
            name = "items",
            required = false
    )
    public String items;
    @Element(
            name = "viewpoints",
            required = false
    )
    public String viewpoints;
    @Element(
            name = "director",
            required = false
    )
    public String director;
    @Element(
            name = "original-country",
            required = false
    )
    public String original_country;
    @Element(
            name = "produced-year",
            required = false
    )
    public String produced_year;
    @Element(
            name = "trailer-time",
            required = false
    )
    public String trailer_time;
    @Element(
            name = "title-time",
            required = false
    )
    public String title_time;
    /**
     * Kept as a string; Topic.getTopicItems parses it with Integer.parseInt to order items, so a
     * non-numeric value stops that sort.
     */
    @Element(
            name = "sort-index",
            required = false
    )
    public String sort_index;
    @Element(
            name = "duber",
            required = false
    )
    public String duber;
    @Element(
            name = "tags",
            required = false
    )
    public String tags;
    @Element(
            name = "count",
            required = false
    )
    public String count;
    @Element(
            name = "support-down",
            required = false
    )
    public String support_down;
    @Element(
            name = "copy-type",
            required = false
    )
    public String copy_type;
    @Element(
            name = "publish-time",
            required = false
    )
    public String publish_time;
    @Element(
            name = "release-date",
            required = false
    )
    public String release_date;
    @Element(
            name = "refCode",
            required = false
    )
    public String refCode;
    @Element(
            name = "pictureUrl",
            required = false
    )
    public String pictureUrl;
    @Element(
            name = "videoUrl",
            required = false
    )
    public String videoUrl;
    @Element(
            name = "licenseType",
            required = false
    )
    public String licenseType;
    @Element(
            name = "staticUrl",
            required = false
    )
    public String staticUrl;
    @Element(
            name = "content-items",
            required = false
    )
    public SeriesItems seriesItems;
    /**
     * Required here, while ContentDetail treats name as optional, so an item without a name fails
     * to parse.
     */
    @Element(
            name = "name",
            required = true
    )
    public String name;

    public TopicItem() {
    }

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
     * Returns the list in parsed order; nothing here sorts it.
     */
    public ArrayList<SeriesItem> getSeriesItems() {
        return this.seriesItems != null && this.seriesItems.seriesItemList != null?this.seriesItems.seriesItemList:new ArrayList<>();
    }

    /**
     * Only the fields assigned below are carried over; others such as duration, mediaFiles,
     * channels and seriesItems are not set from this item.
     */
    public Content toContent() {
        Content content = new Content();
        content.code = this.code;
        content.type = this.type;
        // The plural folder_codes string goes into Content's folder_code field unchanged.
        content.folder_code = this.folder_codes;
        content.activity = this.activity;
        content.actors = this.actors;
        content.viewpoints = this.viewpoints;
        content.description = this.description;
        content.director = this.director;
        content.videoUrl = this.videoUrl;
        // The same ImageFiles object is shared between this item and the new Content, so a change
        // through one is seen by the other.
        content.imageFiles = this.imageFiles;
        content.items = this.items;
        content.url = this.url;
        content.update_items = this.update_items;
        content.name = this.name;
        content.original_country = this.original_country;
        content.pictureUrl = this.pictureUrl;
        content.produced_year = this.produced_year;
        content.tags = this.tags;
        content.sort_index = this.sort_index;
        content.staticUrl = this.staticUrl;
        return content;
    }
}
