/*
 * Builds the JSON request body for an event search from locally stored choices. requestEvents
 * reads the selected cities and categories from their DAOs and the free, paid and unknown flags
 * from DbHelper. It falls back to defaultQuery if either id list cannot be built or if assembling
 * the object throws. safeLocalDb escapes text for the local database.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class that builds query from Database
 */
public class QueryBuilder {
    /**
     * Fallback query: cities 1, 2 and 3, free true, paid false, categories 1 and 2. Its ids are
     * written as strings and it has no unknown key, whereas the built query puts integer ids.
     */
    private String defaultQuery = "{ \"cities\":[\n" +
            "  {\"id\" : \"1\"},\n" +
            "  {\"id\" : \"2\"},\n" +
            "  {\"id\" : \"3\"}" +
            "],\n" +
            "  \"free\" : true,\n" +
            "  \"paid\":false,\n" +
            " \"categories\":[\n" +
            "  {\"id\" : \"1\"},\n" +
            "  {\"id\" : \"2\"}]\n}";

    private Context context;

    public QueryBuilder(Context context) {
        this.context = context;
    }

    public String requestEvents() {
        // An empty selection gives an empty array, not null, so the built query is sent with no
        // cities rather than the default.
        JSONArray cities = getCitiesQuery(context);
        if(cities == null) {
            return defaultQuery;
        }
        JSONArray categories = getCategoryQuery(context);
        if(categories  == null) {
            return defaultQuery;
        }
        DbHelper dbHelper = new DbHelper(context);
        // Boolean.parseBoolean gives false for null and for any text other than true, ignoring
        // case, so a missing preference counts as false.
        Boolean free = Boolean.parseBoolean(dbHelper.getPreference("free_events"));
        Boolean paid = Boolean.parseBoolean(dbHelper.getPreference("paid_events"));
        Boolean unknown = Boolean.parseBoolean(dbHelper.getPreference("unknown_events"));

        JSONObject query = new JSONObject();
        try {
            query.put("cities", cities);
            query.put("free", free);
            query.put("paid", paid);
            query.put("unknown", unknown);
            query.put("categories", categories);
        } catch(Exception e) {
            return defaultQuery;
        }
        // Yields compact JSON such as
        // {"cities":[{"id":4}],"free":true,"paid":false,"unknown":false,"categories":[{"id":2}]}.
        // JSONObject does not guarantee the order of its keys.
        return query.toString();
    }

    /**
     * extracts data from DB
     * @param context
     * @return city array in form of JSONArray
     */
    private JSONArray getCitiesQuery(Context context) {
        CitiesDAO citiesHelper
                = new CitiesDAO(context);
        ArrayList<City> cities = citiesHelper.getSelected();
        JSONArray citiesArray = new JSONArray();
        for(int i = 0; i < cities.size(); i++) {
            JSONObject city = new JSONObject();
            try {
                city.put("id", cities.get(i).getId());
                citiesArray.put(city);
            } catch(Exception e) {
                // A failure on any id discards the partial array, and null makes requestEvents
                // return defaultQuery.
                citiesArray = null;
                break;
            }
        }
        return citiesArray;
    }

    /**
     * extracts data from DB
     * @param context
     * @return category array in form of JSONArray
     */
    private JSONArray getCategoryQuery(Context context) {
        CategoriesDAO categoriesHelper
                = new CategoriesDAO(context);
        ArrayList<Category> categories = categoriesHelper.getSelected();
        JSONArray categoriesArray = new JSONArray();
        for(int i = 0; i < categories.size(); i++) {
            JSONObject category = new JSONObject();
            try {
                category.put("id", categories.get(i).getId());
                categoriesArray.put(category);
            } catch(Exception e) {
                // Same rule as for cities: null on failure, and an empty array when nothing is
                // selected.
                categoriesArray = null;
                break;
            }
        }
        return categoriesArray;
    }

    /**
     * A double quote gets a backslash before it, carriage return and newline become backslash-r and
     * backslash-n, and each single quote is doubled, so it's becomes it''s. notSafe must not be null.
     */
    public String safeLocalDb(String notSafe) {
        notSafe = notSafe.replace("\"", "\\\"");
        notSafe = notSafe.replace("\r", "\\r");
        notSafe = notSafe.replace("\n", "\\n");
        notSafe = notSafe.replace("'", "''");

        return notSafe;
    }

    public String safeRemoteDb(String notSafe) {
        return notSafe;
    }
}
