/*
 * Drives the alarm path: a task is added or stored, then its alarm fires through the shadow
 * AlarmManager or through the same broadcast sent directly. The tests check the posted
 * notification, the current flag and count, the re-arming of repeating tasks, how the settings
 * change sound, vibration and light, arming again after boot, the service's ongoing notification
 * and the wake-lock helper.
 */
package com.torriren.reminderlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.PowerManager;

import com.torriren.reminderlight.utils.AlarmWakeLock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Alarms, the notification they post, and their return after a boot. */
public class RemindersTest extends AppTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** The broadcast that a task's alarm carries, as SetAlarm builds it. */
    private void fire(Task task) {
        // The action is the sort key as text and the extra's key is "title" followed by the sort
        // key, so a key of 12345 gives action "12345" and extra "title12345". This lets a task in
        // the past fire even though no alarm was armed for it.
        Intent alarm = new Intent(app, AlarmManagerBroadcastReceiver.class)
                .setAction(String.valueOf(task.getSortKey())).putExtra("title" + task.getSortKey(), task.getTitle());
        app.sendBroadcast(alarm);
        idle();
    }

    @Test
    public void anAlarmPostsTheTaskFlagsItAndRefreshesTheList() {
        Main main = startMain();
        Calendar when = days(1);
        // Reminder index 2 is expected to arm the alarm 10 minutes early; TasksTest shows that
        // index 3 means 15 minutes.
        TasksTest.add(main, "Call", when, 0, 2);
        Task task = TaskRW.taskList.get(0);
        ScheduledAlarm alarm = TasksTest.alarmFor(task, alarms().getScheduledAlarms());
        assertEquals(when.getTimeInMillis() - 10 * 60 * 1000L, alarm.triggerAtTime);
        final boolean[] refreshed = {false};
        // The observer records a notifyDataSetChanged on Main's adapter, which is how the refresh
        // is detected.
        list(main).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { refreshed[0] = true; }
        });

        // Firing sends the alarm's pending intent; the idle call then lets the receiver's posted
        // work run.
        alarms().fireAlarm(alarm);
        idle();

        Notification n = notification();
        assertEquals("Call", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("about Call", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("ReminderLight:\nCall", ShadowToast.getTextOfLatestToast());
        assertTrue(task.isCurrent());
        assertEquals(1, TaskRW.currentCnt);
        // The notification's number is expected to match currentCnt, which is now 1.
        assertEquals(1, n.number);
        assertTrue(refreshed[0]);
        // The wake lock taken while the alarm is handled must be released again afterwards.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // With the default settings all on, the notification has the default sound, SettingsVal's
        // vibration pattern and a 90 ms LED on-time.
        assertNotEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        assertArrayEquals(SettingsVal.vibrate, n.vibrate);
        assertEquals(90, n.ledOnMS);
    }

    @Test
    public void aDailyTaskIsReArmedAndAPastOneOffIsNot() throws Exception {
        Calendar yesterday = days(-1);
        // Both tasks lie in the past, so startMain arms nothing; the daily one has repetition
        // index 1, the one-off has 0.
        store(taskText("Daily", yesterday, 1, 0) + taskText("Once", days(-2), 0, 0));
        startMain();
        Task daily = TaskRW.taskList.get(0), once = TaskRW.taskList.get(1);
        alarms().getNextScheduledAlarm();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The one-off posts its notification but leaves no alarm behind.
        fire(once);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Once", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        fire(daily);
        long next = alarms().getNextScheduledAlarm().triggerAtTime;
        long now = System.currentTimeMillis();
        assertTrue(next > now && next <= now + DAY);
        // Example: with yesterday at 09:00, the next trigger is the next 09:00 after now, so the
        // gap is a whole number of days and the remainder is 0.
        assertEquals(0, (next - yesterday.getTimeInMillis()) % DAY);
    }

    @Test
    public void settingsTurnedOffLeaveTheNotificationSilent() throws Exception {
        store(taskText("Quiet", days(-1), 0, 0));
        startMain();
        // The switches are static and are turned off after the service has started, so the
        // notification built at fire time must read their values then.
        SettingsVal.enableSound = SettingsVal.enableVibro = SettingsVal.enableLED = false;

        fire(TaskRW.taskList.get(0));

        Notification n = notification();
        assertEquals("Quiet", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        // With all three switches off, the notification has no sound, no vibration pattern and an
        // LED on-time of 0.
        assertNull(n.sound);
        assertNull(n.vibrate);
        assertEquals(0, n.ledOnMS);
    }

    @Test
    public void bootStartsTheServiceWhichArmsEveryTaskStillDue() throws Exception {
        Calendar due = days(2);
        // The past task is loaded but is not expected to get an alarm.
        store(taskText("Due", due, 0, 0) + taskText("Past", days(-2), 0, 0));

        // The boot broadcast reaches the app's receiver, which only asks for the service; the test
        // creates the service itself from the recorded intent.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ReminderService.class, service).create();

        assertEquals(2, TaskRW.taskList.size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Reminder index 0 is expected to arm the alarm exactly at the task's own time.
        assertEquals(due.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void theServicesOngoingNotificationOpensMain() throws Exception {
        // The service is created alone, without Main, so its ongoing notification is the only one
        // posted.
        Robolectric.buildService(ReminderService.class).create();

        Notification n = notification();
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        n.contentIntent.send();
        idle();
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wakeLockIsHeldOnceAndReleased() {
        // Acquiring twice must still leave a single hold, which getTimesHeld checks below.
        AlarmWakeLock.acquireCpuWakeLock(app);
        AlarmWakeLock.acquireCpuWakeLock(app);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld() && AlarmWakeLock.hasAquiredWakeLock());
        assertEquals(1, shadowOf(lock).getTimesHeld());
        // The lock's flags are read by reflection to check that it is a partial wake lock.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));

        // One release is enough to free the lock and clear the helper's flag.
        AlarmWakeLock.releaseCpuLock();
        assertFalse(lock.isHeld() || AlarmWakeLock.hasAquiredWakeLock());
    }
}
