package com.garvitix.calendar.entrepreneurcalendar.datacommunication;

import android.graphics.Bitmap;

// Defines the interface you must implement if you want to use
// our asynctask and receive its results.
/**
 * interface that brings new methods the class implementing it
 */
public interface AsyncImageUrlResponse {
    /**
     * processes data when image from url was downloaded
     * @param image downloaded image
     */
    void processFinish(Bitmap image);
}
