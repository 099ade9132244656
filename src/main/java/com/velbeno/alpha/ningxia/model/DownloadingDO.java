package com.velbeno.alpha.ningxia.model;

/**
 * The stored row of one download (a DbUtils entity; id is the key, given on first save). curr
 * counts done segments out of size, or a percent when size is 100; pause is 0 running, 1 paused,
 * 2 waiting.
 */
public class DownloadingDO {

    public int id;
    public String pcid;
    public String cid;
    public String name;
    public String episode;
    public String pic;
    public String path;
    public String localUrl;
    public String process;
    public int curr;
    public int size;
    public int pause;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public void setCurr(int curr) {
        this.curr = curr;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
