/*
 * Drives tasks through the real screens. openForm starts New_Task from Main's add item, fill types
 * the texts and answers the date and time dialogs and the two spinners, save clicks the form's
 * save item and hands its result back to Main, and view and longTap open or delete row 0. The
 * tests check list order, scheduled alarms, the stored file, the title and past-date checks, the
 * back dialog, editing, deleting, and reading the file again on a fresh start, including the
 * external copy used when the internal file is empty.
 */
package com.torriren.reminderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/** Adding, viewing, editing and deleting tasks from Main, and keeping them across starts. */
public class TasksTest extends AppTest {

    /** Main's add item, then New_Task as the system starts it. */
    static New_Task openForm(Main main) {
        shadowOf(main).clickMenuItem(R.id.action_addB);
        // peek leaves the intent queued, so save can take it later with
        // getNextStartedActivityForResult.
        Intent start = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Robolectric does not start the activity, so the form is built from the intent Main sent.
        return Robolectric.buildActivity(New_Task.class, start).setup().get();
    }

    /** Types the texts and picks the date, time and lists as a user does. */
    static void fill(New_Task form, String title, Calendar when, int repetition, int reminder) {
        ((EditText) form.findViewById(R.id.task_title)).setText(title);
        ((EditText) form.findViewById(R.id.task_description)).setText("about " + title);
        // The date button opens a DatePickerDialog; updateDate sets it and the positive button
        // runs the app's listener. Calendar's 0-based month is what the picker expects.
        form.findViewById(R.id.dateB).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.timeB).performClick();
        idle();
        // After the date dialog is answered, the latest dialog is the time picker opened by the
        // time button.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) form.findViewById(R.id.repetition_dropdown)).setSelection(repetition);
        ((Spinner) form.findViewById(R.id.reminder_dropdown)).setSelection(reminder);
        // The spinner positions are the repetition and reminder indexes themselves.
        idle();
    }

    /** Saves the form and hands its result back to Main. */
    static void save(Main main, New_Task form) {
        shadowOf(form).clickMenuItem(R.id.action_saveTaskB);
        idle();
        // The start intent is paired with the form's result, so Main gets the same request it sent
        // when the form was opened.
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(start, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
    }

    static void add(Main main, String title, Calendar when, int repetition, int reminder) {
        New_Task form = openForm(main);
        fill(form, title, when, repetition, reminder);
        save(main, form);
    }

    static ScheduledAlarm alarmFor(Task task, Iterable<ScheduledAlarm> alarms) {
        for (ScheduledAlarm a : alarms)
            if (String.valueOf(task.getSortKey()).equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        return null;
    }

    @Test
    public void addedTaskTakesItsPlaceGetsAnAlarmAndIsStored() throws Exception {
        // Later is three days out and New is tomorrow at 10:30, so New is expected at row 1.
        store(taskText("Later", days(3), 0, 0));
        Main main = startMain();
        Calendar when = days(1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);

        add(main, "New", when, 2, 3);

        assertEquals(2, list(main).getAdapter().getCount());
        assertEquals("Later", rowText(main, 0, R.id.evTitle));
        assertEquals("New", rowText(main, 1, R.id.evTitle));
        Task added = TaskRW.taskList.get(1);
        assertEquals("about New", added.getDescription());
        assertEquals(2, added.getRepetition());
        assertEquals(3, added.getReminder());
        // Reminder index 3 is expected to arm 15 minutes early: 10:30 gives 10:15.
        assertEquals(when.getTimeInMillis() - 15 * 60 * 1000L, alarmFor(added, alarms().getScheduledAlarms()).triggerAtTime);
        String file = stored();
        // The file is expected to hold both tasks after the add.
        assertTrue(file.contains("<Title>Later</Title>") && file.contains("<Title>New</Title>"));
    }

    @Test
    public void saveNeedsATitleAndWarnsOfAPastDate() {
        Main main = startMain();
        New_Task form = openForm(main);
        // With the title empty, save is expected to show an alert and set no result.
        shadowOf(form).clickMenuItem(R.id.action_saveTaskB);
        idle();
        assertEquals("Необходимо ввести наименование задачи!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(form).getResultIntent());

        // A past date is expected to bring a warning and still set no result until the user
        // agrees.
        fill(form, "Past", days(-1), 0, 0);
        shadowOf(form).clickMenuItem(R.id.action_saveTaskB);
        idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Дата оповещения не актуальна. Напоминание не сработает.", shadowOf(warning).getMessage());
        assertNull(shadowOf(form).getResultIntent());
        // The positive answer saves anyway, and the result then carries the task.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The task is carried as a Parcelable under Task.getObjectName().
        Task task = shadowOf(form).getResultIntent().getParcelableExtra(Task.getObjectName());
        assertEquals("Past", task.getTitle());
    }

    @Test
    public void backAsksToSaveOrLeave() {
        Main main = startMain();
        New_Task form = openForm(main);
        // With nothing typed, the negative answer is expected to close the form with no result.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Хотите выйти?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertNull(shadowOf(form).getResultIntent());

        form = openForm(main);
        fill(form, "Kept", days(2), 0, 0);
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // After filling the form, the positive answer saves it and sets RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** A tap on row 0 and the viewer it opens. */
    static Task_View view(Main main) {
        // A tap on row 0 is expected to open Task_View for a result.
        list(main).performItemClick(null, 0, 0);
        idle();
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Task_View.class, start).setup().get();
    }

    @Test
    public void tapShowsTheTaskAndClearsItsCurrentFlag() throws Exception {
        Calendar when = days(2);
        store(taskText("Seen", when, 1, 1));
        Main main = startMain();
        // setCurrent raises currentCnt to 1, so the 0 asserted below shows that viewing the task
        // cleared both the flag and the count.
        TaskRW.taskList.get(0).setCurrent(true);

        Task_View viewer = view(main);

        assertFalse(TaskRW.taskList.get(0).isCurrent());
        assertEquals(0, TaskRW.currentCnt);
        assertEquals("Seen", ((TextView) viewer.findViewById(R.id.taskViewTitle)).getText().toString());
        assertEquals("about Seen", ((TextView) viewer.findViewById(R.id.taskViewDescription)).getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.taskViewDate)).getText().toString()
                .endsWith(DateFormat.format("dd.MM.yyyy", when).toString()));
        // The time is shown in the "HH : mm" form, with spaces around the colon.
        assertEquals(DateFormat.format("HH : mm", when).toString(),
                ((TextView) viewer.findViewById(R.id.taskViewTime)).getText().toString());
    }

    @Test
    public void editReplacesTheTaskInTheListAndFile() throws Exception {
        store(taskText("Old", days(2), 0, 0));
        Main main = startMain();
        Task_View viewer = view(main);
        shadowOf(app).clearNextStartedActivities();
        // The edit item is expected to start nothing itself; its result is handed to Main
        // directly, and Main must then open the form again with the task filled in.
        shadowOf(viewer).clickMenuItem(R.id.action_editTaskB);
        assertNull(shadowOf(app).getNextStartedActivity());
        main.onActivityResult(2, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());

        // peek keeps the intent queued for save to take later.
        Intent start = shadowOf(main).peekNextStartedActivityForResult().intent;
        New_Task form = Robolectric.buildActivity(New_Task.class, start).setup().get();
        EditText title = (EditText) form.findViewById(R.id.task_title);
        assertEquals("Old", title.getText().toString());
        title.setText("Changed");
        save(main, form);

        // A single task in the list shows the edit replaced the old task instead of adding one.
        assertEquals(1, TaskRW.taskList.size());
        assertEquals("Changed", rowText(main, 0, R.id.evTitle));
        assertTrue(stored().contains("<Title>Changed</Title>"));
        assertFalse(stored().contains("<Title>Old</Title>"));
    }

    /** A long tap on row 0, answered with the dialog's button. */
    static void longTap(Main main, int button) {
        // The long-click listener is called directly with a null view for row 0, and the answer
        // comes from the confirmation dialog it opens.
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), null, 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void longTapDeletesOnYesOnlyAndCancelsTheAlarm() throws Exception {
        // Both tasks are still ahead, so two alarms are armed; Gone, two days out, sorts first and
        // is row 0.
        store(taskText("Gone", days(2), 0, 0) + taskText("Stays", days(1), 0, 0));
        Main main = startMain();
        Task gone = TaskRW.taskList.get(0);
        assertEquals(2, alarms().getScheduledAlarms().size());

        // The negative answer keeps both tasks.
        longTap(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, TaskRW.taskList.size());

        longTap(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, TaskRW.taskList.size());
        assertEquals("Stays", rowText(main, 0, R.id.evTitle));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Only Gone's alarm is expected to be cancelled.
        assertNull(alarmFor(gone, alarms().getScheduledAlarms()));
    }

    @Test
    public void aFreshStartReadsTheListMainSaved() throws Exception {
        store(taskText("Gone", days(2), 0, 0) + taskText("Stays", days(1), 0, 0));
        Main main = startMain();
        longTap(main, DialogInterface.BUTTON_POSITIVE);
        // Main is paused before the restart, which is the point where the list is expected to be
        // written.
        mainController.pause();

        // After the statics are reset, only the file carries the list into the new start.
        cleanStatics();
        startMain();
        assertEquals(1, TaskRW.taskList.size());
        assertEquals("Stays", TaskRW.taskList.get(0).getTitle());
    }

    @Test
    public void anEmptyFileFallsBackToTheExternalCopy() throws Exception {
        // External storage is reported as mounted, so a copy can be kept outside the app's private
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store(taskText("Copied", days(1), 0, 0));
        startMain();
        mainController.pause();
        // The internal file is emptied after the pause, so finding Copied on the next start shows
        // the list was read back from the external copy.
        store("");

        cleanStatics();
        startMain();
        assertEquals(1, TaskRW.taskList.size());
        assertEquals("Copied", TaskRW.taskList.get(0).getTitle());
    }
}
