/*
 * Maps a folder element's code, name and visible children; missing ones stay null, so a null
 * visible is not equal to "0".
 */
package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "folder")
public class Folder extends BaseBean {
    @Element(name = "code", required = false)
    public String code;
    @Element(name = "name", required = false)
    public String name;
    /**
     * "0" hides the folder from the folder tabs.
     */
    @Element(name = "visible", required = false)
    public String visible;
}
