/*
 * Shared Robolectric base for the controller tests. Before each test it writes fixed JSON to a
 * temp file, serves it from an EventsServer and points Constants.url there; after each test it
 * stops the server unless the test already did. The helpers wait on background work through
 * AppStart.idleUntil, drive the first-run screen into EventsActivity, and read list contents as
 * strings for assertions.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvitix.calendar.entrepreneurcalendar.R;
import com.garvitix.calendar.entrepreneurcalendar.database.CategoriesDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.AppStart;
import stubserver.EventsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server with two countries, three cities, two categories and five events (the
 * first on the fixed date 2016-03-05, the others in this month and the next), and points
 * Constants.url at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected EventsServer server;
    protected Context context;
    private boolean running;

    /**
     * Setting the day to 1 before adding months keeps the result in the intended month; starting
     * from the 31st, adding one month would otherwise spill past a short month. The day argument
     * is written as given. Example: monthsAhead 1 and day 10 give the 10th of next month.
     */
    protected static String dayOfMonth(int monthsAhead, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthsAhead);
        // Calendar.MONTH is zero-based, hence the + 1.
        return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
    }

    /**
     * Builds one event as JSON text. price is inserted raw, so callers pass either a quoted string
     * or null. time is wrapped into a full timestamp on a fixed day, with seconds appended.
     */
    private static String event(int id, int category, String name, String date, String price, String time,
                                String address, int city) {
        return "{\"id\":" + id + ",\"category\":" + category + ",\"name\":\"" + name + "\",\"date\":\"" + date
                + "\",\"description\":\"Desc " + id + "\",\"organizer\":\"Org " + id
                + "\",\"link\":\"http://example.com/" + id + "\",\"price\":" + price
                + ",\"time\":\"2000-01-01T" + time + ":00.000Z\",\"address\":\"" + address + "\",\"city_id\":" + city + "}";
    }

    @Before
    public void startServer() throws Exception {
        // Only events 1 to 3 are in Lima (city 1), the city the first run chooses, which is why
        // tests wait for three rows. Event 4 is in Buenos Aires and event 5 in Arequipa, and only
        // the filter reaches them. Event 2 has an empty address and event 3 a null price.
        String data = "{\"countries\":[{\"id\":1,\"name\":\"Perú\"},{\"id\":2,\"name\":\"Argentina\"}],"
                + "\"cities\":[{\"id\":1,\"name\":\"Lima\",\"country_id\":1},{\"id\":2,\"name\":\"Arequipa\",\"country_id\":1},"
                + "{\"id\":3,\"name\":\"Buenos Aires\",\"country_id\":2}],"
                + "\"categories\":[{\"id\":1,\"name\":\"Networking\"},{\"id\":2,\"name\":\"Talleres\"}],\"events\":["
                + event(1, 1, "Desayuno", "2016-03-05", "\"150.0\"", "19:30", "Av. Larco 123", 1) + ","
                + event(2, 2, "Taller", dayOfMonth(0, 20), "\"0.0\"", "09:05", "", 1) + ","
                + event(3, 1, "Pitch", dayOfMonth(1, 10), "null", "20:00", "Av. Sol 5", 1) + ","
                + event(4, 1, "Meetup", dayOfMonth(0, 5), "\"80.0\"", "18:00", "Florida 100", 3) + ","
                + event(5, 2, "Feria", dayOfMonth(0, 12), "\"0.0\"", "11:00", "Plaza 1", 2) + "]}";
        File file = File.createTempFile("events", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server = new EventsServer(file);
        server.start(0);
        // running lets a test call serverDown itself to simulate an outage without @After stopping
        // the server a second time.
        running = true;
        // Constants.url is static, so every request the app makes during the test goes to this
        // server.
        Constants.url = server.url();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void serverDown() {
        if (running) server.stop();
        running = false;
    }

    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // When the condition does not become true in time, the test fails with "timed out".
        assertTrue("timed out", AppStart.idleUntil(condition));
    }

    /** Runs the first-run screen with its first country and city (Perú, Lima) and returns its next intent. */
    protected Intent firstRun() throws Exception {
        final ChooseCity choose = Robolectric.buildActivity(ChooseCity.class).setup().get();
        // Waits until the screen has settled on a city and both categories are stored, so signup
        // has something to save.
        idleUntil(() -> choose.selectedCity != 0 && new CategoriesDAO(context).getAll().size() == 2);
        choose.signup(null);
        // ChooseCityTest shows this intent targets EventsActivity with should_update true.
        return shadowOf(choose).getNextStartedActivity();
    }

    /** Opens EventsActivity with the given intent and waits until its list shows that many events. */
    protected EventsActivity openEvents(Intent intent, final int events) throws Exception {
        final EventsActivity activity = Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
        idleUntil(() -> list(activity).getCount() == events);
        return activity;
    }

    /** The items of a list or spinner, each followed by ";". */
    protected static String items(AdapterView<?> view) {
        StringBuilder items = new StringBuilder();
        // Each item's toString is used, so the expected strings depend on how the adapter's items
        // print.
        for (int i = 0; i < view.getCount(); i++) items.append(view.getItemAtPosition(i)).append(";");
        return items.toString();
    }

    protected static ListView list(EventsActivity activity) {
        // The ListView belongs to the list fragment, but it is found through the activity's view
        // hierarchy.
        return (ListView) activity.findViewById(R.id.lstTest);
    }
}
