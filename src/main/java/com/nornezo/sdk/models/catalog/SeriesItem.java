/*
 * Maps a content-item element's index, code, name and media files; every child is optional, so an
 * absent one leaves its field null.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One episode of a series, a content-item inside the content's content-items.
 */
@Root(name = "content-item")
public class SeriesItem extends BaseBean {
    @Element(name = "index", required = false)
    public String index;
    @Element(name = "code", required = false)
    public String code;
    @Element(name = "item-name", required = false)
    public String item_name;
    @Element(name = "media_files", required = false)
    public MediaFiles mediaFiles;

    /**
     * Returns the parsed list itself when present, otherwise a fresh empty list that is not stored
     * on this item.
     */
    public ArrayList<MediaFile> getMediaFiles() {
        return this.mediaFiles != null && this.mediaFiles.mediaFileList != null?this.mediaFiles.mediaFileList:new ArrayList<>();
    }
}
