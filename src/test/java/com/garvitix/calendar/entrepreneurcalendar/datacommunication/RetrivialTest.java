/*
 * Tests both asynchronous retrievers against the test server: the whole event list, one event, an
 * unknown id and a server that is down. Each callback appends to one shared list, and the test
 * waits until the list reaches the expected count before reading positions.
 */
package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import com.garvitix.calendar.entrepreneurcalendar.Controllers.AppTestBase;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RetrivialTest extends AppTestBase {

    @Test
    public void fetchByUrlHandsTheParsedEventsOrNull() throws Exception {
        final List<Object> got = new ArrayList<Object>();
        AsyncEventsResponse events = list -> got.add(list);
        AsyncSimpleEventResponse event = one -> got.add(one);
        new EventsInfoRetrivial(events).execute(server.url() + "/events/");
        new EventInformationRetrivial(event).execute(server.url() + "/events/4");
        new EventInformationRetrivial(event).execute(server.url() + "/events/99");
        idleUntil(() -> got.size() == 3);
        assertEquals(5, ((ArrayList<?>) got.get(0)).size());
        assertEquals("Meetup", ((Event) got.get(1)).getName());
        // Event 99 is not served, so the callback gets null.
        assertNull(got.get(2));

        // The address is kept before serverDown so the last request goes to the same port.
        String url = server.url();
        serverDown();
        new EventsInfoRetrivial(events).execute(url + "/events/");
        idleUntil(() -> got.size() == 4);
        assertNull(got.get(3));
    }
}
