/*
 * Tests the main screen after a first run. The list must show Lima's events with their formatted
 * rows and cache them. A failed pull-to-refresh or a failed lookup must leave the cache and the
 * selection intact, and a tap must open the detail. A filter matching nothing must show a toast.
 * The month page must show only the cached events of the shown month and allow moving between the
 * current month and eleven months ahead. The menu must open the filter and suggestion screens.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsActivityTest extends AppTestBase {

    /**
     * Reads the name, date, hour and address texts of a row built by the adapter, joined by "|".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item)).getText() + "|" + ((TextView) row.findViewById(R.id.date)).getText()
                + "|" + ((TextView) row.findViewById(R.id.list_item_hour)).getText()
                + "|" + ((TextView) row.findViewById(R.id.list_item_address)).getText();
    }

    private static String monthLabel(Calendar month) {
        // Calendar.MONTH is zero-based, while the dictionary keys start at 1.
        return new Constants().numberToMonthDictionary.get(month.get(Calendar.MONTH) + 1) + " " + month.get(Calendar.YEAR);
    }

    @Test
    public void listShowsTheFilteredEventsAndCachesThem() throws Exception {
        Intent intent = firstRun();
        // A stale name shows that the first answer refreshes the cities, keeping Lima selected.
        new DbHelper(context).getWritableDatabase().execSQL("UPDATE cities SET name = 'Old' WHERE id = 1");
        EventsActivity activity = openEvents(intent, 3);
        ListView list = list(activity);
        // The date is the short day, the day of month and the short month; the hour gets a " hs."
        // suffix.
        assertEquals("Desayuno|SAB, 5 MAR|19:30 hs.|Av. Larco 123", row(list, 0));
        assertEquals("Taller", row(list, 1).split("\\|")[0]);
        // An empty address shows as "No disponible".
        assertEquals("No disponible", row(list, 1).split("\\|")[3]);
        // The three listed events are cached in the database.
        assertEquals(3, new DbHelper(context).getAllEvents(context).size());
        idleUntil(() -> "[Lima]".equals(new CitiesDAO(context).getSelected().toString()));

        // Pull to refresh with the server down: toast, the spinner stops, and the cached list stays.
        serverDown();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ups! parece que no hay conexión en este momento!", ShadowToast.getTextOfLatestToast());
        // The failure stops the spinner and leaves the cached items in place.
        assertFalse(swipe.isRefreshing());
        assertEquals("Desayuno;Taller;Pitch;", items(list));
        // A lookup list that fails to arrive keeps the stored one.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // AllFragment is reachable only through the fragment manager; a null body is what
            // ServerConnectorHttpPost delivers for a failed request.
            if (tab instanceof AllFragment) ((AllFragment) tab).processFinish(AllFragment.CITIESREQUEST, null);
        }
        assertEquals("[Lima]", new CitiesDAO(context).getSelected().toString());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
        // The tapped event travels as JSON in the "event" extra.
        assertTrue(detail.getStringExtra("event").contains("\"name\":\"Desayuno\""));
    }

    @Test
    public void noMatchingEventsShowsTheToast() throws Exception {
        Intent intent = firstRun();
        // With both categories unticked no event matches, so the list stays at 0 rows.
        new CategoriesDAO(context).updateSelected(1, false);
        new CategoriesDAO(context).updateSelected(2, false);
        openEvents(intent, 0);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No hay eventos para su configuración en este momento, modifique el filtro para nuevas opciones.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthTabShowsTheCachedEventsOfTheMonthWithinBounds() throws Exception {
        EventsActivity activity = openEvents(firstRun(), 3);
        // Set by instantiateItem when the pager built page 1.
        final MonthFragment month = activity.monthFragment;
        final ListView monthList = (ListView) month.getView().findViewById(R.id.lstByMonth);
        TextView label = (TextView) month.getView().findViewById(R.id.tvDate);
        // update() from the list refreshes the month tab with the new cache.
        idleUntil(() -> monthList.getCount() > 0);
        Calendar now = Calendar.getInstance();
        assertEquals(monthLabel(now), label.getText());
        // Taller is this month's Lima event, and Pitch falls next month. Desayuno is in the past
        // and is not checked.
        assertTrue(items(monthList).contains("Taller;"));
        assertFalse(items(monthList).contains("Pitch;"));

        month.getView().findViewById(R.id.btnPreviousMonth).performClick();
        // Going back from the current month is refused with a toast.
        assertEquals("No se pueden visualizar eventos pasados.", ShadowToast.getTextOfLatestToast());

        month.getView().findViewById(R.id.btnNextMonth).performClick();
        now.add(Calendar.MONTH, 1);
        assertEquals(monthLabel(now), label.getText());
        assertTrue(items(monthList).contains("Pitch;"));
        assertFalse(items(monthList).contains("Taller;"));

        // Ten more taps reach eleven months ahead.
        for (int i = 0; i < 10; i++) month.getView().findViewById(R.id.btnNextMonth).performClick();
        // Clears the toasts so the one read below comes from this tap.
        ShadowToast.reset();
        month.getView().findViewById(R.id.btnNextMonth).performClick();
        assertEquals("Estos eventos estaran disponibles en la brevedad", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the label at eleven months ahead: one tap earlier plus ten.
        now.add(Calendar.MONTH, 10);
        assertEquals(monthLabel(now), label.getText());
    }

    @Test
    public void mainScreenHostsBothTabsAndOpensFilterAndSuggestion() throws Exception {
        EventsActivity activity = openEvents(firstRun(), 3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Todos", pager.getAdapter().getPageTitle(0));
        assertEquals("Por mes", pager.getAdapter().getPageTitle(1));

        // A handled item returns true.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter)));
        assertEquals(Filter.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_suggest_event)));
        assertEquals(SuggestEvent.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
