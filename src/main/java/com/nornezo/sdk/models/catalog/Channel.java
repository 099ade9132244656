/*
 * Maps a channel element's code and name children; a child that is absent leaves its field null.
 */
package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "channel")
public class Channel extends BaseBean {
    @Element(name = "code", required = false)
    public String code;
    @Element(name = "name", required = false)
    public String name;
}
