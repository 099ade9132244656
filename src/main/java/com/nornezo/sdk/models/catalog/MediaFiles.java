/*
 * Wraps a media_files element; each inline media-file child lands in mediaFileList, which is empty
 * when there are none.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "media_files")
public class MediaFiles extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<MediaFile> mediaFileList = new ArrayList<>();
}
