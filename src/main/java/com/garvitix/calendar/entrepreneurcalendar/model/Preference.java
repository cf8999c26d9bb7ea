/*
 * Wraps one named preference whose string value sets the selected flag. update stores the flag
 * through DbHelper.insertProperty under the field name, as the text true or false.
 */
package com.garvitix.calendar.entrepreneurcalendar.model;

import android.content.Context;

import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

/**
 * class encapsulating preference record
 */
public class Preference implements NameId {

    private String field;
    private String value;
    private String nick;
    private boolean selected;

    public Preference(String field, String value, String nick) {
        this.field = field;
        this.value = value;
        this.nick = nick;
        // Only the exact string true selects; True or yes do not, and a null value throws
        // NullPointerException here.
        this.selected = this.value.compareTo("true") == 0;
    }

    public String getName() {
        return getField();
    }

    @Override
    public int getId() { return 0; }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public String getField() {
        return field;
    }

    public String getValue() { return value; }

    /**
     * Changes only value. The selected flag keeps what the constructor or changeSelected set.
     */
    public void setValue(String value) { this.value = value; }

    public String toString() {
        return nick;
    }

    /**
     * changes selected value
     */
    @Override
    public void changeSelected() {
        selected = !selected;
    }

    /**
     * persists selected value to database by calling method in DbHelper class
     * @param context
     */
    @Override
    public void update(Context context) {
        DbHelper dbHelper = new DbHelper(context);
        String value = "false";
        if(isSelected()) {
            value = "true";
        }
        dbHelper.insertProperty(getName(), value);
    }
}
