package com.velbeno.alpha.ningxia.event;

import com.velbeno.alpha.ningxia.model.Download;

/**
 * Posted on EventBus when a download changes: type 2 when one has finished, 1 when the stored
 * rows should be read again.
 */
public class DownloadEvent {

    public int type;
    public Download download;

    public DownloadEvent(int type, Download download) {
        this.type = type;
        this.download = download;
    }
}
