/*
 * Wraps a channels element; each inline channel child becomes a Channel in channelList, which
 * stays empty when there are none.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "channels")
public class Channels extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<Channel> channelList = new ArrayList<>();
}
