/*
 * Wraps a schedules element; each inline schedule child lands in scheduleList, which is empty when
 * there are none.
 */
package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "schedules")
public class Schedules extends BaseBean {
    @ElementList(inline = true, required = false)
    public ArrayList<ScheduleItem> scheduleList = new ArrayList<>();
}
