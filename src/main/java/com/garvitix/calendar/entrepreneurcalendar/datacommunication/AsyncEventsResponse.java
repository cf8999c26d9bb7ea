package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import java.util.ArrayList;

// Defines the interface you must implement if you want to use
// our asynctask and receive its results.
/**
 * interface that brings new methods the class implementing it
 */
public interface AsyncEventsResponse {

    /**
     * processes data when parsing event from response finishes
     * @param events list of Event
     */
    void processFinish(ArrayList<Event> events);
}
