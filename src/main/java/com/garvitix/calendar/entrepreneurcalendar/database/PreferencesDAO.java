/*
 * Gathers the three price-related preferences that DbHelper stores by name in the preferences
 * table.
 */
package com.garvitix.calendar.entrepreneurcalendar.database;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.model.Preference;

import java.util.ArrayList;
import java.util.List;

public class PreferencesDAO extends DbHelper{

    private String tableName = "preferences";

    public PreferencesDAO(Context context) {
        super(context);
    }

    /**
     * Each entry pairs a key with its current stored value, which is null if never saved, and a
     * fixed text; the list order is always free, paid, then unknown.
     */
    public List<Preference> getPricePreferences(){
        List<Preference> preferences = new ArrayList<>();
        preferences.add(new Preference("free_events", getPreference("free_events"), "Gratuitos"));
        preferences.add(new Preference("paid_events", getPreference("paid_events"), "Pagos"));
        preferences.add(new Preference("unknown_events", getPreference("unknown_events"), "Desconocido"));
        return preferences;
    }
}
