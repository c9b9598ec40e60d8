package com.torriren.reminderlight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.GregorianCalendar;

/**
 * One task. Month is 0-based, as Calendar gives it; repetition and reminder are indexes into the
 * arrays of the same names. It travels in intents and Bundles under getObjectName().
 */
public class Task implements Parcelable
{
    private String title = "";
    private String description = "";
    private int year, month, day, hour, minute, second;
    private int repetition, reminder;
    private long sortKey;
    private boolean current;

    public Task() {}

    private Task(Parcel in)
    {
        title = in.readString();
        description = in.readString();
        year = in.readInt(); month = in.readInt(); day = in.readInt();
        hour = in.readInt(); minute = in.readInt(); second = in.readInt();
        repetition = in.readInt(); reminder = in.readInt();
        sortKey = in.readLong();
        // The flag is restored as it was; the count already holds it.
        current = in.readInt() != 0;
    }

    public String getTitle() {return title;}
    public String getDescription() {return description;}
    public int getYear() {return year;}
    public int getMonth() {return month;}
    public int getDay() {return day;}
    public int getHour() {return hour;}
    public int getMinute() {return minute;}
    public int getSecond() {return second;}
    public int getRepetition() {return repetition;}
    public int getReminder() {return reminder;}
    public long getSortKey() {return sortKey;}
    public boolean isCurrent() {return current;}

    public void setTitle(String t){title = t;}
    public void setDescription(String s){description = s;}
    public void setYear(int y){year = y;}
    public void setMonth(int m){month = m;}
    public void setDay(int d){day = d;}
    public void setHour(int h){hour = h;}
    public void setMinute(int m){minute = m;}
    public void setSecond(int s){second = s;}
    public void setRepetition(int r){repetition = r;}
    public void setReminder(int r){reminder = r;}
    public void setSortKey(long k){sortKey = k;}

    /**
     * Keeps TaskRW.currentCnt equal to the number of tasks flagged current.
     */
    public void setCurrent(boolean c)
    {
        if (c != current) TaskRW.currentCnt += c ? 1 : -1;
        current = c;
    }

    /**
     * The key is the task's own moment in milliseconds, so a descending list runs latest first.
     */
    public void createSortKey()
    {
        sortKey = new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis();
    }

    public static String getObjectName() {return Task.class.getCanonicalName();}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(title);
        out.writeString(description);
        out.writeInt(year); out.writeInt(month); out.writeInt(day);
        out.writeInt(hour); out.writeInt(minute); out.writeInt(second);
        out.writeInt(repetition); out.writeInt(reminder);
        out.writeLong(sortKey);
        out.writeInt(current ? 1 : 0);
    }

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>()
    {
        public Task createFromParcel(Parcel in) {return new Task(in);}
        public Task[] newArray(int size) {return new Task[size];}
    };
}
