/*
 * The app's start, as its host would do it: starts the stub events server on 127.0.0.1, points
 * Constants.url at it, launches the launcher activity ChooseCity under Robolectric (the stand-in
 * for an Android device), runs its main looper until the server's answers have arrived, and prints
 * the activity showing and the texts it shows. Run by `mvn -q test-compile exec:exec`.
 */
package stubserver;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvitix.calendar.entrepreneurcalendar.Controllers.ChooseCity;
import com.garvitix.calendar.entrepreneurcalendar.Controllers.Constants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        EventsServer server = new EventsServer(new File("stubs/events-data.json"));
        server.start(0);
        Constants.url = server.url();
        try {
            final Activity activity = Robolectric.buildActivity(ChooseCity.class).setup().get();
            final AdapterView<?> cities = (AdapterView<?>) activity.findViewById(
                    com.garvitix.calendar.entrepreneurcalendar.R.id.spinner_choose_city);
            idleUntil(() -> cities.getCount() > 0);
            System.out.println("Showing: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < list.getCount(); i++) {
                items.append(i == list.getSelectedItemPosition() ? " [" : " ").append(list.getItemAtPosition(i))
                        .append(i == list.getSelectedItemPosition() ? "]" : "");
            }
            System.out.println(view.getClass().getSimpleName() + ":" + items);
        } else if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
