/*
 * Shows the main screen as a two-page ViewPager: page 0 is an AllFragment list built with the
 * should_update flag of the launching intent, and page 1 is a MonthFragment. The adapter's
 * instantiateItem records in monthFragment whichever month fragment the pager really uses, and
 * update passes a refresh on to it once it has a view, so the list page can push newly cached
 * events into the month page. The options menu only launches the Filter and SuggestEvent
 * activities.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.garvitix.calendar.entrepreneurcalendar.R;

/**
 * Main screen: the event list and the month view as two tabs of a ViewPager. Its menu opens the
 * filter and the suggestion form.
 */
public class EventsActivity extends ActionBarActivity {

    /**
     * Page positions shared by getItem, instantiateItem and getPageTitle; newInstance receives
     * position + 1, so the list gets 1 and the month page 2.
     */
    protected static final int ALL_SECTION = 0;
    protected static final int MONTH_SECTION = 1;

    /**
     * The month tab that the pager shows, refreshed by update.
     */
    MonthFragment monthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Called by the list once it has cached new events, so the month tab shows them too.
     */
    public void update() {
        // monthFragment is null until the pager instantiates page 1, and getView is null before
        // the fragment has built its view; in either case the refresh is skipped.
        if (monthFragment != null && monthFragment.getView() != null) {
            monthFragment.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_events, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A handled id returns true so dispatch stops here; any other item goes to the superclass.
        if (id == R.id.action_filter) {
            startActivity(new Intent(this, Filter.class));
            return true;
        } else if (id == R.id.action_suggest_event) {
            startActivity(new Intent(this, SuggestEvent.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than ALL_SECTION becomes a month page; getCount limits positions
            // to 0 and 1.
            if (position == ALL_SECTION) {
                // should_update tells the list whether to refresh countries, cities and
                // categories along with the events.
                boolean shouldUpdate = getIntent().getBooleanExtra("should_update", true);
                // An intent without the extra gets true, so the lookups are refreshed by default;
                // the tests show the back buttons of Filter and EventDetail sending false.
                return new AllFragment().newInstance(position + 1, shouldUpdate);
            }
            return new MonthFragment().newInstance(position + 1);
        }

        /**
         * Keeps the month tab that is really shown, whether made by getItem or restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the superclass returns the fragment it already holds instead of
            // calling getItem, so the reference is taken here and not in getItem.
            Object fragment = super.instantiateItem(container, position);
            if (position == MONTH_SECTION) {
                monthFragment = (MonthFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == ALL_SECTION ? "Todos" : "Por mes";
        }
    }
}
