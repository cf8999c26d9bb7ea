/*
 * Adapts a list of events to list rows, each showing the event name, a short weekday and date, the
 * time and the address. The superclass gets only the names list, which sets the row count, while
 * getView reads the event at the same position. Both lists therefore need the same order and size.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.model.Event;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LazyAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<Event> events;

    private final Constants constants;

    public LazyAdapter(Activity context, ArrayList<Event> events, List<String> eventsNames, Constants constants)
    {
        super(context, R.layout.list_item_event, eventsNames);
        this.context = context;
        this.events = events;

        this.constants = constants;
    }

    /**
     * Picks hour and minute by position from a timestamp like "2015-03-05 19:30:00", giving
     * "19:30".
     */
    private String changeTimeFormat(String oldFormat){
        String hour = oldFormat.substring(11, 13);
        String minute = oldFormat.substring(14, 16);
        String newFormat = hour + ":" + minute;
        return newFormat;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the view passed in is not reused.
        View rowView = inflater.inflate(R.layout.list_item_event, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        TextView txtDate = (TextView) rowView.findViewById(R.id.date);
        TextView txtTime = (TextView) rowView.findViewById(R.id.list_item_hour);
        TextView txtAddress = (TextView) rowView.findViewById(R.id.list_item_address);

        txtTitle.setText(events.get(position).getName());

        Calendar c = Calendar.getInstance();

        String day = events.get(position).getDate().substring(0, 2);
        String month = events.get(position).getDate().substring(3, 5);
        // The year runs to the end of the string, so "05/03/2015" gives day "05", month "03" and
        // year "2015".
        String year = events.get(position).getDate().substring(6);

        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = formatter.parse(year + "/" + month + "/" + day);
            c.setTime(date);
        } catch (Exception e) {}

        // If parsing failed, c still holds the current time, so the weekday comes from today.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // Integer.parseInt drops the leading zero, so "05/03/2015", a Thursday, becomes "JUE, 5
        // MAR".
        String date = constants.getShortDay(dayOfWeek) + ", " +
                Integer.parseInt(day) + " " +
                constants.numberToShortMonthDictionary.get(Integer.parseInt(month));

        txtDate.setText(date);
        txtTime.setText(changeTimeFormat(events.get(position).getTime()) + " hs.");

        String address = events.get(position).getAddress();
        // An empty address shows "No disponible" instead of a blank line.
        if(address.compareTo("") == 0) address = "No disponible";
        txtAddress.setText(address);

        return rowView;
    }
}
