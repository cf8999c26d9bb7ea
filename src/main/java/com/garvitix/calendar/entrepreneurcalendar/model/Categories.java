/*
 * Turns a JSON array string into Category objects, handing each element to
 * Category.parseJsonToCategory and skipping any element it returns null for.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * table of categories
 */
public class Categories {

    /**
     * parses jsonArray to ArrayList of Category
     * @param jsonArray
     * @return ArrayList of Category
     */
    public static ArrayList<Category> parseJsonToCategories(String jsonArray) {
        ArrayList<Category> categories = null;
        try {
            // If the string is not a JSON array the result is null. If a later element is not an
            // object, the loop stops and the categories gathered so far are returned.
            JSONArray categoriesArray = new JSONArray(jsonArray);
            categories = new ArrayList<Category>();
            for(int i = 0; i < categoriesArray.length(); i++) {
                JSONObject jsonCategory = categoriesArray.getJSONObject(i);
                Category newCategory = Category.parseJsonToCategory(jsonCategory);
                if(newCategory != null) {
                    categories.add(newCategory);
                }
            }
        } catch(JSONException e) {}

        return categories;
    }
}
