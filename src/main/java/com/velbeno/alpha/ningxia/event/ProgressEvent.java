/*
 * Holds a download's id and its progress, passed as an event object.
 */
package com.velbeno.alpha.ningxia.event;

public class ProgressEvent {

    public int progress = 0;
    public String downloadId = "";

    public ProgressEvent(String id, int progress){
        this.downloadId = id;
        this.progress = progress;
    }


}
