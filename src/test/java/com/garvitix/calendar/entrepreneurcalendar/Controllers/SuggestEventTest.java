/*
 * Robolectric tests of the SuggestEvent screen. The date and time fields are filled from the
 * device clock, an empty name is refused with a toast, and a named suggestion is posted and
 * answered with a thanks or an error dialog. The helpers read a TextView, open and dismiss a
 * picker fragment by its tag, and fill in a name before submitting and waiting for the dialog. The
 * tests change the default locale and time zone, and both are put back after each test.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SuggestEventTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so these hold the JVM defaults as they were
     * before that test changed them.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreLocaleAndZone() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    private static String text(SuggestEvent activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void picker(SuggestEvent activity, int view, String tag) {
        activity.findViewById(view).performClick();
        // Pending transactions are run so the fragment that the click shows can be found by its
        // tag; the second run finishes the dismissal before the next picker opens.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static SweetAlertDialog submitted(SuggestEvent activity) throws Exception {
        ((EditText) activity.findViewById(R.id.editText_suggest_name)).setText("Hackatón");
        activity.submitEvent(null);
        // The answer to the submit arrives asynchronously, so the test waits until a dialog has
        // been shown before reading it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void suggestionIsPostedAndThanked() throws Exception {
        firstRun();
        // A Spanish device in the afternoon, whatever the hour of the run.
        Locale.setDefault(new Locale("es", "PE"));
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts the local hour at 15. For example, at 22 UTC it is (15 - 22) * 3600000
        // ms, which is -7 h and gives 15:xx local time.
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600 * 1000, "Tarde"));
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        SuggestEvent activity = Robolectric.buildActivity(SuggestEvent.class).setup().get();
        // The clock is read before and after setup, so the check also passes when the minute turns
        // during setup.
        String after = new SimpleDateFormat("HH:mm").format(new Date());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(activity, R.id.textview_suggest_date));
        String time = text(activity, R.id.textview_suggest_time);
        assertTrue(time, time.equals(before) || time.equals(after));

        // Each picker opens, hands its value to the activity and closes, as its "Set" button does.
        picker(activity, R.id.textview_suggest_date, "date_dialog");
        // The month argument is zero-based: 2027, 2, 5 is posted below as 05/03/2027.
        activity.onDialogDateSet(0, 2027, 2, 5);
        picker(activity, R.id.textview_suggest_time, "time_dialog");
        activity.onDialogTimeSet(0, 9, 5);
        assertEquals("Talleres", ((Spinner) activity.findViewById(R.id.spinner_suggest_category)).getItemAtPosition(1).toString());
        ((Spinner) activity.findViewById(R.id.spinner_suggest_category)).setSelection(1);
        // The city spinner holds a single entry, and its id 1 is what gets posted as city_id.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_suggest_city)).getCount());

        activity.submitEvent(null);
        // The empty name is refused before any request is made, which is why exactly one
        // suggestion is counted below.
        assertEquals("El nombre del evento no puede estar vacío", ShadowToast.getTextOfLatestToast());

        SweetAlertDialog dialog = submitted(activity);
        assertEquals("Gracias por colaborar!", dialog.getTitleText());
        JSONObject posted = server.suggestions.get(0);
        assertEquals(1, server.suggestions.size());
        // The category at spinner position 1 is posted as category_id 2.
        assertEquals("Hackatón|05/03/2027|09:05|1|2", posted.getString("name") + "|" + posted.getString("date") + "|"
                + posted.getString("time") + "|" + posted.getInt("city_id") + "|" + posted.getInt("category_id"));

        // Confirming the thanks dialog finishes the activity.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        firstRun();
        serverDown();
        SuggestEvent activity = Robolectric.buildActivity(SuggestEvent.class).setup().get();
        // When the server is unreachable, the dialog that follows the submit is titled "Ups!"
        // instead of the thanks.
        assertEquals("Ups!", submitted(activity).getTitleText());
    }
}
