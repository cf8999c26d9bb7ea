/*
 * Converts a JSON array string into City objects through City.parseJsonToCity, dropping entries
 * that come back null.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * table of cities
 */
public class Cities {

    /**
     * parsing of jsonArray to ArrayList of City
     * @param jsonArray
     * @return ArrayList of City
     */
    public static ArrayList<City> parseJsonToCities(String jsonArray) {
        ArrayList<City> cities = null;
        try {
            // If the whole string fails to parse the result is null. A non-object element stops
            // the loop and returns the cities collected before it.
            JSONArray citiesArray = new JSONArray(jsonArray);
            cities = new ArrayList<City>();
            for(int i = 0; i < citiesArray.length(); i++) {
                JSONObject jsonCity = citiesArray.getJSONObject(i);
                City newCity = City.parseJsonToCity(jsonCity);
                if(newCity != null) {
                    cities.add(newCity);
                }
            }
        } catch(JSONException e) {}

        return cities;
    }
}
