/*
 * Base for the Robolectric tests. Before each test it resets the static state the app keeps in
 * TaskRW, ReminderService, HelpRW and SettingsVal, and it gives helpers to write and read the task
 * file, build whole-minute dates, start Main with the service it asks for, draw list rows and
 * reach the alarm shadow. Tests write the file with store before calling startMain, because the
 * stored tasks are loaded during that start.
 */
package com.torriren.reminderlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** Shared start for the app's tests: clean statics, stored tasks, Main with its service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected ActivityController<Main> mainController;

    @Before
    public void cleanStatics() {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a single test, so the task list, the current count and the service's
        // fields are cleared here; without this, one test's tasks or flagged count would show up
        // in the next.
        TaskRW.taskList.clear();
        TaskRW.currentCnt = 0;
        ReminderService.taskRW = null;
        ReminderService.settingsVal = null;
        ReminderService.alarm = null;
        ReminderService.mainNotify = null;
        HelpRW.helpList = null;
        // The new SettingsVal is dropped at once, so only what its constructor does to shared
        // state matters here; SettingsTest repeats this before it reloads saved settings.
        new SettingsVal();
    }

    /** One task block as TaskRW writes it; the calendar gives the date and time. */
    protected static String taskText(String title, Calendar c, int repetition, int reminder) {
        Task t = new Task();
        t.setYear(c.get(Calendar.YEAR));
        t.setMonth(c.get(Calendar.MONTH));
        t.setDay(c.get(Calendar.DAY_OF_MONTH));
        t.setHour(c.get(Calendar.HOUR_OF_DAY));
        t.setMinute(c.get(Calendar.MINUTE));
        // The key is computed the way the app computes it, with second left at 0, so the SortKey
        // tag matches the Second tag written below.
        t.createSortKey();
        // Each block starts unflagged, with Current false, and its description is "about " plus
        // the title, which later tests compare against.
        return "<Task>\n<Title>" + title + "</Title>\n<Description>about " + title + "</Description>\n"
                + "<Year>" + t.getYear() + "</Year>\n<Month>" + t.getMonth() + "</Month>\n<Day>" + t.getDay() + "</Day>\n"
                + "<Hour>" + t.getHour() + "</Hour>\n<Minute>" + t.getMinute() + "</Minute>\n<Second>0</Second>\n"
                + "<Repetition>" + repetition + "</Repetition>\n<Reminder>" + reminder + "</Reminder>\n"
                + "<SortKey>" + t.getSortKey() + "</SortKey>\n<Current>false</Current>\n</Task>\n";
    }

    protected void store(String text) throws IOException {
        // MODE_PRIVATE replaces the whole file, so store("") leaves an empty task file.
        try (FileOutputStream out = app.openFileOutput("fevent.dat", Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    protected String stored() throws IOException {
        return new String(app.openFileInput("fevent.dat").readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A whole-minute moment, days from now. */
    protected static Calendar days(int n) {
        // Example: days(1) taken at 14:05:37.250 gives tomorrow at 14:05:00.000, so
        // getTimeInMillis equals a sort key built from year to minute with second 0, and alarm
        // times can be compared exactly.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Starts Main as the launcher does, then does the host's part for the service it starts. */
    protected Main startMain() {
        mainController = Robolectric.buildActivity(Main.class).setup();
        Main main = mainController.get();
        // Robolectric only records the startService intent, so the service is created here to run
        // its onCreate; the null check covers a start that asked for no service.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) Robolectric.buildService(ReminderService.class, service).create();
        // Runs the work that was posted to the main looper during start-up, so the assertions see
        // its effects.
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ListView list(Main main) {
        return (ListView) main.findViewById(R.id.taskList);
    }

    protected static String rowText(Main main, int pos, int id) {
        ListView lv = list(main);
        // Passing null as the recycled view makes the adapter build a fresh row from its current
        // data.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }
}
