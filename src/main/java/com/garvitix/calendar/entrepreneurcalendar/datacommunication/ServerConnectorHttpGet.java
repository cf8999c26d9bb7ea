package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * simple wrapper class for connecting to server using HTTP response
 */

public class ServerConnectorHttpGet extends AsyncTask<String, Void, String> {

    AsyncCallerResponseHttpGet caller;
    /**
     * Handed back unchanged in processFinish, so one caller can tell apart the responses to
     * several requests.
     */
    int callerId;

    /**
     * Constructor with parameterized object that will process the response data
     * @param callerId integer that says which http request processing which data
     * @param caller object that will use data from http response
     */
    public ServerConnectorHttpGet(int callerId, AsyncCallerResponseHttpGet caller) {
        this.callerId = callerId;
        this.caller = caller;
    }

    @Override
    protected String doInBackground(String... params) {

        // Exactly one URL is accepted. Both checks throw on the background thread before any
        // network work starts.
        if(params.length > 1) {
            throw new IllegalArgumentException("cannot have more than one argument");
        }
        if(params.length == 0) {
            throw new IllegalArgumentException("cannot have no argument, URL is needed");
        }

        String url = params[0];
        String result = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet(url);
            // Create a response handler
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws HttpResponseException, an IOException, for status 300
            // and above. A non-success response therefore ends as null, like a network failure.
            result = httpclient.execute(httpget, responseHandler);
        } catch(IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Releases the client's connections and sockets.
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * when the GET is completed the response is delivered to caller
     * @param string response string
     */
    @Override
    protected void onPostExecute(String string) {
        // string is null after any I/O failure or non-success status.
        caller.processFinish(callerId, string);
    }
}
