/*
 * Shows one event passed in as JSON through the intent and offers actions on it: open its link,
 * add it to the device calendar, share it as text, and search its address on a map. onCreate
 * parses the JSON into an Event and updateEventInfo fills the views. Along the way updateEventInfo
 * and changeTimeFormat store the year, month, day, hour and minute fields, which addToCalendar and
 * shareEvent read back later. Each of these actions is guarded by informationLoaded and leaves the
 * app through an intent, showing a toast when no app can take it.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CountriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.model.Category;
import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.Country;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class EventDetail extends ActionBarActivity {

    private ShareActionProvider mShareActionProvider;
    /**
     * Text view in the custom action bar that shows the event name; it is read back as the
     * calendar entry title and as the start of the share text.
     */
    TextView title;

    /**
     * Date and time parts kept as strings, written by updateEventInfo and changeTimeFormat and
     * read by addToCalendar and shareEvent; day has any leading zero removed, while month keeps
     * it.
     */
    String year = "";
    String month = "";
    String day = "";
    String hour = "";
    String minute = "";

    /**
     * Set to true once the JSON parses into an Event and the views are filled in.
     */
    boolean informationLoaded = false;
    /**
     * Parsed event; the link click and the map action read it only after informationLoaded is
     * true.
     */
    Event event = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setTitle("Cargando...");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_event_detail);
        getSupportActionBar().setHomeButtonEnabled(true);

        title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);

        ImageView btnBack = (ImageView) getSupportActionBar().getCustomView().findViewById
                (R.id.btnPreviousActivity);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousActivity();
            }
        });

        // The intent must carry extras. Any failure in parsing or filling the views is swallowed,
        // which leaves informationLoaded false.
        String jsonEvent = getIntent().getExtras().getString("event");
        try {
            JSONObject json = new JSONObject(jsonEvent);
            event = Event.parseJsonToEvent(json);
            updateEventInfo(event);
            informationLoaded = true;
        } catch (Exception e) { }

        TextView txtLink = (TextView) findViewById(R.id.txtLink);
        txtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (informationLoaded) urlIntent(event.getLink());
            }
        });
    }

    /**
     * Writes each non-empty event field into its view with a Spanish label, and a field that is
     * empty leaves its view as the layout set it. Any exception thrown here reaches the catch in
     * onCreate, so informationLoaded stays false.
     */
    private void updateEventInfo(Event event){
        title.setText(event.getName());

        if(event.getDescription().compareTo("") != 0) {
            TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
            txtDescription.setText(event.getDescription());
        }

        if(event.getOrganizer().compareTo("") != 0) {
            TextView txtOrganizer = (TextView) findViewById(R.id.txtOrganizer);
            txtOrganizer.setText("Organizador: " + event.getOrganizer());
        }

        if(event.getLink().compareTo("") != 0) {
            TextView txtLink = (TextView) findViewById(R.id.txtLink);
            txtLink.setText("Link al evento");
        }

        // The price is compared with the string "null", not with a null reference. The currency
        // comes from the country of the event's city, which takes two lookups to find.
        if(event.getPrice().compareTo("null") != 0) {
            TextView txtPrice = (TextView) findViewById(R.id.txtPrice);

            CitiesDAO citiesHelper = new CitiesDAO(this);
            CountriesDAO countryHelper = new CountriesDAO(this);
            Country country = countryHelper.getById(citiesHelper.getById(this.event.getCity()).getCountry());

            String price = selectCurrency(country);
            // Keeps only the part before the first dot, so "150.00" gives "$150". A price with no
            // dot makes indexOf return -1, and substring then throws.
            price += event.getPrice().substring(0, event.getPrice().indexOf("."));

            // Only the "$" form is replaced, so a free event in Perú shows "S/0".
            if(price.compareTo("$0") == 0) price = "Gratuito";

            txtPrice.setText("Precio: " + price);
        }

        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        Calendar c = Calendar.getInstance();

        // The date is read by position as day/month/year: "05/03/2015" gives year "2015", month
        // "03" and day "05", and the next line turns day into "5".
        year = event.getDate().substring(6, 10);
        month = event.getDate().substring(3, 5);
        day = event.getDate().substring(0, 2);

        if (day.substring(0,1).compareTo("0") == 0) day = day.substring(1);

        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // If parsing fails, c keeps the current time, so the weekday shown is today's.
            Date date = formatter.parse(year + "/" + month + "/" + day);
            c.setTime(date);
        } catch (Exception e) { }

        // DAY_OF_WEEK numbers Sunday as 1, which matches Constants.getDay.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        Constants constants = new Constants();
        String date = constants.getDay(dayOfWeek);

        // Produces text like "JUEVES 5 DE MARZO A LAS 19:30HS.". changeTimeFormat also stores hour
        // and minute here, which addToCalendar needs later.
        txtDate.setText(date + " " + day + " DE " +
                constants.numberToMonthDictionary.get(Integer.parseInt(month)) + " A LAS " +
                changeTimeFormat(event.getTime()) + "HS."
        );

        if(event.getAddress().compareTo("") != 0) {
            TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
            txtAddress.setText("Dirección: " + event.getAddress());
        }

        CategoriesDAO cateogoriesHelper = new CategoriesDAO(this);
        // When getById returns null, the category view is left as the layout set it.
        Category category = cateogoriesHelper.getById(event.getCategory());

        if(category != null) {
            TextView txtCategory = (TextView) findViewById(R.id.txtCategory);
            txtCategory.setText("Categoría: " + category.getName());
        }
    }

    /**
     * Returns "S/" only for a country named exactly "Perú", and "$" for any other name.
     */
    public String selectCurrency(Country country){
        return (country.getName().compareTo("Perú") == 0) ? "S/" : "$";
    }

    /**
     * Returns the text after the first space, or an empty string when there is none; "Dirección:
     * Calle 1" gives "Calle 1". This relies on the label being a single word.
     */
    private String getFieldValue(String fieldPlusValue){
        int pos = fieldPlusValue.indexOf(" ");
        String result = "";
        if(pos != -1) result = fieldPlusValue.substring(pos + 1);
        return result;
    }

    /**
     * Reads hour and minute by position from a timestamp shaped like "2015-03-05 19:30:00", giving
     * "19:30", and stores both in fields as a side effect.
     */
    private String changeTimeFormat(String oldFormat){
        hour = oldFormat.substring(11, 13);
        minute = oldFormat.substring(14, 16);
        String newFormat = hour + ":" + minute;
        return newFormat;
    }

    /**
     * Turns "2015-03-05" into "05/03/2015" and also overwrites the year, month and day fields with
     * the pieces, keeping their leading zeros.
     */
    private String changeDateFormat(String oldFormat){
        String[] params = oldFormat.split("-");

        year = params[0];
        month = params[1];
        day = params[2];

        String newFormat = day + "/" + month + "/" + year;
        return newFormat;
    }

    private Intent makeCalendarIntent(Calendar cal){
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");

        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        TextView txtAddress = (TextView) findViewById(R.id.txtAddress);

        // The start time has to be read before cal.add below, because add changes cal in place;
        // the end is set four hours after the start.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        cal.add(Calendar.HOUR, 4);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis());

        intent.putExtra(CalendarContract.Events.TITLE, title.getText());
        // The description view holds no label, so its whole text is the description.
        String description = txtDescription.getText().toString();
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        // Drops the address label, everything up to the first space of the view text.
        String address = getFieldValue(txtAddress.getText().toString());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, address);

        return intent;
    }

    /**
     * Builds the start from the stored string fields, which hold values only once loading
     * succeeded. Calendar months count from 0, so month "03" becomes 2 (March).
     */
    public void addToCalendar(View v) {
        if(informationLoaded){
            Calendar cal = new GregorianCalendar(Integer.parseInt(year),
                    Integer.parseInt(month) - 1,
                    Integer.parseInt(day),
                    Integer.parseInt(hour),
                    Integer.parseInt(minute));

            Intent intent = makeCalendarIntent(cal);

            try {
                startActivity(intent);
            } catch (Exception e) {
                // Any failure to start the activity, including having no calendar app, ends in
                // this toast.
                Toast.makeText(getApplicationContext(),
                        "No hay ningún calendario instalado",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void shareEvent() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        String text = "";
        text += title.getText();
        text += ", el ";
        // Takes the first word of the date view, the weekday, in lower case, then adds the stored
        // day and month, so "JUEVES 5 DE ..." gives "jueves 5/03".
        text += txtDate.getText()
                .toString()
                .substring(0, txtDate.getText().toString().indexOf(" "))
                .toLowerCase() + " " + day + "/" + month;
        text += ". Más eventos en la app de Calendario Emprendedor. Disponible en PlayStore: http://bit.ly/1RHUZWF.";

        share.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(share, "Compartir Evento"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "No hay ninguna app para compartir instalada",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_single_event_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the event has loaded, no item is handled here and the call goes to the superclass.
        // The share branch returns true, while the map branch falls through to the superclass
        // call.
        if(informationLoaded){
            if (item.getItemId() == R.id.action_share) {
                shareEvent();
                return true;
            } else if (item.getItemId() == R.id.action_map){
                // map
                TextView txtAddress = (TextView) findViewById(R.id.txtAddress);

                CitiesDAO citiesHelper = new CitiesDAO(this);
                City city = citiesHelper.getById(event.getCity());

                CountriesDAO countriesHelper = new CountriesDAO(this);
                Country country = countriesHelper.getById(city.getCountry());

                // Searches for the address view text without its label, together with the country
                // name of the event's city.
                mapIntent(getFieldValue(txtAddress.getText().toString()), country.getName());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void urlIntent(String url){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "No hay ningún navegador instalado",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void mapIntent(String direction, String country){
        try {
            // A "geo:0,0?q=" URI asks the map app for a text search instead of coordinates. The
            // search text is encoded, so a "#" or "&" in the address stays part of it.
            String uri = "geo:0,0?q=" + Uri.encode(direction + ", " + country);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "No hay ninguún mapa instalado",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts EventsActivity with should_update false; this activity is not finished here.
     */
    public void goToPreviousActivity(){
        Intent intent = new Intent(this, EventsActivity.class);
        intent.putExtra("should_update", false);
        startActivity(intent);
    }
}
