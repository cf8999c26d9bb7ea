/*
 * Walks the user through four selection screens in one list view: countries, the cities of the
 * chosen countries, prices and categories. Each press of the filter button checks that something
 * is selected, adds the current screen's items to updatedPreferences and loads the next list. On
 * the last screen it calls update on every collected item and returns to EventsActivity with
 * should_update true. step records which screen is showing and only moves forward.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.PreferencesDAO;
import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.NameId;

import java.util.ArrayList;
import java.util.List;

public class Filter extends ActionBarActivity {

    protected static final int COUNTRY = 1;
    protected static final int CITIES = 2;
    protected static final int PRICE = 3;
    protected static final int CATEGORIES = 4;
    /**
     * Starts at COUNTRY and rises by one with each accepted press until it reaches CATEGORIES.
     */
    protected int step = COUNTRY;

    /**
     * Collects the items of every finished screen, selected or not; the items are acted on only in
     * updateAndFinish.
     */
    List<NameId> updatedPreferences;
    /**
     * Cities of the countries chosen on the first screen, filled when leaving that screen and
     * reused by getUpdatedCities.
     */
    List<? extends NameId> choosedCountriesCities;
    List<? extends NameId> countries;
    List<? extends NameId> categories;
    List<? extends NameId> prices;
    /**
     * The list the adapter shows. An unchecked cast makes it the same list object as countries,
     * choosedCountriesCities, prices or categories, so the selection state read later comes from
     * those lists.
     */
    List<NameId> currentList;

    ListView lstItems;

    /**
     * Counts the items whose isSelected is true; filter refuses to advance when the count is 0.
     */
    private int selectedCount(List<NameId> list){
        int count = 0;
        for(int i = 0; i < list.size(); i++){
            if(list.get(i).isSelected()) count++;
        }
        return count;
    }

    /**
     * Concatenates the cities of every selected country, in the order of the countries list.
     */
    private List<City> getChoosedCountriesCities(){
        List<City> cities = new ArrayList<City>();
        CitiesDAO cityHelper = new CitiesDAO(this);

        for(int i = 0; i < countries.size(); i++){
            NameId country = countries.get(i);
            if(country.isSelected()) cities.addAll(cityHelper.getByCountryId(country.getId()));
        }

        return cities;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // custom actionbar layout
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.simple_custom_action_bar_layout);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        title.setText("Paises");

        // first item display
        updatedPreferences = new ArrayList<NameId>();

        CountriesDAO countriesHelper = new CountriesDAO(this);
        countries = countriesHelper.getAll();

        currentList = (List<NameId>) countries;

        lstItems = (ListView) findViewById(R.id.listview_filter);

        CheckboxTextAdapter adapter = new CheckboxTextAdapter(this,
                R.layout.list_item_filter, currentList);
        lstItems.setAdapter(adapter);

        // Prices and categories are loaded now, though they are shown only on later screens.
        PreferencesDAO preferencesHelper = new PreferencesDAO(this);

        prices = preferencesHelper.getPricePreferences();

        CategoriesDAO categoriesHelper = new CategoriesDAO(this);
        categories = categoriesHelper.getAll();

        ImageView btnBack = (ImageView) getSupportActionBar().getCustomView().findViewById
                (R.id.btnPreviousActivity);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousActivity();
            }
        });
    }

    /**
     * Returns every city, keeping the chosen countries' cities as the user left them and
     * deselecting all the others. removeAll drops the chosen cities from the full list by equals,
     * the loop clears any selection left on the rest, and the chosen cities are appended back.
     * With two countries where only the first was chosen, the second country's cities come back
     * unselected.
     */
    private List<City> getUpdatedCities(){
        CitiesDAO citiesHelper = new CitiesDAO(this);
        List<City> cities = citiesHelper.getAll();
        List<City> choosenCountriesCitiesUpdated = (List<City>)choosedCountriesCities;
        cities.removeAll(choosenCountriesCitiesUpdated);
        for(int i = 0; i < cities.size(); i++){
            if(cities.get(i).isSelected()) cities.get(i).changeSelected();
        }
        cities.addAll(choosenCountriesCitiesUpdated);
        return cities;
    }

    /**
     * On the cities screen the whole city list is collected, not just the cities shown, so cities
     * of countries that are not chosen are deselected as well.
     */
    private void refreshUpdatedPreferences(){
        if(step == CITIES) updatedPreferences.addAll(getUpdatedCities());
        else updatedPreferences.addAll(currentList);
    }

    public void filter(View v) {
        int count = selectedCount(currentList);
        if (count == 0) Toast.makeText(getApplicationContext(),
                "Debe seleccionar al menos  un elemento",
                Toast.LENGTH_LONG).show();
        else {
            refreshUpdatedPreferences();

            String title = "";

            // There is no CATEGORIES case: on the last screen currentList stays the categories
            // list and the else branch below finishes.
            switch (step) {
                case COUNTRY:
                    title = "Ciudades";
                    choosedCountriesCities = getChoosedCountriesCities();
                    currentList = (List<NameId>) choosedCountriesCities;
                    break;
                case CITIES:
                    title = "Precio";
                    currentList = (List<NameId>) prices;
                    break;
                case PRICE:
                    currentList = (List<NameId>) categories;
                    title = "Categorias";
                    // Leaving the price screen changes the button text, because the next press
                    // applies the filter.
                    Button button = (Button) findViewById(R.id.button_filter);
                    button.setText("Aplicar Filtro");
                    break;
            }

            if (step < CATEGORIES) {
                lstItems = (ListView) findViewById(R.id.listview_filter);
                CheckboxTextAdapter adapter = new CheckboxTextAdapter(this,
                        R.layout.list_item_filter, currentList);
                lstItems.setAdapter(adapter);
                step += 1;

                TextView txtTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
                txtTitle.setText(title);
            } else {
                updateAndFinish();
            }
        }
    }

    /**
     * Calls update with this activity on each collected item, then opens EventsActivity with
     * should_update true and finishes this activity.
     */
    private void updateAndFinish(){
        for(int i = 0; i < updatedPreferences.size(); i++){
            updatedPreferences.get(i).update(this);
        }

        Intent intent = new Intent(this, EventsActivity.class);
        intent.putExtra("should_update", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_settings) return true;
        return super.onOptionsItemSelected(item);
    }

    public void goToPreviousActivity(){
        Intent intent = new Intent(this, EventsActivity.class);
        intent.putExtra("should_update", false);
        startActivity(intent);
    }
}
