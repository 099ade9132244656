/*
 * Holds an on/off flag, passed as an event object.
 */
package com.velbeno.alpha.ningxia.event;

public class FlagEvent {
    public boolean enabled = true;

    public FlagEvent(boolean enabled){
        this.enabled = enabled;
    }
}
