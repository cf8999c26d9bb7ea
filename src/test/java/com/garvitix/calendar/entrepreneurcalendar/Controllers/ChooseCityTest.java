/*
 * Tests the first-run screen against the stub server. The country and city spinners must fill from
 * the server and follow each other. signup must store the preferences and the selection and open
 * EventsActivity with should_update. A failed connection must show a toast and block signup, and a
 * stored version must skip straight to the events.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseCityTest extends AppTestBase {

    @Test
    public void firstRunStoresTheChosenCountryAndCity() throws Exception {
        final ChooseCity activity = Robolectric.buildActivity(ChooseCity.class).setup().get();
        final Spinner countries = (Spinner) activity.findViewById(R.id.spinner_choose_countries);
        final Spinner cities = (Spinner) activity.findViewById(R.id.spinner_choose_city);
        // Initial load: Perú is the first country and has two cities, and Lima (id 1) is selected
        // by default.
        idleUntil(() -> cities.getCount() == 2 && activity.selectedCity == 1);
        assertEquals("Perú;Argentina;", items(countries));
        assertEquals("Lima;Arequipa;", items(cities));

        // Selecting Argentina reloads the cities. Its only city has id 3, so selectedCity reaching
        // 3 marks the reload as done.
        countries.setSelection(1);
        idleUntil(() -> activity.selectedCity == 3);
        assertEquals("Buenos Aires;", items(cities));
        cities.performClick();
        // Checks that the dropdown row shows the city name, which items() does not cover.
        assertEquals("Buenos Aires", ((TextView) cities.getAdapter().getDropDownView(0, null, cities)).getText());

        activity.signup(null);
        DbHelper db = new DbHelper(context);
        // signup writes version "2" and turns all three price options on.
        assertEquals("2", db.getPreference("version"));
        assertEquals("true", db.getPreference("free_events"));
        assertEquals("true", db.getPreference("paid_events"));
        assertEquals("true", db.getPreference("unknown_events"));
        assertEquals("[Buenos Aires]", new CitiesDAO(context).getSelected().toString());
        assertEquals("[Argentina]", new CountriesDAO(context).getSelected().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("should_update", false));
    }

    @Test
    public void serverDownShowsTheToastAndSignupRefuses() throws Exception {
        // The server is stopped before the screen starts, so its loads fail and it toasts three
        // times before the test goes on.
        serverDown();
        final ChooseCity activity = Robolectric.buildActivity(ChooseCity.class).setup().get();
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Ups! parece que no hay conexión en este momento!", ShadowToast.getTextOfLatestToast());
        // Clears the toasts so the next assertion sees only the toast from signup.
        ShadowToast.reset();

        activity.signup(null);
        assertEquals("Ups! parece que no hay conexión en este momento!", ShadowToast.getTextOfLatestToast());
        // Nothing is stored and no activity starts.
        assertNull(new DbHelper(context).getPreference("version"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void returningStartGoesStraightToTheEvents() {
        // A stored version "2" marks the first run as done, and ChooseCity starts EventsActivity
        // during setup without waiting for the server.
        new DbHelper(context).insertProperty("version", "2");
        ChooseCity activity = Robolectric.buildActivity(ChooseCity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("should_update", false));
    }
}
