/*
 * Reads and updates rows of the cities table through DbHelper's shared database. Each city carries
 * the id of its country, which getByCountryId filters on. The selected flag is stored as the text
 * 'true' or 'false' by updateSelected, and only 'true' counts as selected when rows are filtered
 * or parsed.
 */
package com.garvitix.calendar.entrepreneurcalendar.database;

import android.content.Context;
import android.database.Cursor;

import com.garvitix.calendar.entrepreneurcalendar.model.City;

import java.util.ArrayList;
import java.util.List;

public class CitiesDAO  extends DbHelper{

    private String tableName = "cities";

    public CitiesDAO(Context context) {
        super(context);
    }

    public void updateSelected(int id, boolean  value){
        // The boolean concatenates to the quoted text true or false, which getSelected's WHERE
        // clause and getFromDB both compare against.
        String query = "UPDATE " +tableName+ " SET selected = '"+value+"' WHERE id =" + id;
        rawQuery(query);
    }

    public ArrayList<City> getAll(){
        String query = "SELECT id, name, country, selected FROM "+tableName;
        return getFromDB(query);
    }

    public List<City> getByCountryId(int id){
        // For id 4 this matches every city whose country column holds 4; no match gives an empty
        // list.
        String query = "SELECT id, name, country, selected FROM "+tableName+" WHERE country ="+id;
        return getFromDB(query);
    }

    public City getById(int id){
        String query = "SELECT id, name, country, selected FROM "+tableName+" WHERE id ="+id;
        List<City> cities = getFromDB(query);
        // A null return means no city has that id.
        return cities.size()==0?null: cities.get(0);
    }

    public ArrayList<City> getSelected(){
        String query = "SELECT id, name, country, selected FROM "+tableName+" WHERE selected='true'";
        return getFromDB(query);
    }

    /**
     * Every query passed here must select id, name, country and selected in that order, because
     * the cursor is read by column index.
     */
    private ArrayList<City> getFromDB(String query){
        ArrayList<City> cities = new ArrayList<>();
        try {
            Cursor dataSet = getQueryResult(context , query);
            if (dataSet.moveToFirst()) {
                // Read the results of the query into a list
                do {
                    int id = dataSet.getInt(0);
                    String name = dataSet.getString(1);
                    int countryId = dataSet.getInt(2);
                    // compareTo needs a non-null value, so a row whose selected column is NULL
                    // stops the read, and the list keeps only the rows before it.
                    boolean selected = dataSet.getString(3).compareTo("true") == 0;
                    City city = new City(id, name, countryId, selected);
                    cities.add(city);
                } while (dataSet.moveToNext());
            }
            dataSet.close();
        } catch (Exception e){
            //failed
        }
        return cities;
    }
}
