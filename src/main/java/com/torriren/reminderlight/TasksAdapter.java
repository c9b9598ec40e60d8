/*
 * Turns a list of Task objects into list rows showing title, weekday and date, 24-hour time,
 * description, and icons for repetition and reminder. getView compares each task with the one
 * before it and shows a date header only on the first row of a new day. That header is colored by
 * whether its day lies before, on or after the day the adapter was built. Tasks of one day
 * therefore share one header only when they sit next to each other in the list. Row views are
 * reused through a ViewHolder kept in each view's tag.
 */
package com.torriren.reminderlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TasksAdapter extends ArrayAdapter<Task> {
    /**
     * The same list is handed to super, so the positions getView receives index straight into it.
     */
    private final ArrayList<Task> tasks;
    private final Activity activity;

    /**
     * Today at midnight, fixed when the adapter is built; a list kept open past midnight still
     * colors headers against the old day.
     */
    private final Calendar c_cur = Calendar.getInstance(Locale.getDefault()); // текущая дата
    /**
     * Scratch calendar reused for every header; later code sets only year, month and day, so its
     * time stays at midnight and compares with c_cur day by day.
     */
    private final Calendar c_calc = Calendar.getInstance(Locale.getDefault());// обработка даты
    private int _year = 0;
    private int _month = 0;
    private int _day = 0;

    // заполнение элементов списка данными
    public TasksAdapter(Activity activity, int textViewResourceId,ArrayList<Task> _tasks) {
        super(activity, textViewResourceId, _tasks);
        tasks = _tasks;
        // Zeroing the time fields of both calendars makes before, equals and after decide by date
        // alone.
        c_cur.set(Calendar.HOUR_OF_DAY, 0);
        c_cur.set(Calendar.MINUTE, 0);
        c_cur.set(Calendar.SECOND, 0);
        c_cur.set(Calendar.MILLISECOND, 0);
        c_calc.set(Calendar.HOUR_OF_DAY, 0);
        c_calc.set(Calendar.MINUTE, 0);
        c_calc.set(Calendar.SECOND, 0);
        c_calc.set(Calendar.MILLISECOND, 0);
        this.activity = activity;
    }

    /**
     * Caches the child views found once per inflated row, so a reused row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView timeView;
        public TextView descriptionView;
        public LinearLayout taskLine;
        public ImageView imgRepetition;
        public ImageView imgReminder;
        public LinearLayout dateLine;
        public TextView currentDate;
        public LinearLayout signalLine;
        public ImageView div;
        /**
         * Gradient stops for the row divider, drawn left to right.
         */
        public int[] divColors = {0xFF255779, 0xFF3E7492, 0xFFA6C0CD};
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;

        // A null convertView means there is no row to reuse; inflating with attachToRoot false
        // leaves adding the row to the list view.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.tasklist, parent, false);
            holder = new ViewHolder();
            // связка кода с элементами списка
            holder.taskLine = (LinearLayout)v.findViewById(R.id.taskLine);
            holder.imgRepetition = (ImageView)v.findViewById(R.id.imgRep);
            holder.imgReminder = (ImageView)v.findViewById(R.id.imgRem);
            holder.titleView = (TextView)v.findViewById(R.id.evTitle);
            holder.div = (ImageView)v.findViewById(R.id.dividerLV);
            holder.dateView = (TextView)v.findViewById(R.id.evDate);
            holder.timeView = (TextView)v.findViewById(R.id.evTime);
            holder.descriptionView = (TextView)v.findViewById(R.id.evDescription);
            holder.signalLine = (LinearLayout)v.findViewById(R.id.signalLine);
            holder.dateLine = (LinearLayout)v.findViewById(R.id.dateLine);
            holder.currentDate = (TextView)v.findViewById(R.id.currentDate);

            // The stored holder is what the else branch reads back when this view is reused for
            // another position.
            v.setTag(holder);

        } else {
            holder = (ViewHolder)v.getTag();
        }
        Task task_cur = tasks.get(position); // текущее событие
        Task task_prev = null; // предыдущее событие
        // At position 0 the task is compared with itself, so task_prev is never null below.
        if (position-1 >= 0){ // на первой позиции нет предыдущего!
            task_prev = tasks.get(position-1);
        } else {
            task_prev = task_cur;
        }

        if (task_cur != null) {
            // For position 0 the dates match but position-1 is -1, so the header shows; for
            // position 3 it hides only if task 2 has the same year, month and day.
            if (task_prev.getYear() == task_cur.getYear() && task_prev.getMonth()+1 == task_cur.getMonth()+1 && task_prev.getDay() == task_cur.getDay() && position-1 != -1) {
                // если предыдущее событие из той же даты, что и текущее и не первое
                holder.dateLine.setVisibility(View.GONE);
            } else {
                // если предыдущее событие из некой даты, а текущее из иной даты
                c_calc.set(Calendar.YEAR, task_cur.getYear());
                // getMonth() goes unchanged into Calendar.MONTH, which counts from 0, so task
                // months are read as zero-based here.
                c_calc.set(Calendar.MONTH, task_cur.getMonth());
                c_calc.set(Calendar.DAY_OF_MONTH, task_cur.getDay());
                // Both branches set visibility because a reused row may still carry the previous
                // row's state.
                holder.dateLine.setVisibility(View.VISIBLE);
                String dateandtime_format = String.valueOf(DateFormat.format("EE, dd.MM.yyyy", c_calc.getTime()));
                // Upper-cases only the first character, the start of the weekday abbreviation, and
                // keeps the rest as formatted.
                dateandtime_format = String.valueOf(dateandtime_format.charAt(0)).toUpperCase(Locale.getDefault()) + dateandtime_format.substring(1);
                holder.currentDate.setText(dateandtime_format);

                // Blue for a later day, green for today, red for an earlier day; both calendars
                // are set up the same way, so equals matches a day equal to c_cur.
                if (c_calc.after(c_cur)) {
                    holder.currentDate.setTextColor(Color.parseColor("#405AD8"));
                }
                if (c_calc.equals(c_cur)) {
                    holder.currentDate.setTextColor(Color.parseColor("#8CCC21"));
                }
                if (c_calc.before(c_cur)) {
                    holder.currentDate.setTextColor(Color.parseColor("#CB4B22"));
                }
            }
            holder.titleView.setText(task_cur.getTitle());
            holder.div.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, holder.divColors));

            // Uses the task's own hour and minute, with the same zero-based month, for the row's
            // date text.
            GregorianCalendar calendar = new GregorianCalendar(task_cur.getYear(), task_cur.getMonth(), task_cur.getDay(), task_cur.getHour(), task_cur.getMinute());

            if (task_cur.getRepetition() == 0)
                holder.imgRepetition.setImageResource(Integer.MIN_VALUE);
            else
                holder.imgRepetition.setImageResource(R.drawable.rep1);

            if (task_cur.getReminder() == 0)
                holder.imgReminder.setImageResource(Integer.MIN_VALUE);
            else
                holder.imgReminder.setImageResource(R.drawable.rem1);
            // Full weekday name on one line, the numeric date on the next, with the first letter
            // capitalized as in the header.
            String dateandtime_format = String.valueOf(DateFormat.format("EEEE\ndd.MM.yyyy", calendar.getTime()));
            dateandtime_format = String.valueOf(dateandtime_format.charAt(0)).toUpperCase(Locale.getDefault()) + dateandtime_format.substring(1);

            holder.dateView.setText(dateandtime_format);
            holder.timeView.setText(time24Format(task_cur.getHour(), task_cur.getMinute()));
            holder.descriptionView.setText(task_cur.getDescription());

            // The signal strip is set in both branches so a reused row never keeps a strip that
            // belongs to another task.
            if (task_cur.isCurrent()) { // в данный момент
                holder.signalLine.setBackgroundColor(Color.parseColor("#00FF00"));
                holder.signalLine.setVisibility(View.VISIBLE);
            }
            else {
                holder.signalLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.signalLine.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Pads each part to two digits and joins them with " : "; for example, hour 7 and minute 5
     * give "07 : 05", and values of 10 or more print as they are.
     */
    public String time24Format(int hour, int minute) {
        return (hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour)) + " : " + (minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute));
    }
}
