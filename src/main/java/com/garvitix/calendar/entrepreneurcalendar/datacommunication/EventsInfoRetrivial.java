/*
 * Fetches a JSON list of events over HTTP GET on a background thread and hands the parsed list to
 * an AsyncEventsResponse. doInBackground downloads the body at the first URL parameter and passes
 * it to Events.parseJsonToEvents, then onPostExecute delivers the result to the caller on the main
 * thread.
 */
package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import android.os.AsyncTask;

import com.garvitix.calendar.entrepreneurcalendar.model.Event;
import com.garvitix.calendar.entrepreneurcalendar.model.Events;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

// Wrapped class used from connecting to server
public class EventsInfoRetrivial extends AsyncTask<String, Void, ArrayList<Event>> {

    /**
     * Receives the result, and must be non-null by the time the task finishes, since onPostExecute
     * calls it without a check.
     */
    private AsyncEventsResponse caller = null;

    public EventsInfoRetrivial(AsyncEventsResponse caller) {
        this.caller = caller;
    }

    protected ArrayList<Event> doInBackground(String... params) {
        ArrayList<Event> events = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet(params[0]);
            // Create a response handler
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String responseText = httpclient.execute(httpget, responseHandler);
            // Any failure is swallowed and leaves events null. This covers a missing URL, a status
            // of 300 or above rejected by BasicResponseHandler, and a network or parse error.
            events = Events.parseJsonToEvents(responseText);
        } catch(Exception e) {
        } finally {
            // Releases the client's connections and sockets.
            httpclient.getConnectionManager().shutdown();
        }
        return events;
    }

    /**
     * when the GET is completed the parsed events are delivered to caller
     */
    protected void onPostExecute(ArrayList<Event> result) {
        caller.processFinish(result);
    }
}
