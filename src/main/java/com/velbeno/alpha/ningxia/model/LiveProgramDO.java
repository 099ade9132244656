package com.velbeno.alpha.ningxia.model;

/**
 * A stored reservation of a live programme (a DbUtils entity; id is the key): the channel
 * (code, name, type) and the programme's name and begin date and time, both as numbers and as
 * the schedule's digit strings.
 */
public class LiveProgramDO {

    public int id;
    public String code;
    public String name;
    public String type;
    public String nameSchedule;
    public int beginDate;
    public int beginTime;
    public String beginDateString;
    public String beginTimeString;
}
