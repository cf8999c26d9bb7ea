/*
 * Collects a user-suggested event from a form and posts it to the server as JSON. onCreate fills
 * the date and time labels with the current moment, opens date and time pickers on tap, and loads
 * categories and cities from local DAOs into spinners whose selection listeners record the chosen
 * ids in the category and city fields. The picker callbacks rewrite the labels, and submitEvent
 * reads every field, checks only that the name is non-empty, nests the values under an "event" key
 * and hands them to a ServerConnectorHttpPost. The reply is handled in processFinish, which shows
 * either an error dialog or a thank-you dialog that leaves the screen.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.doomonafireball.betterpickers.datepicker.DatePickerBuilder;
import com.doomonafireball.betterpickers.datepicker.DatePickerDialogFragment;
import com.doomonafireball.betterpickers.timepicker.TimePickerBuilder;
import com.doomonafireball.betterpickers.timepicker.TimePickerDialogFragment;
import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;
import com.garvitix.calendar.entrepreneurcalendar.database.CitiesDAO;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.AsyncCallerResponseHttpPost;
import com.garvitix.calendar.entrepreneurcalendar.datacommunication.ServerConnectorHttpPost;
import com.garvitix.calendar.entrepreneurcalendar.model.Category;
import com.garvitix.calendar.entrepreneurcalendar.model.City;
import com.garvitix.calendar.entrepreneurcalendar.model.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SuggestEvent extends ActionBarActivity implements DatePickerDialogFragment.DatePickerDialogHandler, TimePickerDialogFragment.TimePickerDialogHandler, AsyncCallerResponseHttpPost {

    /**
     * Kept so a spinner position can be mapped back to a Category id in the selection listener.
     */
    ArrayList<Category> categories;
    /**
     * Id of the selected category, sent as category_id; it stays 0 until the spinner reports a
     * selection.
     */
    int category;

    ArrayList<City> cities;
    /**
     * Id of the selected city, sent as city_id; it stays 0 until the spinner reports a selection.
     */
    int city;


    /**
     * Passed to the connector as the caller id; processFinish receives it but does not branch on
     * it.
     */
    protected static int SUGGEST_EVENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_event);
        //Set customized ActionBar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom layout supplies the mytext title and the btnPreviousActivity image used
        // further down.
        getSupportActionBar().setCustomView(R.layout.simple_custom_action_bar_layout);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView tv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        tv.setText("Sugerir evento");

        TextView date = (TextView) findViewById(R.id.textview_suggest_date);
        // Starts in dd/MM/yyyy, the same layout onDialogDateSet writes, so the server gets one
        // date format whether or not the picker was used.
        date.setText(getCurrentDate());

        date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The activity implements DatePickerDialogHandler, and its onDialogDateSet writes
                // the picked date back into this label.
                DatePickerBuilder dpb = new DatePickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment);
                dpb.show();
            }
        });

        TextView time = (TextView) findViewById(R.id.textview_suggest_time);
        // Starts with the 24-hour HH:mm text from getCurrentTime, the same form onDialogTimeSet
        // writes.
        time.setText(getCurrentTime());

        time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TimePickerBuilder tpb = new TimePickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment);
                tpb.show();

            }
        });


        //Set categories into spinner
        CategoriesDAO categoriesHelper = new CategoriesDAO(this);

        categories = categoriesHelper.getSelected();

        Spinner spinnerCategories = (Spinner) findViewById(R.id.spinner_suggest_category);

        // ArrayAdapter labels each row with the item's toString(); the listener indexes this same
        // list, so positions line up with categories.
        ArrayAdapter<Category> categoriesAdapter = new ArrayAdapter<Category>(getApplicationContext(), R.layout.spinner_suggest_item, categories);
        categoriesAdapter.setDropDownViewResource(R.drawable.spinner_dropdown_item); // The drop down vieww

        spinnerCategories.setAdapter(categoriesAdapter);

        spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                category = categories.get(position).getId();
            }
            public void onNothingSelected(AdapterView<?> adapterView){}
        });

        //Set cities into spinner
        CitiesDAO citiesHelper = new CitiesDAO(this);

        cities = citiesHelper.getSelected();

        Spinner spinnerCities = (Spinner) findViewById(R.id.spinner_suggest_city);

        // Same pattern as the category spinner: the cities list backs both the rows and the
        // position-to-id lookup.
        ArrayAdapter<City> citiesAdapter = new ArrayAdapter<City>(getApplicationContext(), R.layout.spinner_suggest_item, cities);
        citiesAdapter.setDropDownViewResource(R.drawable.spinner_dropdown_item); // The drop down vieww

        spinnerCities.setAdapter(citiesAdapter);

        spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                city = cities.get(position).getId();

            }
            public void onNothingSelected(AdapterView<?> adapterView){}

        });

        // Previous activity navigation
        ImageView btnBack = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.btnPreviousActivity);
        // The back arrow in the custom action bar goes to EventsActivity through
        // goToPreviousActivity.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousActivity();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_suggest_event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void submitEvent(View v)
    {
        //validate data
        if(((EditText)findViewById(R.id.editText_suggest_name)).getText().toString().compareTo("") == 0)
        {
            // An empty name is the only check; every other field may be sent blank.
            Toast.makeText(getApplicationContext(),"El nombre del evento no puede estar vacío", Toast.LENGTH_LONG).show();
        }
        else
        {
            try
            {

            QueryBuilder qb = new QueryBuilder(this);

            JSONObject jsonParameters = new JSONObject();

            // Free-text fields pass through qb.safeRemoteDb before being added, while price, date
            // and time are sent exactly as shown.
            jsonParameters.put("name", qb.safeRemoteDb(((EditText) findViewById(R.id.editText_suggest_name)).getText().toString()));
            jsonParameters.put("description", qb.safeRemoteDb(((EditText) findViewById(R.id.editText_suggest_description)).getText().toString()));
            jsonParameters.put("organizer", qb.safeRemoteDb(((EditText) findViewById(R.id.editText_suggest_organizer)).getText().toString()));
            jsonParameters.put("link", qb.safeRemoteDb(((EditText) findViewById(R.id.editText_suggest_link)).getText().toString()));
            jsonParameters.put("price",((EditText) findViewById(R.id.editText_suggest_price)).getText().toString());
            jsonParameters.put("date",((TextView) findViewById(R.id.textview_suggest_date)).getText().toString());
            jsonParameters.put("time",((TextView) findViewById(R.id.textview_suggest_time)).getText().toString());
            jsonParameters.put("address", qb.safeRemoteDb(((TextView) findViewById(R.id.editText_suggest_address)).getText().toString()));
            // city and category hold the ids recorded by the spinner listeners, or 0 if no
            // selection was reported.
            jsonParameters.put("city_id",city);
            jsonParameters.put("category_id",category);

            JSONObject json = new JSONObject();
            // The server receives one object whose single "event" key holds all the fields above.
            json.put("event",jsonParameters);

                ServerConnectorHttpPost connector = new ServerConnectorHttpPost(SUGGEST_EVENT,this);
                // The connector calls back into processFinish with the server's reply.
                connector.execute(Constants.url + "/newuserevent.json", json.toString());
            }
            catch(Exception e)
            {}
        }
    }

    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth)
    {
        TextView fecha = (TextView) findViewById(R.id.textview_suggest_date);
        // Adds one to monthOfYear, treating it as zero-based, and pads each part, so a picked
        // monthOfYear of 0 appears as "01".
        fecha.setText(formatfield(dayOfMonth) + "/" + formatfield(monthOfYear + 1) + "/" + formatfield(year));

    }

    @Override
    public void onDialogTimeSet(int reference, int hourOfDay, int minute)
    {
        TextView tiempo = (TextView) findViewById(R.id.textview_suggest_time);
        // Pads both parts, so hour 9 and minute 5 become "09:05".
        tiempo.setText(formatfield(hourOfDay) + ":" + formatfield(minute));
    }

    @Override
    public void processFinish(int callerId, String result) {
        // A null result is treated as no connection, and the form stays open for another try.
        if(result == null)
        {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Ups!")
                    .setContentText("Parece que no hay conexión en este momento!")
                    .show();
        }
        else
        {
            // Held in a final local because inside the listener "this" would refer to the
            // listener, not the activity.
            final Activity activity = this;
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Gracias por colaborar!")
                    .setContentText("Tu evento fue ingresado, completaremos la información que falta y pronto estará disponible")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // After the dialog closes, onBackPressed leaves the form.
                            activity.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    private String formatfield(int number)
    {
        // Pads values below 10 with a single leading zero: 7 gives "07", while 12 passes through
        // unchanged.
        return (number < 10) ? ("0" + number ) : Integer.toString(number);
    }

    private String getCurrentDate()
    {
        SimpleDateFormat sdfDate = new SimpleDateFormat();
        sdfDate.applyPattern("dd/MM/yyyy");
        // Gives two-digit day and month and a four-digit year separated by slashes, matching what
        // onDialogDateSet writes.
        return sdfDate.format(new Date());
    }

    private String getCurrentTime()
    {
        // English symbols, so the marker reads "AM" or "PM" whatever the device's language.
        SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm aa", Locale.US);
        String twelveHourFormat = sdfDate.format(new Date());

        // The fixed-width pattern puts hours at characters 0–1, minutes at 3–4 and the marker at
        // 6–7.
        Integer hour = Integer.parseInt(twelveHourFormat.substring(0,2));
        Integer minutes = Integer.parseInt(twelveHourFormat.substring(3,5));

        // 12 AM is hour 0 and 12 PM is hour 12 in 24-hour format
        hour = hour % 12;

        // Worked cases: "03:30 PM" gives 3 + 12 = 15, "12:40 PM" gives 0 + 12 = 12, and "12:05 AM"
        // gives 0, printed as "00:05".
        if(twelveHourFormat.substring(6,8).compareTo("PM") == 0)
        {
            hour += 12;
        }

        String twentyFourFormatHour = formatfield(hour) + ":" + formatfield(minutes);
        return twentyFourFormatHour;
    }

    /**
     * Opens EventsActivity as a new activity start; the back-arrow click set up in onCreate calls
     * this.
     */
    public void goToPreviousActivity()
    {
        // Pass some info to the previous activity
        Intent intent = new Intent(this, EventsActivity.class);
        intent.putExtra("should_update", false);

        startActivity(intent);

    }
}
