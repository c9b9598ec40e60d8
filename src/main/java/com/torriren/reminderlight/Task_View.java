/*
 * Shows one task passed in by the launching intent: title, description, weekday and date, 24-hour
 * time, and icons for repetition and reminder. The task arrives as a Parcelable under
 * Task.getObjectName(), with its list position under "TASK_POS"; both go into the saved state and
 * are read back when the activity is recreated. The edit action returns RESULT_OK with only the
 * position and then closes the screen.
 */
package com.torriren.reminderlight;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Task_View extends Activity {

    public interface Task_ViewDialogListener {
        void onFinishTask_View();
    }

    public Task task;
    /**
     * Keeps -1 only when the intent has no extras; if extras exist but lack the key, Bundle.getInt
     * returns 0.
     */
    public int taskPos=-1;


    /**
     * Passed to setImageResource in place of a drawable id when repetition or reminder is 0.
     */
    public final static int NO_SELECTION = Integer.MIN_VALUE;

    private TextView    titleTv       = null;
    private TextView    descriptionTv = null;
    private TextView    dateTv        = null;
    private TextView    timeTv        = null;
    private Button      okBtn         = null;
    private ImageView   imgRepetition = null;
    private ImageView   imgReminder   = null;
    public static String title = "";
    public static String description = "";
    public static String date = "";
    public static String time = "";

    /**
     * Zero-pads each value below 10: hour 9 and minute 5 give "09 : 05", while hour 14 and minute
     * 30 give "14 : 30".
     */
    public String time24Format(int hour, int min) {
        return (hour < 10? "0":"") + String.valueOf(hour) + " : " + (min < 10? "0":"") + String.valueOf(min);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getApplicationContext().getString(R.string.app_name));
        // The subtitle shows today's date, not the task's. This local date hides the static field
        // of the same name for the rest of the method, including the later assignment.
        String date = DateFormat.format("EEEE, dd.MM.yyyy",
                Calendar.getInstance(Locale.getDefault()).getTime()).toString();
        // Weekday names can come back lowercase depending on the locale, so only the first
        // character is upper-cased.
        date = String.valueOf(date.charAt(0)).toUpperCase(Locale.getDefault()) + date.substring(1);
        actionBar.setSubtitle(date);

        setContentView(R.layout.task_view);
        // A first launch reads the intent extras; on recreation the saved bundle holds the same
        // two values.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                task = extras.getParcelable(Task.getObjectName());
                taskPos = extras.getInt("TASK_POS");
            }
        } else {
            task = savedInstanceState.getParcelable(Task.getObjectName());
            taskPos = savedInstanceState.getInt("TASK_POS");
        }

        ImageView div = (ImageView)findViewById(R.id.divider);
        div.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xff255779, 0xff3e7492, 0xffa6c0cd}));

        titleTv       = (TextView)findViewById(R.id.taskViewTitle);
        descriptionTv = (TextView)findViewById(R.id.taskViewDescription);
        dateTv        = (TextView)findViewById(R.id.taskViewDate);
        timeTv        = (TextView)findViewById(R.id.taskViewTime);
        imgRepetition = (ImageView)findViewById(R.id.imgRep);
        imgReminder   = (ImageView)findViewById(R.id.imgRem);

        if (task != null) {
            titleTv.setText(task.getTitle());
            descriptionTv.setText(task.getDescription());
            // INVISIBLE hides the empty description scroller but keeps its layout space.
            if(descriptionTv.getText().length() == 0) {
                findViewById(R.id.taskViewDescriptionScr).setVisibility(View.INVISIBLE);
            }
            // The month goes to GregorianCalendar unchanged, and that class counts months from 0,
            // so the stored month is read as zero-based. The newline in the pattern puts the
            // weekday and the date on separate lines.
            date = DateFormat.format("EEEE\ndd.MM.yyyy",
                    new GregorianCalendar(task.getYear(), task.getMonth(), task.getDay(), task.getHour(),task.getMinute()).getTime() ).toString();
            date = String.valueOf(date.charAt(0)).toUpperCase(Locale.getDefault()) + date.substring(1);
            dateTv.setText(date);
            timeTv.setText(time24Format(task.getHour(), task.getMinute()));
            // Repetition 0 passes NO_SELECTION, and any other value shows rep1; the reminder below
            // follows the same rule with rem1.
            if(task.getRepetition()==0) {
                imgRepetition.setImageResource(NO_SELECTION);
            } else {
                imgRepetition.setImageResource(R.drawable.rep1);
            }
            if(task.getReminder()==0) {
                imgReminder.setImageResource(NO_SELECTION);
            } else {
                imgReminder.setImageResource(R.drawable.rem1);
            }
        } else {
            // Without a task there is nothing to show, so the activity closes at once.
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.task_view_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_editTaskB:
                edit_taskB_Click();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


   @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys match what onCreate's recreation branch and onRestoreInstanceState read.
        savedInstanceState.putParcelable(Task.getObjectName(), this.task);
        savedInstanceState.putInt("TASK_POS", taskPos);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart and reads back the same values; the views were already filled in
        // onCreate.
        task = savedInstanceState.getParcelable(Task.getObjectName());
        taskPos = savedInstanceState.getInt("TASK_POS");
    }

    /**
     * The result carries only TASK_POS and does not send the task back. The class set on the
     * intent is this activity, but the intent is only used as the result and is never started.
     */
    public void edit_taskB_Click() {
        Intent taskIntent = new Intent();
        taskIntent.setClass(getApplicationContext(), Task_View.class);
        taskIntent.putExtra("TASK_POS", taskPos);

        setResult(Activity.RESULT_OK, taskIntent);

        finish();
    }
}
