package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import com.garvitix.calendar.entrepreneurcalendar.model.Event;

// Defines the interface you must implement if you want to use
// our asynctask and receive its results.
/**
 * interface that brings new methods the class implementing it
 */
public interface AsyncSimpleEventResponse {
    /**
     * processes data when one event was parsed to object
     * @param event event
     */
    void processFinish(Event event);
}
