/*
 * Checks lookups by code in EventRegistry and StateRegistry, including unknown codes. It then
 * builds an AllEvents from three items to show how a duplicate code and a missing resource id are
 * handled. Robolectric supplies the Resources that getResourceId reads.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.fenvolia.taskerm.event.AllEvents;
import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.event.app.AppChangedEvent;
import com.fenvolia.taskerm.event.net.BluetoothConnectDisconnectEvent;
import com.fenvolia.taskerm.state.StateRegistry;
import com.fenvolia.taskerm.state.states.BuiltInState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
    @Test
    public void registriesAnswerByCode() {
        assertTrue(EventRegistry.getEvent(2078) instanceof AppChangedEvent);
        assertTrue(EventRegistry.containsEvent(2083));
        assertNull(EventRegistry.getEvent(1234));
        assertFalse(EventRegistry.containsEvent(1234));
        // No event, or an event whose helper has no answer: null either way.
        assertNull(EventRegistry.checkEvent(1234, 0, 0));
        assertNull(EventRegistry.checkEvent(2078, 0, 0));
        assertTrue(StateRegistry.getState(BuiltInState.CODE) instanceof BuiltInState);
        assertNull(StateRegistry.getState(1234));

        // A later item with the same code replaces an earlier one.
        AppChangedEvent first = new AppChangedEvent();
        AppChangedEvent second = new AppChangedEvent();
        // Three items but two codes: both AppChangedEvents have 2078, so the second overwrites the
        // first, and size, lookup and spec list all count 2.
        AllEvents events = new AllEvents(first, new BluetoothConnectDisconnectEvent(), second);
        assertEquals(2, events.size());
        assertSame(second, events.getConfigurableById(2078));
        assertEquals(2, events.getAllSpecs().size());

        // The resource id is -1 for a missing code and for an item that gives none.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // 2080 must be the Bluetooth item's code, the only other item in this AllEvents, and
        // unlike 2078 it yields a real array id.
        assertEquals(R.array.connection_events, events.getResourceId(2080, resources, 0, new Event(2080)));
        assertEquals(-1, events.getResourceId(2078, resources, 0, new Event(2078)));
        assertEquals(-1, events.getResourceId(1234, resources, 0, new Event(1234)));
    }
}
