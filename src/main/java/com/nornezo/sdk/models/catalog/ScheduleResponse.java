package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Answer of a channel schedule query: body/schedules, the programme on at the asked time first.
 */
@Root(name = "message")
public class ScheduleResponse extends CatalogMessage {
    @Path("body")
    @Element(name = "schedules", required = false)
    public Schedules schedules;

    public ArrayList<ScheduleItem> getContents() {
        return this.schedules != null && this.schedules.scheduleList != null?this.schedules.scheduleList:new ArrayList<>();
    }
}
