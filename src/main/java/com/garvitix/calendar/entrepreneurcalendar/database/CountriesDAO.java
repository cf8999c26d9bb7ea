/*
 * Reads and updates rows of the countries table through DbHelper's shared database. updateSelected
 * writes the selected flag as quoted text, and getSelected and getFromDB count only the exact text
 * 'true' as selected, so writes and reads must keep that spelling.
 */
package com.garvitix.calendar.entrepreneurcalendar.database;

import android.content.Context;
import android.database.Cursor;

import com.garvitix.calendar.entrepreneurcalendar.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountriesDAO extends DbHelper{

    private String tableName = "countries";

    public CountriesDAO(Context context) {
        super(context);
    }

    public void updateSelected(int id, boolean  value){
        // Writes 'true' or 'false' as text, the form the reads compare against.
        String query = "UPDATE " +tableName+ " SET selected = '"+value+"' WHERE id =" + id;
        rawQuery(query);
    }

    public List<Country> getSelected(){
        String query = "SELECT id, name, selected FROM "+tableName + " WHERE selected ='true' ";
        return getFromDB(query);
    }

    public List<Country> getAll(){
        String query = "SELECT id, name, selected FROM "+tableName;
        return getFromDB(query);
    }

    public Country getById(int id){
        String query = "SELECT id, name, selected FROM "+tableName+" WHERE id ="+id;
        List<Country> countries = getFromDB(query);
        // Returns the single row with that primary key, or null when none exists.
        return countries.size()==0?null: countries.get(0);
    }

    /**
     * Reads id, name and selected by index 0 to 2, so the SELECT list must keep that order. No
     * rows gives an empty list, and an exception mid-read returns what was gathered before it.
     */
    private List<Country> getFromDB(String query){
        List<Country> countries =  new ArrayList<>();
        try {
            Cursor dataSet = getQueryResult(context , query);
            if (dataSet.moveToFirst()) {
                // Read the results of the query into a list
                do {
                    int id = dataSet.getInt(0);
                    String name = dataSet.getString(1);
                    boolean selected = dataSet.getString(2).compareTo("true") == 0;
                    Country country = new Country(id, name, selected);
                    countries.add(country);
                } while (dataSet.moveToNext());
            }
            dataSet.close();
        } catch (Exception e){
            //failed
        }
        return countries;
    }
}
