package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

/**
 * interface that brings new methods the class implementing it
 */
public interface AsyncCallerResponseHttpGet {
    /**
     * processes data when http GET finishes
      * @param flag integer that associates concrete query and concrete action
     * @param response string containing http response content
     */
    void processFinish(int flag, String response);
}
