package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import android.os.AsyncTask;

import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * class used for Http GET requests for single event
 */
public class EventInformationRetrivial extends AsyncTask<String, Void, Event> {

    private AsyncSimpleEventResponse caller = null;

    /**
     * simple constructor
     * @param caller object that will use data from http response
     */
    public EventInformationRetrivial(AsyncSimpleEventResponse caller) {
        this.caller = caller;
    }

    /**
     * Runs off the UI thread and reads params[0] as the URL of one event. A failure in the request
     * or in JSON parsing leaves event as null, and that null is what the caller receives.
     */
    @Override
    protected Event doInBackground(String... params) {
        Event event = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet(params[0]);
            // Create a response handler
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws for status codes of 300 and above, so only a success
            // body reaches the JSON parser.
            String responseText = httpclient.execute(httpget, responseHandler);
            JSONObject jsonEvent = new JSONObject(responseText);
            event = Event.parseJsonToEvent(jsonEvent);
        } catch(Exception e) {
        } finally {
            // Releases the client's connections and sockets.
            httpclient.getConnectionManager().shutdown();
        }
        return event;
    }

    /**
     * when the GET is completed the parsed event is delivered to caller
     * @param result returned event
     */
    @Override
    protected void onPostExecute(Event result) {
        // Runs on the UI thread. result may be null, so the caller must handle that case.
        caller.processFinish(result);
    }
}
