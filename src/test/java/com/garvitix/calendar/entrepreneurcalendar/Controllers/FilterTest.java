/*
 * Tests the Filter screen. It has four steps (countries, cities, price, categories), each a list
 * of tickable rows under a heading, and one button that advances or, on the last step, applies.
 * The tests check that applied choices reach the database and the list, and that applying with an
 * empty step is refused. They also check that the back arrow leaves the stored choices untouched
 * and the lookups not refreshed.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTestBase {

    private Filter openFilter() throws Exception {
        EventsActivity events = openEvents(firstRun(), 3);
        events.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        return Robolectric.buildActivity(Filter.class, shadowOf(events).getNextStartedActivity()).setup().get();
    }

    /** Ticks or unticks the rows at these positions, and returns the step's items. */
    private static String tick(Filter filter, int... positions) {
        ListView list = (ListView) filter.findViewById(R.id.listview_filter);
        // getView builds a fresh row for the position, and clicking it switches that entry; items
        // are read after all clicks.
        for (int position : positions) list.getAdapter().getView(position, null, list).performClick();
        return ((TextView) filter.getSupportActionBar().getCustomView().findViewById(R.id.mytext)).getText() + ": " + items(list);
    }

    @Test
    public void fourStepsSaveTheChoicesAndTheListFollows() throws Exception {
        Filter filter = openFilter();
        // Perú starts ticked from the first run, so row 1 adds Argentina, and the city step then
        // lists the cities of both countries.
        assertEquals("Paises: Perú;Argentina;", tick(filter, 1));
        filter.findViewById(R.id.button_filter).performClick();
        // Lima starts ticked, so clicking all three rows unticks Lima and ticks Arequipa and
        // Buenos Aires.
        assertEquals("Ciudades: Lima;Arequipa;Buenos Aires;", tick(filter, 0, 1, 2));
        filter.findViewById(R.id.button_filter).performClick();
        // All three price options start on; row 0 turns off free events.
        assertEquals("Precio: Gratuitos;Pagos;Desconocido;", tick(filter, 0));
        filter.findViewById(R.id.button_filter).performClick();
        // On the last step the button applies instead of advancing.
        assertEquals("Aplicar Filtro", ((TextView) filter.findViewById(R.id.button_filter)).getText());

        // Both categories start ticked, so clicking both leaves none, and apply is refused.
        assertEquals("Categorias: Networking;Talleres;", tick(filter, 0, 1));
        filter.findViewById(R.id.button_filter).performClick();
        assertEquals("Debe seleccionar al menos  un elemento", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(filter).getNextStartedActivity() == null);

        // Ticking them again lets the apply through.
        tick(filter, 0, 1);
        filter.findViewById(R.id.button_filter).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("should_update", false));
        assertEquals("[Perú, Argentina]", new CountriesDAO(context).getSelected().toString());
        assertEquals("[Arequipa, Buenos Aires]", new CitiesDAO(context).getSelected().toString());
        assertEquals("false", new DbHelper(context).getPreference("free_events"));
        assertEquals("true", new DbHelper(context).getPreference("paid_events"));

        // Paid events in Arequipa or Buenos Aires: event 5 in Arequipa costs "0.0" and is dropped,
        // and event 4 in Buenos Aires costs 80, so only Meetup stays.
        EventsActivity events = openEvents(next, 1);
        assertEquals("Meetup", list(events).getItemAtPosition(0));
    }

    @Test
    public void backArrowReturnsWithoutSaving() throws Exception {
        Filter filter = openFilter();
        // Swaps Perú for Argentina and moves on; the back arrow discards this.
        tick(filter, 0, 1);
        filter.findViewById(R.id.button_filter).performClick();
        filter.getSupportActionBar().getCustomView().findViewById(R.id.btnPreviousActivity).performClick();
        Intent back = shadowOf(filter).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.getBooleanExtra("should_update", true));
        assertEquals("[Perú]", new CountriesDAO(context).getSelected().toString());

        // Without should_update the list leaves countries, cities and categories as they are.
        new DbHelper(context).getWritableDatabase().execSQL("UPDATE cities SET name = 'Old' WHERE id = 1");
        openEvents(back, 3);
        // Nothing signals that the skipped refresh is over, so the test idles for half a second
        // before checking that the stale name survived.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals("Old", new CitiesDAO(context).getById(1).getName());
    }
}
