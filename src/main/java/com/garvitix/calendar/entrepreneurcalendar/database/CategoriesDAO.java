/*
 * Reads and updates rows of the categories table through DbHelper's shared database.
 * updateSelected stores the selected flag as the text 'true' or 'false', and getSelected and
 * getFromDB both count only the exact text 'true' as selected.
 */
package com.garvitix.calendar.entrepreneurcalendar.database;

import android.content.Context;
import android.database.Cursor;

import com.garvitix.calendar.entrepreneurcalendar.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesDAO extends DbHelper{

    private String tableName = "categories";

    public CategoriesDAO(Context context) {
        super(context);
    }

    public void updateSelected(int id, boolean  value){
        // A Java boolean concatenates to true or false, so the quoted value matches the 'true'
        // text that the reads test for.
        String query = "UPDATE " +tableName+ " SET selected = '"+value+"' WHERE id =" + id;
        rawQuery(query);
    }

    public ArrayList<Category> getAll(){
        String query = "SELECT id, name, selected FROM "+tableName;
        return getFromDB(query);
    }

    public ArrayList<Category> getSelected(){
        String query = "SELECT id, name, selected FROM "+tableName + " WHERE selected ='true' ";
        return getFromDB(query);
    }

    public Category getById(int id){
        String query = "SELECT id, name, selected FROM "+tableName+" WHERE id ="+id;
        List<Category> categories = getFromDB(query);
        // id is the table's primary key, so at most one row matches; when none does the result is
        // null rather than an empty list.
        return categories.size()==0?null: categories.get(0);
    }

    /**
     * Columns are read by position, so each query passed in must select id, name and selected in
     * that order. An empty result returns an empty list, and an exception while reading returns
     * the rows gathered before it.
     */
    private ArrayList<Category> getFromDB(String query){
        ArrayList<Category> categories =  new ArrayList<>();
        try {
            Cursor dataSet = getQueryResult(context , query);
            if (dataSet.moveToFirst()) {
                // Read the results of the query into a list
                do {
                    int id = dataSet.getInt(0);
                    String name = dataSet.getString(1);
                    boolean selected = dataSet.getString(2).compareTo("true") == 0;
                    Category category = new Category(id, name, selected);
                    categories.add(category);
                } while (dataSet.moveToNext());
            }
            dataSet.close();
        } catch (Exception e){
            //failed
        }
        return categories;
    }
}
