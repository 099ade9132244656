package com.velbeno.alpha.ningxia.event;

import android.os.Bundle;

/**
 * Hands the app's navigation events to the activity in front, which registers while it is
 * resumed. With no receiver registered an event goes nowhere.
 */
public class EventCenter {

    public interface EventReceiver {
        void onEvent(int id, Bundle bundle);
        void onNavigateBack(Bundle bundle);
    }

    private static final EventCenter instance = new EventCenter();
    private EventReceiver receiver;

    public static EventCenter getInstance() {
        return instance;
    }

    public void register(EventReceiver receiver) {
        this.receiver = receiver;
    }

    /** Only the receiver in place is removed; one that registered since is kept. */
    public void unregister(EventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public void dispatch(int id, Bundle bundle) {
        if (receiver != null) {
            receiver.onEvent(id, bundle);
        }
    }

    public void navigateBack(Bundle bundle) {
        if (receiver != null) {
            receiver.onNavigateBack(bundle);
        }
    }
}
