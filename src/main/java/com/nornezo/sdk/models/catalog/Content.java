/*
 * Maps a content element's child elements onto fields with Simple XML. Each element is optional,
 * so a missing child leaves its field null. The image and media file wrappers are read as nested
 * objects, and the two getters turn them into lists that are never null.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A content of a folder's list, mapped from a content element like ContentDetail.
 */
@Root(name = "content")
public class Content extends BaseBean {
    @Element(name = "code", required = false)
    public String code;
    @Element(name = "type", required = false)
    public String type;
    @Element(name = "name", required = false)
    public String name;
    /**
     * The XML element folder-codes lands in folder_code.
     */
    @Element(name = "folder-codes", required = false)
    public String folder_code;
    @Element(name = "activity", required = false)
    public String activity;
    @Element(name = "actors", required = false)
    public String actors;
    @Element(name = "viewpoints", required = false)
    public String viewpoints;
    @Element(name = "description", required = false)
    public String description;
    @Element(name = "director", required = false)
    public String director;
    @Element(name = "videoUrl", required = false)
    public String videoUrl;
    /**
     * Holds the image-file children of image-files.
     */
    @Element(name = "image-files", required = false)
    public ImageFiles imageFiles;
    /**
     * This element is named media_files with an underscore, unlike the hyphenated names around it.
     */
    @Element(name = "media_files", required = false)
    public MediaFiles mediaFiles;
    @Element(name = "items", required = false)
    public String items;
    @Element(name = "url", required = false)
    public String url;
    @Element(name = "update-items", required = false)
    public String update_items;
    @Element(name = "original-country", required = false)
    public String original_country;
    @Element(name = "pictureUrl", required = false)
    public String pictureUrl;
    @Element(name = "produced-year", required = false)
    public String produced_year;
    @Element(name = "tags", required = false)
    public String tags;
    @Element(name = "sort-index", required = false)
    public String sort_index;
    @Element(name = "staticUrl", required = false)
    public String staticUrl;
    @Element(name = "remark", required = false)
    public String remark;
    @Element(name = "thumbnail", required = false)
    public String thumbnail;

    /**
     * Returns the parsed list itself when present, so edits to it change this Content; otherwise
     * it returns a fresh empty list that is not stored.
     */
    public ArrayList<ImageFile> getImageFiles() {
        return this.imageFiles != null && this.imageFiles.imageFileList != null?this.imageFiles.imageFileList:new ArrayList<>();
    }

    /**
     * Follows the same rule as getImageFiles, for media files.
     */
    public ArrayList<MediaFile> getMediaFiles() {
        return this.mediaFiles != null && this.mediaFiles.mediaFileList != null?this.mediaFiles.mediaFileList:new ArrayList<>();
    }
}
