/*
 * Holds one event's details and converts them to and from JSON. parseJsonToEvent reads the full
 * record, with id, category and city_id as integers, while parseJsonToShortEvent reads only name,
 * date, address and time. toJson writes the full record back under the keys parseJsonToEvent
 * reads, leaving out the image URL. Both parsers return null when a required key is missing.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class encapsulating event, its static methods parse json to Event and back
 */
public class Event {
    private int id;
    /**
     * Category and city hold ids, not objects, and stay 0 when the short constructor is used.
     */
    private int category;
    private String name = null;
    private String date = null;
    private String description = null;
    private String organizer = null;
    private String link = null;
    private String price = null;
    private String time = null;
    private String address = null;
    /**
     * Never read from JSON. parseJsonToEvent sets it to the empty string and the short constructor
     * leaves it null.
     */
    private String imageUrl = null;
    private int city;

    public Event(int id, int category, String name, String date, String desc, String organizer, String link,
                 String price, String time, String address, String imageUrl, int city) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.date = date;
        this.description = desc;
        this.organizer = organizer;
        this.link = link;
        this.price = price;
        this.time = time;
        this.address = address;
        this.imageUrl = imageUrl;
        this.city = city;
    }

    /**
     * With this constructor, id, category and city default to 0, and description, organizer, link,
     * price and imageUrl stay null.
     */
    public Event(String name, String date, String address, String time) {
        this.name = name;
        this.date = date;
        this.time = time;
        this.address = address;
    }

    public int getId() { return id; }

    public int getCategory() { return category; }

    public int getCity() { return city; }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getLink() {
        return link;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Replaces the stored date string as given, with no check on its format.
     */
    public void setDate(String format) {
        date = format;
    }

    public static Event parseJsonToShortEvent(JSONObject json) {
        Event newEvent = null;
        try {
            String name = json.getString("name");
            // All four keys must be present, or the trace is printed and null is returned.
            String date = json.getString("date");
            String address = json.getString("address");
            String time = json.getString("time");
            newEvent = new Event(name, date, address, time);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return newEvent;
    }

    public static Event parseJsonToEvent(JSONObject json) {
        Event newEvent = null;
        try {
            int id = json.getInt("id");
            int category = json.getInt("category");
            String name = json.getString("name");
            String date = json.getString("date");
            String desc = json.getString("description");
            String organizer = json.getString("organizer");
            String link = json.getString("link");
            String price = json.getString("price");
            String time = json.getString("time");
            String address = json.getString("address");
            int city = json.getInt("city_id");
            // No key is read for the image, so the URL is the empty string rather than null.
            String imageUrl = "";
            newEvent = new Event(id, category, name, date, desc, organizer, link, price, time, address, imageUrl, city);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return newEvent;
    }

    /**
     * Parsing the output gives back the same field values except imageUrl, which is not written.
     * Null strings left by the short constructor are omitted, because JSONObject.put with a null
     * value removes the key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("category", category);
            json.put("name", name);
            json.put("date", date);
            json.put("description", description);
            json.put("organizer", organizer);
            json.put("link", link);
            json.put("price", price);
            json.put("time", time);
            json.put("address", address);
            json.put("city_id", city);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Gives the name, a comma and a space, then the date. A null field prints as null.
        return name + ", " + date;
    }
}
