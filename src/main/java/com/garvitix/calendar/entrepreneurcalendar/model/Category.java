/*
 * Holds a category's id, name and selected flag, built from server JSON and written back through
 * CategoriesDAO. A caller flips the flag with changeSelected and then persists it with update. The
 * toggle must come first for the new state to be stored.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements NameId {
    private int id;
    private String name;
    private boolean selected;

    public Category(int id, String name, boolean selected) {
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
     * parses jSonObject to Category
     * @param json
     * @return Category
     */
    public static Category parseJsonToCategory(JSONObject json) {

        Category newCategory = null;
        try {
            int id = json.getInt("id");
            String name = json.getString("name");
            // Parsed categories start selected, while parsed cities and countries start
            // unselected.
            Boolean selected = true;
            newCategory = new Category(id, name, selected);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return newCategory;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void changeSelected() {
        selected = !selected;
    }

    /**
     * updates database when changing from list
     * @param context
     */
    @Override
    public void update(Context context) {
        CategoriesDAO categoriesHelper
                = new CategoriesDAO(context);
        // Writes the current flag for this id. A fresh DAO is created on each call.
        categoriesHelper.updateSelected(getId(), isSelected());
    }
}
