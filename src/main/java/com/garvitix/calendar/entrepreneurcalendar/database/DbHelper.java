/*
 * Creates and versions the app's SQLite file, which holds the events, cities, countries,
 * categories and preferences tables, and is the base class of every DAO. Subclasses build SQL and
 * run it through getQueryResult for reads, which return an open cursor, or through rawQuery for
 * writes, which execute and then close the database. A change of DATABASE_VERSION in either
 * direction drops all five tables and recreates them empty. The class also reads events directly,
 * with an optional month filter done in Java, and keeps name-to-value preferences with an
 * insert-or-update helper.
 */
package com.garvitix.calendar.entrepreneurcalendar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper{

    /**
     * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, which
     * erases all stored rows.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "entrepreneurcal.db";
    /**
     * Kept for subclasses, which pass it to getQueryResult; that method ignores its context
     * parameter.
     */
    protected Context context;

    private static final String SQL_CREATE_EVENTS =
            "CREATE TABLE "+ "events" + " (id int PRIMARY KEY, name char(50), date  char(50), description  text, address  char(50), time char(50), price char(50), link char(50), category int, url char(50), organizer char(50), city int)";
    /**
     * selected is declared boolean, but updateSelected writes the text 'true' or 'false'. SQLite
     * keeps text that does not convert to a number as text, so the reads compare strings.
     */
    private static final String SQL_CREATE_CITIES =
            "CREATE TABLE "+ "cities" + " (id int PRIMARY KEY, name  char(50), country  int, selected boolean)";
    private static final String SQL_CREATE_COUNTRIES =
            "CREATE TABLE "+ "countries" + " (id int PRIMARY KEY, name  char(50), selected boolean)";
    private static final String SQL_CREATE_CATEGORIES =
            "CREATE TABLE "+ "categories" + " (id int PRIMARY KEY, name char(50), selected boolean)";
    /**
     * name is the primary key, so each preference name has at most one row; insertProperty checks
     * for an existing row before choosing INSERT or UPDATE.
     */
    private static final String SQL_CREATE_PREFERENCES =
            "CREATE TABLE "+ "preferences" + " (name char(50) PRIMARY KEY, value char(50))";

    private static final String SQL_DELETE_EVENTS =
            "DROP TABLE IF EXISTS " + "events";
    private static final String SQL_DELETE_CITIES =
            "DROP TABLE IF EXISTS " + "cities";
    private static final String SQL_DELETE_COUNTRIES =
            "DROP TABLE IF EXISTS " + "countries";
    private static final String SQL_DELETE_CATEGORIES =
            "DROP TABLE IF EXISTS " + "categories";
    private static final String SQL_DELETE_PREFERENCES =
            "DROP TABLE IF EXISTS " + "preferences";

    public DbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_EVENTS);
        db.execSQL(SQL_CREATE_CITIES);
        db.execSQL(SQL_CREATE_COUNTRIES);
        db.execSQL(SQL_CREATE_CATEGORIES);
        db.execSQL(SQL_CREATE_PREFERENCES);
    }
    /**
     * Dropping before recreating is required, because onCreate's CREATE TABLE statements fail if
     * the tables still exist.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL(SQL_DELETE_EVENTS);
        db.execSQL(SQL_DELETE_CITIES);
        db.execSQL(SQL_DELETE_COUNTRIES);
        db.execSQL(SQL_DELETE_CATEGORIES);
        db.execSQL(SQL_DELETE_PREFERENCES);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change therefore resets the schema, whichever direction it goes.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Reads through this helper's own connection and returns the live cursor, which the caller
     * closes.
     */
    protected Cursor getQueryResult( Context context, String query){
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();
        // A null argument array means the query must contain no ? placeholders.
        Cursor dataSet = db.rawQuery(query, null);
        return dataSet;
    }

    // Same as getQueryResult, with values bound to the query's placeholders
    protected Cursor getQueryResult( Context context, String query, String[] selectionArgs){
        SQLiteDatabase db = getReadableDatabase();
        Cursor dataSet = db.rawQuery(query, selectionArgs);
        return dataSet;
    }

    protected void rawQuery(String query){
        SQLiteDatabase db = getReadableDatabase();
        // The database is closed right after each write; a later getReadableDatabase call opens it
        // again.
        db.execSQL(query);
        db.close();
    }

    // Same as rawQuery, with values bound to the statement's placeholders
    protected void rawQuery(String query, Object[] bindArgs){
        SQLiteDatabase db = getReadableDatabase();
        // bindArgs fill the ? placeholders in order, so their order must follow the placeholders
        // in the SQL.
        db.execSQL(query, bindArgs);
        db.close();
    }

    public ArrayList<Event> getAllEvents(Context context ){
        ArrayList<Event> events = new ArrayList<>();
        try {
            // The column order here is not the table's order. The getInt and getString indices
            // below follow this SELECT list, so both must change together.
            String selectQuery = "SELECT name, date, address, time, link, description, id, category, price, " +
                    "organizer, city FROM events";
            Cursor dataSet = getQueryResult(context , selectQuery);
            if (dataSet.moveToFirst()) {
                // Read the results of the query into a list
                do {
                    String name = dataSet.getString(0);
                    String date = dataSet.getString(1);
                    String address = dataSet.getString(2);
                    String time = dataSet.getString(3);
                    String link = dataSet.getString(4);
                    String description = dataSet.getString(5);
                    int id = dataSet.getInt(6);
                    int category = dataSet.getInt(7);
                    String price = dataSet.getString(8);
                    String organizer = dataSet.getString(9);
                    int city = dataSet.getInt(10);
                    // The table's url column is not selected, and an empty string fills the
                    // eleventh constructor argument instead.
                    Event event = new Event(id, category, name, date, description, organizer, link, price, time, address, "", city);
                    events.add(event);
                } while (dataSet.moveToNext());
            }
            dataSet.close();
        } catch (Exception e){
            //failed
        }
        return events;
    }


    /**
     * Every row is read and the month filter is applied in Java, not in SQL.
     */
    public ArrayList<Event> getEventsByMonth(int month ){
        ArrayList<Event> events = new ArrayList<>();
        try {
            String selectQuery = "SELECT name, date, address, time, link, description, id, category, price, " +
                    "organizer, city FROM events";
            Cursor dataSet = getQueryResult(context , selectQuery);
            if (dataSet.moveToFirst()) {
                // Read the results of the query into a list
                do {
                    String name = dataSet.getString(0);
                    String date = dataSet.getString(1);
                    String address = dataSet.getString(2);
                    String time = dataSet.getString(3);
                    String link = dataSet.getString(4);
                    String description = dataSet.getString(5);
                    int id = dataSet.getInt(6);
                    int category = dataSet.getInt(7);
                    String price = dataSet.getString(8);
                    String organizer = dataSet.getString(9);
                    int city = dataSet.getInt(10);
                    //filter by month
                    int eventMonth = Integer.parseInt(date.substring(3,5));
                    if(eventMonth == month) {
                        Event event = new Event(id, category, name, date, description, organizer, link, price, time, address, "", city);
                        events.add(event);
                    }
                } while (dataSet.moveToNext());
            }
            dataSet.close();
        } catch (Exception e){
            //failed
        }
        return events;
    }

    public ArrayList<City> getCitiesByCountry( Context context, String field, String value){
        ArrayList<City> cities = new ArrayList<>();
        try {
            // field is placed into the SQL as a column name while value is bound, so field must
            // name a cities column. For field "country" and value "3", SQLite applies the column's
            // numeric affinity to the bound text and matches country 3.
            String selectQuery = "SELECT id, name, country, selected FROM cities where "+field+" = ?";
            Cursor dataSet = getQueryResult(context , selectQuery, new String[]{String.valueOf(value)});
            if (dataSet.moveToFirst()) {
                // Read the results of the query into a list
                do {
                    int id = dataSet.getInt(0);
                    String name = dataSet.getString(1);
                    int countryId = dataSet.getInt(2);
                    // As in the DAOs, only the text 'true' that updateSelected stores counts as selected.
                    boolean selected = "true".equals(dataSet.getString(3));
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

    /**
     * Returns the stored text for the name, or null when no row exists or the read fails.
     */
    public String getPreference(String field){
        try {
            String selectQuery = "SELECT value FROM preferences where name = ?";
            Cursor dataSet = getQueryResult(context , selectQuery, new String[]{String.valueOf(field)});
            if (dataSet.moveToFirst()) {
                // Because name is the primary key, the first row is the only one.
                String value = dataSet.getString(0);
                dataSet.close();
                return value;
            }
            dataSet.close();
        } catch (Exception e){
            //failed
        }
        return null;//first time
    }

    /**
     * Writes one preference, inserting it when getPreference finds no row and updating it
     * otherwise. String.valueOf turns a null value into the text "null", so a stored value is
     * never NULL.
     */
    public void insertProperty(String field, String value){
        try {
            String query;
            Object[] bindArgs;
            if(getPreference(field) == null){
                query = "INSERT INTO preferences (name, value) VALUES (?,?)";
                bindArgs = new Object[]{String.valueOf(field), String.valueOf(value)};
            }else{
                query = "UPDATE preferences SET value = ? WHERE name = ?";
                // Placeholder order is reversed from the INSERT, so value binds first and name
                // second.
                bindArgs = new Object[]{String.valueOf(value), String.valueOf(field)};
            }
            rawQuery(query, bindArgs);
        } catch (Exception e){
            //failed
        }
    }

}
