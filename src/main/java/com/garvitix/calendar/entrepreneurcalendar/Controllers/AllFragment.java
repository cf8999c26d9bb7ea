/*
 * Shows all events: stored events from the local database appear at once, while a filter query is
 * posted to the server's "/filter_events". Every reply arrives in processFinish, tagged with the
 * request id it was started with. A parsed event reply has its dates reformatted, replaces the
 * events table and is shown through a new LazyAdapter. After such a load, while updateEverything
 * is true, the countries, cities and categories are downloaded again and their tables rewritten,
 * keeping each row's locally stored selected flag. Pull-to-refresh repeats the event request and
 * turns off the lookup download.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.AsyncCallerResponseHttpGet;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.AsyncCallerResponseHttpPost;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.ServerConnectorHttpGet;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.ServerConnectorHttpPost;
import com.garvitix.calendar.entrepreneurcalendar.model.Categories;
import com.garvitix.calendar.entrepreneurcalendar.model.Category;
import com.garvitix.calendar.entrepreneurcalendar.model.Cities;
import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.Countries;
import com.garvitix.calendar.entrepreneurcalendar.model.Country;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;
import com.garvitix.calendar.entrepreneurcalendar.model.Events;
import com.garvitix.calendar.entrepreneurcalendar.model.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends AbstractEventsFragment implements AsyncCallerResponseHttpPost, AsyncCallerResponseHttpGet {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Ids that tell processFinish which request a reply belongs to; the four values must stay
     * distinct.
     */
    protected static final int REQUEST_ALL_EVENTS = 1;
    protected static final int COUNTRIESREQUEST = 2;
    protected static final int CITIESREQUEST = 3;
    protected static final int CATEGORIESREQUEST = 4;


    SwipeRefreshLayout swipeLayout;
    /**
     * Kept so the anonymous click listener can reach the fragment for a Toast context.
     */
    AllFragment thisFragment = this;
    /**
     * Starts as newInstance gets it (should_update) and turns false at the first pull-to-refresh.
     * While false, responses no longer re-download the lookup tables.
     */
    boolean updateEverything = true;

    public AllFragment(){

    }

    /**
     * Builds a new fragment rather than setting up this one. The flag is set on the field, not in
     * the arguments Bundle, so a fragment rebuilt from its arguments starts with the field's
     * default of true.
     */
    public AllFragment newInstance(int sectionNumber, boolean updateEverithing) {
        AllFragment fragment = new AllFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.updateEverything = updateEverithing;
        return fragment;
    }

    /**
     * Runs after onCreateView has returned, so getView() and swipeLayout are set when
     * getEventsFromDB needs them.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getEventsFromDB();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main, container, false);

        ServerConnectorHttpPost retrieveEventsThread = new ServerConnectorHttpPost(REQUEST_ALL_EVENTS, this);
        QueryBuilder builder = new QueryBuilder(getActivity());
        retrieveEventsThread.execute(new String[]{serverUrl + "/filter_events", builder.requestEvents()});

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before the request goes out, so its reply, and every reply after it,
                // skips the lookup-table download.
                updateEverything = false;
                refresh();
            }
        });
        swipeLayout.setColorScheme(
                android.R.color.holo_green_light,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark
        );
        // The spinner stays on until getEventsFromDB or handleEvents turns it off.
        swipeLayout.setRefreshing(true);
        ListView lst = (ListView) rootView.findViewById(R.id.lstTest);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (events != null) {
                    // Guards against a position past the end of the list; the event goes to the
                    // detail screen as JSON text.
                    if (i < events.size()) {
                        Intent intent = new Intent(AllFragment.this.getActivity(), EventDetail.class);
                        intent.putExtra("event", events.get(i).toJson().toString());
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(thisFragment.getActivity(), "Ups! parece que no hay conexi\u00f3n en este momento!", Toast.LENGTH_LONG).show();
                    refresh();
                }
            }
        });
        return rootView;
    }

    /**
     * Sends the same request as onCreateView; the reply comes back through processFinish with
     * REQUEST_ALL_EVENTS.
     */
    public void refresh() {
        ServerConnectorHttpPost retrieveEventsThread = new ServerConnectorHttpPost(REQUEST_ALL_EVENTS, this);
        QueryBuilder builder = new QueryBuilder(getActivity());
        retrieveEventsThread.execute(new String[]{serverUrl + "/filter_events", builder.requestEvents()});
    }

    /**
     * Shows the stored events: it loads them into `events`, builds a name list that lines up with
     * it by index, sets a new adapter and stops the spinner. It needs the view to exist, because
     * it calls getView().
     */
    private void getEventsFromDB() {
        DbHelper dbHelper = new DbHelper(getActivity());
        events = dbHelper.getAllEvents(getActivity());
        ListView lst = (ListView) getView().findViewById(R.id.lstTest);
        final List<String> eventsNames = new ArrayList<String>();
        for (int i = 0; i < events.size(); i++) {
            eventsNames.add(events.get(i).getName());
        }
        LazyAdapter adapter = new LazyAdapter(getActivity(),events, eventsNames, constacts);
        swipeLayout.setRefreshing(false);
        lst.setAdapter(adapter);
    }


    /**
     * Starts three independent GET requests. Their replies reach processFinish in whatever order
     * they arrive, and each is handled on its own.
     */
    private void updateSecondaryInformation() {
        ServerConnectorHttpGet countriesConnector = new ServerConnectorHttpGet( COUNTRIESREQUEST, this);
        countriesConnector.execute(new String[]{Constants.url + "/countries.json"});

        ServerConnectorHttpGet citiesConnector = new ServerConnectorHttpGet( CITIESREQUEST, this);
        citiesConnector.execute(new String[]{Constants.url + "/cities.json"});

        ServerConnectorHttpGet categoriesConnector = new ServerConnectorHttpGet( CATEGORIESREQUEST, this);
        categoriesConnector.execute(new String[]{Constants.url + "/categories.json"});
    }

    @Override
    public void processFinish(int callerId, String result) {
        switch(callerId) {
            case REQUEST_ALL_EVENTS:
                // A null reply is passed on here, because handleEvents reports the connection
                // error itself.
                handleEvents(result);
                break;
            // A failed lookup request (null) keeps the stored list.
            case COUNTRIESREQUEST:
                if (result != null) handleCountries(result);
                break;
            case CITIESREQUEST:
                if (result != null) handleCities(result);
                break;
            case CATEGORIESREQUEST:
                if (result != null) handleCategories(result);
                break;
        }

    }

    /**
     * Replaces the categories table with the server's list but keeps each category's local choice.
     * For each downloaded category whose id is already stored with a different selected flag,
     * changeSelected toggles the new object to match. Example: stored id 5 is selected and the
     * server sends it unselected, so it is toggled to selected before insert. Ids not stored yet
     * keep the server's flag.
     */
    private void handleCategories(String result) {
        CategoriesDAO dbHelper = new CategoriesDAO(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<Category> categories = Categories.parseJsonToCategories(result);

        for (int i = 0; i < categories.size(); i++) {
            Category category = dbHelper.getById(categories.get(i).getId());
            if (category != null && category.isSelected() != categories.get(i).isSelected()) {
                categories.get(i).changeSelected();
            }
        }

        // The delete must come after the flags are read above; deleting first would lose every
        // local choice.
        db.delete("categories", null, null);

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            String sql = "INSERT INTO  categories (id, name, selected) VALUES (?,?,?)";
            // The selected flag is stored as the text "true" or "false".
            db.execSQL(sql, new Object[]{
                    category.getId(), category.getName(), String.valueOf(category.isSelected())});
        }

        db.close();
    }

    /**
     * Same keep-the-local-choice replacement as handleCategories, for cities, also storing each
     * city's country.
     */
    private void handleCities(String result) {
        CitiesDAO dbHelper = new CitiesDAO(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<City> cities = Cities.parseJsonToCities(result);

        for (int i=0; i < cities.size(); i++) {
            City city = dbHelper.getById(cities.get(i).getId());
            if (city != null && city.isSelected() != cities.get(i).isSelected() ) {
                cities.get(i).changeSelected();
            }
        }

        db.delete("cities", null, null);

        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i);
            String sql = "INSERT INTO  cities (id, name, country, selected) VALUES (?,?,?,?)";
            db.execSQL(sql, new Object[]{
                    city.getId(), city.getName(), city.getCountry(), String.valueOf(city.isSelected())});
        }

        db.close();
    }

    /**
     * Same keep-the-local-choice replacement as handleCategories, for countries.
     */
    private void handleCountries(String result) {
        CountriesDAO dbHelper = new CountriesDAO(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Country> countries = Countries.parseJsonCountries(result);

        for (int i=0; i < countries.size(); i++) {
            Country country = dbHelper.getById(countries.get(i).getId());
            if (country != null && country.isSelected() != countries.get(i).isSelected() ) {
                countries.get(i).changeSelected();
            }
        }

        db.delete("countries", null, null);

        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            String sql = "INSERT INTO  countries (id, name, selected) VALUES (?,?,?)";
            db.execSQL(sql, new Object[]{
                    country.getId(), country.getName(), String.valueOf(country.isSelected())});
        }

        db.close();
    }

    /**
     * Handles the event reply in one of three ways. A null reply shows the error and stops the
     * spinner, and the list stays as it was. A parsed list becomes the shown list and is stored. A
     * reply that parses to null falls back to the stored events. Each path that is not null
     * rebuilds the adapter from `this.events` at the end.
     */
    private void handleEvents(String result) {
        if(result == null) {
            errorConnection();
            swipeLayout.setRefreshing(false);
        } else {
            ArrayList<Event> events = Events.parseJsonToEvents(result);

            if(events != null) {
                // The field must point to the parsed list before changeDateFormat, which works on
                // the field. Because the local is the same object, writeDatabase stores the
                // reformatted dates.
                this.events = events;
                changeDateFormat();
                writeDatabase(events);
                ((EventsActivity)getActivity()).update();
                // An empty list still wipes the stored table before the user is told.
                if (events.size() == 0) {
                    Toast.makeText(getActivity(), "No hay eventos para su configuraci\u00f3n en este momento, modifique el filtro para nuevas opciones.", Toast.LENGTH_LONG).show();
                }
                // The lookup tables are refreshed only after a successful event load.
                if (updateEverything) {
                    updateSecondaryInformation();
                }
            } else {
                // A reply that cannot be parsed falls back to the rows stored by the last
                // successful load.
                getEventsFromDB();
                if(events==null) {
                    Toast.makeText(getActivity(), "Ups! parece que no hay conexi\u00f3n en este momento!", Toast.LENGTH_LONG).show();
                }
            }
            // The adapter is always rebuilt from the field; on the fallback path this repeats what
            // getEventsFromDB has just done.
            ListView lst = (ListView) getView().findViewById(R.id.lstTest);

            final List<String> eventsNames = new ArrayList<String>();
            for (int i = 0; i < this.events.size(); i++) {
                eventsNames.add(this.events.get(i).getName());
            }

            LazyAdapter adapter = new LazyAdapter(getActivity(), this.events, eventsNames, constacts );

            swipeLayout.setRefreshing(false);

            lst.setAdapter(adapter);
        }
    }

    public void errorConnection() {
        Toast.makeText(getActivity(), "Ups! parece que no hay conexi\u00f3n en este momento!", Toast.LENGTH_LONG).show();
    }
}
