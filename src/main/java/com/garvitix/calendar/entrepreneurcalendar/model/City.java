/*
 * Represents a city with an id, a name, the id of its country and a selected flag, parsed from
 * JSON and persisted through CitiesDAO. changeSelected flips the flag in memory, and update then
 * stores it by id, so they are called in that order.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;

import org.json.JSONException;
import org.json.JSONObject;

public class City implements NameId {
    private int id;
    private String name;
    private int country;
    private boolean selected;

    public City(int id, String name, int country, boolean selected) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getCountry() { return country; }

    public boolean isSelected() {
        return selected;
    }

    public static City parseJsonToCity(JSONObject json) {
        City newCity = null;
        try {
            int id = json.getInt("id");
            String name = json.getString("name");
            // The country id comes from the key country_id. If id, name or country_id is missing,
            // the method prints the trace and returns null.
            int country = json.getInt("country_id");
            // New cities start unselected.
            Boolean selected = false;
            newCity = new City(id, name, country, selected);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return newCity;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * changes selected value of Data passed to activity
     */
    @Override
    public void changeSelected() {
        selected = !selected;
    }

    /**
     * updates selected value in records, while changing in activity
     * @param context
     */
    @Override
    public void update(Context context) {
        CitiesDAO cityHelper = new CitiesDAO(context);
        cityHelper.updateSelected(getId(), isSelected());
    }

    /**
     * overrides equals for itself
     * @param o
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        // Two cities are equal when their ids match, whatever their name, country or selection;
        // for example, id 5 named A equals id 5 named B.
        return o instanceof City && getId() == ((City)o).getId();
    }
}
