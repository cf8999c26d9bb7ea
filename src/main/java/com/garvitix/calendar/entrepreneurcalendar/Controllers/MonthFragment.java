/*
 * Shows one month's events in a list and lets the user page forward up to eleven months past the
 * current one, but never before it. The month label in tvDate is the only record of which month is
 * shown: onCreateView writes the current month into it, plusMonth and minusMonth parse and rewrite
 * it, and refresh reads it back to query DbHelper and rebuild the list adapter.
 * currentDisplayedMonth counts how far the label sits from today's month and bounds the paging in
 * both directions.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.DbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthFragment extends AbstractEventsFragment
{
    private View rootView;

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Offset of the shown month from the current month, kept between 0 and
     * FUTUREMONTHAVAILABLETOSEE; it is not derived from the label, so it must change exactly when
     * the label does.
     */
    private int currentDisplayedMonth = 0;
    /**
     * Limit on forward steps: with 11, a user who opens the screen in January can reach December
     * of the same year but no further.
     */
    private int FUTUREMONTHAVAILABLETOSEE = 11;
    /**
     * Stores sectionNumber under ARG_SECTION_NUMBER in the new fragment's arguments; nothing shown
     * here reads it back.
     */
    public MonthFragment newInstance(int sectionNumber)
    {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       rootView = inflater.inflate(R.layout.activity_events_by_month, container, false);

       Calendar cal = Calendar.getInstance();

       int month = cal.get(Calendar.MONTH); // beware of month indexing from zero (Jan = 0)!
       // Shifts to the 1–12 keys used by numberToMonthDictionary; for example March comes back
       // from Calendar as 2 and is looked up as 3.
       month++;
       int year = cal.get(Calendar.YEAR);
       TextView tvCurrentMonth = (TextView) rootView.findViewById(R.id.tvDate);
       // The label is the month name, one space, then the year; plusMonth, minusMonth and refresh
       // all split on that first space, so this format must not change.
       tvCurrentMonth.setText(constacts.numberToMonthDictionary.get(month) + " "
               + Integer.toString(year));

       ListView lstMonth = (ListView) getActivity().findViewById(R.id.lstByMonth);

       ImageView btnPlusMonth = (ImageView) rootView.findViewById(R.id.btnNextMonth);
       btnPlusMonth.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {plusMonth(v);}});

       ImageView btnMinusMonth = (ImageView) rootView.findViewById(R.id.btnPreviousMonth);
       btnMinusMonth.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {minusMonth(v);}});

       // refresh finds its views through rootView rather than getView(), because getView() still
       // returns null until onCreateView has returned.
       refresh();
       return rootView;
    }

    public void plusMonth(View v)
    {
        // Guard keeps the offset at most 11; past that a message is shown and the label is left as
        // it is.
        if(currentDisplayedMonth < FUTUREMONTHAVAILABLETOSEE)
        {
            TextView tvDate = (TextView) getView().findViewById(R.id.tvDate);
            String date = tvDate.getText().toString();

            String textmonth = date.substring(0, date.indexOf(" "));
            String textyear = date.substring(date.indexOf(" ") + 1);

            int month = constacts.monthToNumberDictionary.get(textmonth);
            int year = Integer.parseInt(textyear);

            // Wraps December to January and adds one to the year, so "December Y" becomes "January
            // Y+1".
            if (month < 12)
            {
                month += 1;
            }
            else
            {
                month = 1;
                year += 1;
            }

            String newDate = constacts.numberToMonthDictionary.get(month) + ' ' + Integer.toString(year);
            tvDate.setText(newDate);
            // The counter moves only after the label is rewritten, so both agree before refresh
            // reads the label.
            currentDisplayedMonth++;
            refresh();
        }
        else
        {
            Toast.makeText(getActivity(),"Estos eventos estaran disponibles en la brevedad", Toast.LENGTH_LONG).show();

        }
    }

    public void minusMonth(View v)
    {
        // At offset 0 the label shows the current month, so stepping back is refused with a
        // message.
        if(currentDisplayedMonth > 0)
        {
            TextView tvDate = (TextView) getView().findViewById(R.id.tvDate);
            String date = tvDate.getText().toString();

            String textmonth = date.substring(0, date.indexOf(" "));
            String textyear = date.substring(date.indexOf(" ") + 1);

            int month = constacts.monthToNumberDictionary.get(textmonth);
            int year = Integer.parseInt(textyear);

            // Wraps January back to December of the previous year.
            if (month > 1)
            {
                month -= 1;
            }
            else
            {
                month = 12;
                year -= 1;
            }

            String newDate = constacts.numberToMonthDictionary.get(month) + ' ' + Integer.toString(year);

            tvDate.setText(newDate);
            currentDisplayedMonth--;
            refresh();
        }
        else
        {
            Toast.makeText(getActivity(),"No se pueden visualizar eventos pasados.", Toast.LENGTH_LONG).show();
        }
    }

    public void refresh()
    {
        ListView lst = (ListView) rootView.findViewById(R.id.lstByMonth);
        TextView tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        String date = tvDate.getText().toString();

        // Only the month name is parsed; the year part of the label does not reach
        // getEventsByMonth.
        String textmonth = date.substring(0, date.indexOf(" "));

        int month = constacts.monthToNumberDictionary.get(textmonth);

        DbHelper dbHelper = new DbHelper(getActivity());
        // The result goes into the inherited events field, which the item click listener below
        // reads when a row is tapped.
        events = dbHelper.getEventsByMonth(month);

        if(events != null)
        {
            // Names are added in the same order as events, so an adapter position maps directly to
            // events.get(position).
            List<String> eventsNames = new ArrayList<String>();

            for (int i = 0; i < events.size(); i++)
            {
                eventsNames.add(events.get(i).getName());
            }

            LazyAdapter adapter = new LazyAdapter(getActivity(), events, eventsNames,constacts);

            lst.setAdapter(adapter);
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position <= events.size())
                    {
                        Intent intent = new Intent(getActivity(), EventDetail.class);
                        // The tapped event is passed to EventDetail as a JSON string under the
                        // "event" extra.
                        intent.putExtra("event", events.get(position).toJson().toString());
                        startActivity(intent);
                    }
                }
            });
        }
        else
        {
            // A null result from DbHelper leaves the previous adapter in place and only shows the
            // cannot_refresh message.
            Toast.makeText(getActivity(),R.string.cannot_refresh, Toast.LENGTH_LONG).show();
        }
    }
}
