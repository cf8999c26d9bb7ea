/*
 * Robolectric tests of DbHelper and the city, country and category DAOs against the app's SQLite
 * schema. They check that selected flags are stored as the text 'true' or 'false', that a
 * preference is inserted once and then updated, and that events are matched by the month part of
 * their dd/MM/yyyy dates. Rows are inserted with raw SQL and then read back both through the DAOs
 * and directly.
 */
package com.garvitix.calendar.entrepreneurcalendar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(context);

    /**
     * Reads the raw column as a string, so the test sees the stored text and not a value mapped by
     * a DAO. If no row has the id, moveToFirst fails and getString throws.
     */
    private String selected(String table, int id) {
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT selected FROM " + table + " WHERE id = ?",
                new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void selectedFlagsAreStoredAsText() {
        // The flags are written as text to match what updateSelected stores.
        db.getWritableDatabase().execSQL("INSERT INTO cities (id, name, country, selected) VALUES (1,'A',1,'false'), (2,'B',1,'false')");
        db.getWritableDatabase().execSQL("INSERT INTO countries (id, name, selected) VALUES (1,'P','false')");
        db.getWritableDatabase().execSQL("INSERT INTO categories (id, name, selected) VALUES (1,'C','true')");
        CitiesDAO cities = new CitiesDAO(context);
        cities.updateSelected(2, true);
        new CountriesDAO(context).updateSelected(1, true);
        new CategoriesDAO(context).updateSelected(1, false);

        assertEquals("true", selected("cities", 2));
        assertEquals("true", selected("countries", 1));
        assertEquals("false", selected("categories", 1));
        // getSelected returns only the rows whose flag is 'true', and the list prints their names.
        assertEquals("[B]", cities.getSelected().toString());
        assertEquals("[P]", new CountriesDAO(context).getSelected().toString());
        assertEquals("[]", new CategoriesDAO(context).getSelected().toString());
        // getByCountryId returns every city of the country whether or not it is selected.
        assertEquals("[A, B]", cities.getByCountryId(1).toString());
        ArrayList<City> byCountry = db.getCitiesByCountry(context, "country", "1");
        assertFalse(byCountry.get(0).isSelected());
        assertTrue(byCountry.get(1).isSelected());
        // An id with no row gives null, not an exception.
        assertNull(new CategoriesDAO(context).getById(9));
    }

    @Test
    public void insertPropertyInsertsThenUpdates() {
        assertNull(db.getPreference("version"));
        db.insertProperty("version", "1");
        // The second call with the same key replaces the value, leaving one row, as the count
        // below shows.
        db.insertProperty("version", "2");
        assertEquals("2", db.getPreference("version"));
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM preferences", null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        // Reads go through the helper's own connection, not a new one per query.
        Cursor read = db.getQueryResult(context, "SELECT value FROM preferences");
        assertSame(db.getReadableDatabase(), ((SQLiteCursor) read).getDatabase());
    }

    @Test
    public void eventsByMonthReadTheMonthOfTheStoredDate() {
        String insert = "INSERT INTO events (name, date, address, time, link, description, id, category, price, organizer, city)"
                + " VALUES (?,?,'','t','','',?,1,'null','',1)";
        db.getWritableDatabase().execSQL(insert, new Object[]{"March", "05/03/2027", 1});
        db.getWritableDatabase().execSQL(insert, new Object[]{"April", "03/04/2027", 2});
        // Month 3 matches "05/03/2027" but not "03/04/2027", whose day is 03. So the lookup reads
        // the middle field of the date and not just any "03".
        ArrayList<Event> march = db.getEventsByMonth(3);
        assertEquals("[March, 05/03/2027]", march.toString());
        assertEquals(2, db.getAllEvents(context).size());
    }
}
