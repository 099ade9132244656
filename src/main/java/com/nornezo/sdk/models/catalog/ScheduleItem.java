package com.nornezo.sdk.models.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One programme of a live channel's schedule: begin_date yyyyMMdd, begin_time HHmmss.
 */
@Root(name = "schedule")
public class ScheduleItem extends BaseBean {
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "begin-date", required = false)
    public String begin_date;
    @Element(name = "begin-time", required = false)
    public String begin_time;
}
