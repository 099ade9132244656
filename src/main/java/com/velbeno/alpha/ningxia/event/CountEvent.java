/*
 * Holds a count value, passed as an EventBus-style event object.
 */
package com.velbeno.alpha.ningxia.event;

public class CountEvent {
    public int count = 0;

    public CountEvent(int count){
        this.count = count;
    }
}
