/*
 * Checks how the EventCenter singleton routes calls by giving each receiver a list that records
 * every call it gets. Receivers are registered and unregistered in turn, and the list sizes after
 * each step show which receiver was called.
 */
package com.velbeno.alpha.ningxia.event;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    /**
     * Each callback appends two entries, the id or "back" and then the bundle, so a list size of 4
     * means two calls arrived.
     */
    private static class Receiver implements EventCenter.EventReceiver {
        final List<Object> got = new ArrayList<Object>();

        @Override
        public void onEvent(int id, Bundle bundle) {
            got.add(id);
            got.add(bundle);
        }

        @Override
        public void onNavigateBack(Bundle bundle) {
            got.add("back");
            got.add(bundle);
        }
    }

    @Test
    public void eventsGoToTheRegisteredReceiverOnly() {
        EventCenter center = EventCenter.getInstance();
        Receiver first = new Receiver();
        Receiver second = new Receiver();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://static.example/a.html");

        center.register(first);
        center.dispatch(21, bundle);
        center.navigateBack(null);
        // The four entries are 21, the bundle, "back" and null, from the dispatch and the
        // navigateBack just above.
        assertEquals(4, first.got.size());
        assertEquals(21, first.got.get(0));
        assertSame(bundle, first.got.get(1));
        assertEquals("back", first.got.get(2));

        // The next activity in front takes over; the one that left unregistering later changes nothing.
        center.register(second);
        center.unregister(first);
        center.dispatch(4, bundle);
        assertEquals(4, first.got.size());
        assertEquals(4, second.got.get(0));

        center.unregister(second);
        // With no receiver registered, neither call reaches anyone: the second receiver keeps only
        // the two entries from dispatch 4, and the first still has 4.
        center.dispatch(15, null);
        center.navigateBack(null);
        assertEquals(2, second.got.size());
        assertEquals(4, first.got.size());
    }
}
