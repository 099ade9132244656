package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The header of a catalog message: action is REQUEST or RESPONSE, command the query's name.
 */
@Root(name = "header")
public class Header extends BaseBean {
    @Attribute(name = "action", required = false)
    public String action;
    @Attribute(name = "command", required = false)
    public String command;
}
