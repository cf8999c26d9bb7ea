/*
 * Robolectric tests of the JSON parsers of the model classes and of QueryBuilder. The parsers must
 * turn anything that is not a JSON array into null and drop elements they reject. requestEvents
 * must build its request body from the rows selected in the local database and the saved price
 * preferences.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void parsersGiveNullForNonArraysAndSkipRejectedElements() {
        // Invalid text and JSON objects both give null, while an empty array gives an empty list.
        assertNull(Countries.parseJsonCountries("{}"));
        assertNull(Cities.parseJsonToCities("not json"));
        assertNull(Categories.parseJsonToCategories("{\"id\":1}"));
        assertNull(Events.parseJsonToEvents("{}"));
        assertEquals(0, Events.parseJsonToEvents("[]").size());

        // Three elements: a valid one, one without an id, and one whose id is not a number. Only
        // the first survives every parser.
        String places = "[{\"id\":1,\"name\":\"A\",\"country_id\":2},{\"name\":\"no id\"},{\"id\":\"x\",\"name\":\"B\"}]";
        assertEquals("[A]", Countries.parseJsonCountries(places).toString());
        assertEquals("[A]", Categories.parseJsonToCategories(places).toString());
        // A city's country comes from the country_id field.
        assertEquals(2, Cities.parseJsonToCities(places).get(0).getCountry());
        assertEquals(1, Cities.parseJsonToCities(places).size());
        // Parsed categories start selected, parsed countries and cities do not.
        assertTrue(Categories.parseJsonToCategories(places).get(0).isSelected());
        assertFalse(Countries.parseJsonCountries(places).get(0).isSelected());
        assertFalse(Cities.parseJsonToCities(places).get(0).isSelected());

        String event = "{\"id\":7,\"category\":2,\"name\":\"E\",\"date\":\"2027-03-05\",\"description\":\"\","
                + "\"organizer\":\"\",\"link\":\"\",\"price\":null,\"time\":\"t\",\"address\":\"\",\"city_id\":3}";
        // The copy without city_id is dropped, so only one E is listed.
        assertEquals("[E, 2027-03-05]", Events.parseJsonToEvents("[" + event + "," + event.replace(",\"city_id\":3", "") + "]").toString());
    }

    @Test
    public void requestEventsBuildsTheBodyFromTheSelections() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper db = new DbHelper(context);
        db.getWritableDatabase().execSQL("INSERT INTO cities (id, name, country, selected) VALUES (1,'A',1,'true'), (2,'B',1,'false')");
        db.getWritableDatabase().execSQL("INSERT INTO categories (id, name, selected) VALUES (5,'C','true'), (6,'D','false')");
        db.insertProperty("free_events", "true");
        db.insertProperty("paid_events", "false");

        // The body lists as {"id": n} objects only the cities and categories flagged 'true', and
        // takes free and paid from the saved preferences.
        JSONObject body = new JSONObject(new QueryBuilder(context).requestEvents());
        assertEquals("[{\"id\":1}]", body.getJSONArray("cities").toString());
        assertEquals("[{\"id\":5}]", body.getJSONArray("categories").toString());
        assertTrue(body.getBoolean("free"));
        assertFalse(body.getBoolean("paid"));
        // A preference never saved turns its price class off.
        assertFalse(body.getBoolean("unknown"));
        // Double quotes and newlines are escaped with a backslash, and a single quote is doubled.
        assertEquals("say \\\"hi\\\"\\n it''s", new QueryBuilder(context).safeLocalDb("say \"hi\"\n it's"));
    }
}
