/*
 * Tests the event detail screen. It is reached either by tapping the first list row after a first
 * run, or by building EventDetail from an intent whose "event" extra holds an Event's JSON. The
 * tests check the texts shown for the first event and how the price is formatted by country and
 * value. They also check the intents sent by the link, share, map, calendar and back actions, and
 * the toast shown when no calendar app can take the intent.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailTest extends AppTestBase {

    /** The detail of the first event of the list, opened as a tap on it opens it. */
    private EventDetail openFirstEvent() throws Exception {
        EventsActivity events = openEvents(firstRun(), 3);
        // The row click starts EventDetail only as a recorded intent, so that intent is used to
        // build the detail activity by hand.
        list(events).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(EventDetail.class, shadowOf(events).getNextStartedActivity()).setup().get();
    }

    private static String text(EventDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheEvent() throws Exception {
        EventDetail activity = openFirstEvent();
        // title is a field of EventDetail, read directly.
        assertEquals("Desayuno", activity.title.getText().toString());
        assertEquals("Desc 1", text(activity, R.id.txtDescription));
        assertEquals("Organizador: Org 1", text(activity, R.id.txtOrganizer));
        assertEquals("Link al evento", text(activity, R.id.txtLink));
        // "150.0" for a Lima event shows with the S/ sign and without decimals.
        assertEquals("Precio: S/150", text(activity, R.id.txtPrice));
        assertEquals("SABADO 5 DE MARZO A LAS 19:30HS.", text(activity, R.id.txtDate));
        assertEquals("Dirección: Av. Larco 123", text(activity, R.id.txtAddress));
        assertEquals("Categoría: Networking", text(activity, R.id.txtCategory));
    }

    @Test
    public void priceIsInDollarsOutsidePeruAndFreeAtZero() throws Exception {
        // The first run stores the cities and countries that the detail looks up for city 3.
        firstRun();
        String[] prices = {"80.0", "0.0", "null"};
        String[] shown = {"Precio: $80", "Precio: Gratuito", ""};
        for (int i = 0; i < prices.length; i++) {
            // City 3 is in Argentina, so the price gets $ instead of S/. "0.0" shows as free, and
            // a null price leaves the field empty.
            Event event = new Event(4, 1, "Meetup", "05/03/2016", "", "", "", prices[i], "2000-01-01T18:00:00.000Z", "", "", 3);
            Intent intent = new Intent(context, EventDetail.class).putExtra("event", event.toJson().toString());
            EventDetail activity = Robolectric.buildActivity(EventDetail.class, intent).setup().get();
            assertEquals(shown[i], text(activity, R.id.txtPrice));
        }
        // A price with no "." stops the filling, so the event does not count as loaded.
        Event odd = new Event(4, 1, "Meetup", "05/03/2016", "", "", "", "150", "2000-01-01T18:00:00.000Z", "", "", 3);
        Intent intent = new Intent(context, EventDetail.class).putExtra("event", odd.toJson().toString());
        EventDetail activity = Robolectric.buildActivity(EventDetail.class, intent).setup().get();
        activity.addToCalendar(null);
        // Not even a chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void actionsSendTheirIntents() throws Exception {
        EventDetail activity = openFirstEvent();
        activity.findViewById(R.id.txtLink).performClick();
        // The link opens as the data of the started intent.
        assertEquals("http://example.com/1", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Desayuno, el sabado 5/03. Más eventos en la app de Calendario Emprendedor. Disponible en "
                + "PlayStore: http://bit.ly/1RHUZWF.", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        // The map query is the address plus the country name, URL-encoded: space as %20, comma as
        // %2C, ú as its UTF-8 bytes.
        assertEquals("geo:0,0?q=Av.%20Larco%20123%2C%20Per%C3%BA", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.addToCalendar(null);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // GregorianCalendar months are zero-based, so 2 is March; the begin time is in local time.
        long begin = new GregorianCalendar(2016, 2, 5, 19, 30).getTimeInMillis();
        assertEquals(begin, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The calendar entry spans four hours from the start.
        assertEquals(begin + 4 * 3600 * 1000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Desayuno", calendar.getCharSequenceExtra(CalendarContract.Events.TITLE).toString());
        assertEquals("Desc 1", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Av. Larco 123", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        activity.getSupportActionBar().getCustomView().findViewById(R.id.btnPreviousActivity).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), back.getComponent().getClassName());
        // Back sends should_update false, so the list does not reload the lookup lists.
        assertFalse(back.getBooleanExtra("should_update", true));

        // With this check on, startActivity throws ActivityNotFoundException when nothing can take
        // the intent. Since no calendar app is registered, addToCalendar answers with the toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.addToCalendar(null);
        assertEquals("No hay ningún calendario instalado", ShadowToast.getTextOfLatestToast());
    }
}
