/*
 * Wraps an image-files element; each inline image-file child lands in imageFileList, which is
 * empty when there are none.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "image-files")
public class ImageFiles extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<ImageFile> imageFileList = new ArrayList<>();
}
