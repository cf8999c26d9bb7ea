/*
 * Turns the server's JSON array text into a list of Event objects by passing each element to
 * Event.parseJsonToEvent.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * table of events
 */
public class Events {

    /**
     * parses jsonArray to ArrayList of Event
     * @param jsonArray
     * @return ArrayList of Event
     */
    public static ArrayList<Event> parseJsonToEvents(String jsonArray) {
        // Returns null only when the text is not a JSON array. "[]" gives an empty list. Events
        // that Event rejects are skipped. A non-object element stops parsing and returns the
        // events read so far.
        ArrayList<Event> events = null;
        try {
            JSONArray eventsArray = new JSONArray(jsonArray);
            // The list is created only after the text parses as an array; this is what separates a
            // null result from an empty one.
            events = new ArrayList<Event>();
            for(int i = 0; i < eventsArray.length(); i++) {
                JSONObject jsonEvent = eventsArray.getJSONObject(i);
                Event newEvent = Event.parseJsonToEvent(jsonEvent);
                if(newEvent != null) {
                    events.add(newEvent);
                }
            }
        } catch(JSONException e) {}

        return events;
    }
}
