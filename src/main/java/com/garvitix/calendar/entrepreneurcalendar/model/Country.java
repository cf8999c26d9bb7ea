/*
 * Models a country with an id, a name and a selected flag, created from server JSON and saved
 * through CountriesDAO. The flag starts false when parsed. changeSelected toggles it, and update
 * writes its current value for this id, so calling update without a toggle stores the state as it
 * is.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;

import org.json.JSONException;
import org.json.JSONObject;

public class Country implements NameId {
    private int id;
    private String name;
    private boolean selected;

    public Country(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * parsing jsonObject to Country
     * @param json
     * @return Country
     */
    public static Country parseJsonToCountry(JSONObject json) {
        Country newCountry = null;
        try {
            // Both id and name are required. If either is missing, or id is not an integer, the
            // trace is printed and null is returned.
            int id = json.getInt("id");
            String name = json.getString("name");
            newCountry = new Country(id, name, false);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return newCountry;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * changes selected value when changing data in activity
     */
    @Override
    public void changeSelected() {
        selected = !selected;
    }

    /**
     * updates records when changing data in activity
     * @param context
     */
    @Override
    public void update(Context context) {
        CountriesDAO countryHelper = new CountriesDAO(context);
        countryHelper.updateSelected(getId(), isSelected());
    }
}
