package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * The message element every catalog answer is wrapped in; the responses add their body's part.
 */
public class CatalogMessage extends BaseBean {
    @Attribute(name = "module", required = false)
    public String module;
    @Attribute(name = "version", required = false)
    public String version;
    @Element(name = "header", required = false)
    public Header header;
}
