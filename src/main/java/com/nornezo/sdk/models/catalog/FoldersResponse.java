/*
 * Maps the message root of a folder answer, reading the folders wrapper from under body.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Answer of a folder query: body/folders, the folder's children.
 */
@Root(name = "message")
public class FoldersResponse extends CatalogMessage {
    @Path("body")
    @Element(name = "folders", required = false)
    public Folders folders;

    /**
     * Returns the body's folder list, or a new empty list when the answer had none.
     */
    public ArrayList<Folder> getContents() {
        return this.folders != null && this.folders.folderList != null?this.folders.folderList:new ArrayList<>();
    }
}
