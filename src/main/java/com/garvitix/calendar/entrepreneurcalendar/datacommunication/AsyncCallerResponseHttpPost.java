package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

// Defines the interface you must implement if you want to use
// our asynctask and receive its results.
/**
 * interface that brings new methods the class implementing it
 */
public interface AsyncCallerResponseHttpPost {
    /**
     * processes data when http POST  finishes
     * @param flag integer that associates concrete query and concrete action
     * @param response string containing http response content
     */
    void processFinish(int flag, String response);
}
