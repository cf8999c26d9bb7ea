/*
 * First-run screen for picking a country and a city. When a "version" preference is already
 * stored, it goes straight to EventsActivity. Otherwise it downloads the countries, cities and
 * categories, stores each set in the database and fills the country spinner. The city spinner is
 * filled from the database, filtered by the chosen country, once both countries and cities have
 * arrived, in either order. signup writes the default preferences, marks the chosen city and
 * country as selected and opens EventsActivity with "should_update".
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.AsyncCallerResponseHttpGet;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.ServerConnectorHttpGet;
import com.garvitix.calendar.entrepreneurcalendar.model.Categories;
import com.garvitix.calendar.entrepreneurcalendar.model.Category;
import com.garvitix.calendar.entrepreneurcalendar.model.Cities;
import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.Countries;
import com.garvitix.calendar.entrepreneurcalendar.model.Country;
import com.garvitix.calendar.entrepreneurcalendar.model.QueryBuilder;

import java.util.ArrayList;

public class ChooseCity extends ActionBarActivity implements AsyncCallerResponseHttpGet {

    /**
     * Request ids for processFinish, numbered apart from any other class's ids.
     */
    protected static final int COUNTRIESREQUEST = 1;
    protected static final int CITIESREQUEST = 2;
    protected static final int CATEGORIESREQUEST = 3;

    ArrayList<City> cities;
    private ArrayList<Country> countries;
    /**
     * These hold record ids, not spinner positions, and stay 0 until a spinner reports a pick.
     */
    public int selectedCountry = 0;
    public int selectedCity = 0;
    /**
     * Set in processFinish once a list is stored. They gate the city spinner refresh and signup.
     */
    boolean loadedCities = false;
    boolean loadedCountries = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);

        DbHelper dbHelper = new DbHelper(this);
        String version = dbHelper.getPreference("version");

        // "version" is written only by signup, so finding it means setup has already run.
        if(version != null) {
            Intent intent = new Intent(ChooseCity.this, EventsActivity.class);
            intent.putExtra("should_update", true);
            startActivity(intent);
        } else {
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();

            ServerConnectorHttpGet countriesConnector = new ServerConnectorHttpGet( COUNTRIESREQUEST, this);
            countriesConnector.execute(new String[]{Constants.url + "/countries.json"});

            ServerConnectorHttpGet citiesConnector = new ServerConnectorHttpGet( CITIESREQUEST, this);
            citiesConnector.execute(new String[]{Constants.url + "/cities.json"});

            ServerConnectorHttpGet categoriesConnector = new ServerConnectorHttpGet( CATEGORIESREQUEST, this);
            categoriesConnector.execute(new String[]{Constants.url + "/categories.json"});

            Spinner spinnerCountries = (Spinner) findViewById(R.id.spinner_choose_countries);
            spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes `countries` because the spinner's adapter was built from
                    // that same list.
                    selectedCountry = countries.get(i).getId();
                    // If the cities have not arrived yet, the CITIESREQUEST branch fills the
                    // spinner when they do. Either arrival order ends with one refresh.
                    if (loadedCities) {
                        refreshCitiesSpinner();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            Spinner spinnerCities = (Spinner)findViewById(R.id.spinner_choose_city);
            spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Before the cities load, the spinner may hold no data that `cities` matches,
                    // so the pick is ignored.
                    if (loadedCities) {
                        selectedCity = cities.get(i).getId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }


    }
    /**
     * Reads the cities whose "country" column equals the chosen country id and replaces `cities`
     * with them, so the city spinner's positions index this filtered list.
     */
    public void refreshCitiesSpinner() {
        DbHelper dbHelper = new DbHelper(getApplicationContext());
        cities = dbHelper.getCitiesByCountry(getApplicationContext(), "country", Integer.toString(selectedCountry));

        Spinner spinnerCities = (Spinner)findViewById(R.id.spinner_choose_city);
        ArrayAdapter<City> citiesAdapter = new ArrayAdapter<City>(getApplicationContext(), R.layout.spinner_choose_item, cities);
        citiesAdapter.setDropDownViewResource(R.drawable.spinner_dropdown_item);
        spinnerCities.setAdapter(citiesAdapter);
    }

    /**
     * Works only after both lists are stored; otherwise it shows the connection error. It writes
     * "version" as "2", turns on the three event filters and marks the chosen ids as selected.
     */
    public void signup(View v) {
        if (loadedCountries && loadedCities) {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.insertProperty("version", Integer.toString(2));
            dbHelper.insertProperty("free_events", "true");
            dbHelper.insertProperty("paid_events", "true");
            dbHelper.insertProperty("unknown_events","true");

            CitiesDAO citiesDbHelper = new CitiesDAO(this);
            citiesDbHelper.updateSelected(selectedCity, true);

            CountriesDAO countriesHelper = new CountriesDAO(this);
            countriesHelper.updateSelected(selectedCountry, true);

            Intent intent = new Intent(ChooseCity.this, EventsActivity.class);
            intent.putExtra("should_update", true);
            startActivity(intent);
        } else {
            errorConnection();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_city, menu);
        return true;
    }

    @Override
    public void processFinish(int callerId, String result) {
        // On any failed request its loaded flag stays false, which keeps signup blocked.
        if(result == null) {
            errorConnection();
        } else {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            // One database handle per reply, closed inside the branch that uses it.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch(callerId) {
                case COUNTRIESREQUEST:
                    countries = Countries.parseJsonCountries(result);

                    Spinner spinnerCountries = (Spinner) findViewById(R.id.spinner_choose_countries);
                    ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(getApplicationContext(), R.layout.spinner_choose_item, countries);
                    adapter.setDropDownViewResource(R.drawable.spinner_dropdown_item);
                    spinnerCountries.setAdapter(adapter);

                    // Downloaded rows replace the table as they come, with no local choices
                    // carried over.
                    db.delete("countries", null, null);

                    for (int i = 0; i < countries.size(); i++) {
                        Country country = countries.get(i);
                        String sql = "INSERT INTO  countries (id, name, selected) VALUES (?,?,?)";
                        db.execSQL(sql, new Object[]{
                                country.getId(), country.getName(), String.valueOf(country.isSelected())});
                    }

                    db.close();

                    loadedCountries = true;
                    break;
                case CITIESREQUEST:
                    this.cities = Cities.parseJsonToCities(result);

                    db.delete("cities", null, null);

                    for (int i = 0; i < cities.size(); i++) {
                        City city = cities.get(i);
                        String sql = "INSERT INTO  cities (id, name, country, selected) VALUES (?,?,?,?)";
                        db.execSQL(sql, new Object[]{
                                city.getId(), city.getName(), city.getCountry(), String.valueOf(city.isSelected())});
                    }

                    db.close();

                    // Fills the spinner only if the countries are already there. If not, the
                    // country spinner's selection does it later.
                    if (loadedCountries) {
                        refreshCitiesSpinner();
                    }
                    // Set after the refresh call, so the city listener ignores picks until the
                    // filtered list is in place.
                    this.loadedCities = true;
                    break;
                case CATEGORIESREQUEST:
                    ArrayList<Category> categories = Categories.parseJsonToCategories(result);

                    db.delete("categories", null, null);

                    for (int i = 0; i < categories.size(); i++) {
                        Category category = categories.get(i);
                        String sql = "INSERT INTO  categories (id, name, selected) VALUES (?,?,?)";
                        db.execSQL(sql, new Object[]{
                                category.getId(), category.getName(), String.valueOf(category.isSelected())});
                    }

                    db.close();

                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of closing this screen.
        moveTaskToBack(true);
    }

    public void errorConnection() {
        Toast.makeText(getApplicationContext(), "Ups! parece que no hay conexi\u00f3n en este momento!", Toast.LENGTH_LONG).show();
    }
}
