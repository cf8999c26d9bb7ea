/*
 * Posts a JSON string to a URL on a background thread and hands the response body back on the UI
 * thread to an AsyncCallerResponseHttpPost, together with the caller id given at construction. A
 * failed request delivers null. execute must be called with the URL and the body. Each run builds
 * and shuts down its own DefaultHttpClient, so tasks share no connection.
 */
package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * simple wrapper class for posting JSON to server using HTTP POST
 */
public class ServerConnectorHttpPost extends AsyncTask<String, Void, String> {

    /**
     * Receives processFinish on the UI thread, and is called even when the result is null.
     */
    AsyncCallerResponseHttpPost caller;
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
    public ServerConnectorHttpPost(int callerId, AsyncCallerResponseHttpPost caller) {
        this.callerId = callerId;
        this.caller = caller;
    }

    /**
     * params[0] is the URL and params[1] the JSON body.
     */
    @Override
    protected String doInBackground(String... params) {
        String result = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(params[0]);
            // Both params are needed; the body is sent with the application/json content type.
            httppost.setEntity(new StringEntity(params[1], ContentType.APPLICATION_JSON));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // As in ServerConnectorHttpGet, a status of 300 and above throws and ends as null.
            result = httpclient.execute(httppost, responseHandler);
        } catch(IOException e) {
            // Any IOException, including the one BasicResponseHandler raises for an error status,
            // leaves result null.
            e.printStackTrace();
            result = null;
        } finally {
            // Releases the client's connections and sockets.
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * when the POST is completed the response is delivered to caller
     * @param string response string
     */
    @Override
    protected void onPostExecute(String string) {
        // Runs on the UI thread after doInBackground; a null string means the request failed.
        caller.processFinish(callerId, string);
    }
}
