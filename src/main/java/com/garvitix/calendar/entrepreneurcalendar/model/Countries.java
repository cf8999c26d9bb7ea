/*
 * Parses a JSON array string of countries into Country objects with Country.parseJsonToCountry,
 * omitting any that it returns null for.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Countries table
 */
public class Countries {

    /**
     * parses jsonArray and transforms it to ArrayList
     * @param jsonArray
     * @return ArrayList of Country
     */
    public static ArrayList<Country> parseJsonCountries(String jsonArray) {
        ArrayList<Country> countries = null;
        try {
            // If the string is not a JSON array the result is null. If a later element is not an
            // object, the list built up to that point is returned.
            JSONArray countriesArray = new JSONArray(jsonArray);
            countries = new ArrayList<Country>();
            for(int i = 0; i < countriesArray.length(); i++) {
                JSONObject jsonCountry = countriesArray.getJSONObject(i);
                Country newCountry = Country.parseJsonToCountry(jsonCountry);
                if(newCountry != null) {
                    countries.add(newCountry);
                }
            }
        } catch(JSONException e) {}

        return countries;
    }
}
