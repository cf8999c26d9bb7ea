/*
 * Holds the events list that a screen shows, with helpers to reformat the events' dates and to
 * replace the stored events table with a list. A subclass fills `events`, calls changeDateFormat
 * once to turn each date from year-month-day into day/month/year, and then calls writeDatabase to
 * wipe and refill the "events" table. The `Constants` instance and the server URLs are kept for
 * subclasses to build requests and adapters.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;

import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;
import com.garvitix.calendar.entrepreneurcalendar.model.QueryBuilder;

import java.util.ArrayList;

public class AbstractEventsFragment extends Fragment {
    Constants constacts = new Constants();
    /**
     * Shared with subclasses, which may swap in a new list; changeDateFormat works on whatever
     * list this field holds at the time.
     */
    protected ArrayList<Event> events = new ArrayList<Event>();
    protected String serverUrl = Constants.url;
    protected String byMonthUrl = Constants.url + "/events/";


    /**
     * Splits on "-" and reverses the three parts, so "Y-M-D" becomes "D/M/Y". Input with fewer
     * than three parts throws ArrayIndexOutOfBoundsException, and parts after the third are
     * dropped.
     */
    private String changeFormatDate(String oldFormat) {
        String[] params = oldFormat.split("-");
        String year = params[0];
        String month = params[1];
        String day = params[2];
        String newFormat = day + "/" + month + "/" + year;
        return newFormat;
    }

    /**
     * Rewrites each date in place, so run it once per freshly parsed list: a second pass finds no
     * "-" in the new format and throws.
     */
    protected void changeDateFormat() {
        for(int i=0; i < events.size(); i++){
            events.get(i).setDate(
                    changeFormatDate( events.get(i).getDate() )
            );
        }
    }

    protected void writeDatabase(ArrayList<Event> events) {
        DbHelper dbHelper = new DbHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every row is deleted first, so the table ends up holding exactly the given list; an
        // empty list leaves it empty.
        db.delete("events", null, null);

        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            String sql = "INSERT INTO  events (name, date, address, time, link, description, id, category, price, organizer, city) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[]{
                    event.getName(), event.getDate(),
                    event.getAddress(), event.getTime(),
                    event.getLink(), event.getDescription(),
                    String.valueOf(event.getId()), String.valueOf(event.getCategory()), event.getPrice(),
                    event.getOrganizer(), event.getCity()});
        }
        db.close();
    }
}
