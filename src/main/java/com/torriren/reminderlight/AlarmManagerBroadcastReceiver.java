/*
 * Schedules, cancels and handles task alarms through AlarmManager. SetAlarm turns a task's date,
 * time, repetition code and reminder code into one RTC_WAKEUP broadcast aimed back at this
 * receiver. The task's sort key serves as both the intent action and the request code, and
 * CancelAlarm rebuilds that same key to match the alarm. When the broadcast arrives, onReceive
 * finds the task in the shared TaskRW.taskList, reschedules it through ReminderService.alarm, and
 * shows a toast and a notification. On boot it only starts ReminderService.
 */
package com.torriren.reminderlight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) 
	{
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) 
        {
            context.startService(new Intent(context, ReminderService.class));
        }
        else
        {
            // A partial wake lock keeps the CPU running until the lookup, rescheduling and
            // notification below are done.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ReminderLightAlarm");
            wl.acquire();
	    	
	    	String ID = null;	
	    	Bundle extras = intent.getExtras();
	        if (extras != null) 
	        {
	        	// SetAlarm stores the sort key as the action, so it is parsed back into a long and
	        	// compared with each task's key.
	        	ID = intent.getAction();

	        	for(int i = 0; i < TaskRW.taskList.size(); i++)
		    	{
		    		if (Long.parseLong(ID) == TaskRW.taskList.get(i).getSortKey())
		    		{
		    			// Cancel then set gives a repeating task its next occurrence; for a past
		    			// one-off task SetAlarm returns early, so only the cancel takes effect.
		    			ReminderService.alarm.CancelAlarm(context, TaskRW.taskList.get(i).getSortKey());
		    			ReminderService.alarm.SetAlarm(context, TaskRW.taskList.get(i));
		    			
		    			Toast.makeText(context, context.getString(R.string.app_name) + ":\n"+TaskRW.taskList.get(i).getTitle(), Toast.LENGTH_SHORT).show();
		    			Notificator.SetNotify(context, TaskRW.taskList.get(i), i);
		    			break;
		    		}
		    	}
	        }
	        wl.release();
        }
    }

    public void SetAlarm(Context context, Task task)
    {
    	Calendar c_alarm = Calendar.getInstance(Locale.getDefault());
    	Calendar c_cur = Calendar.getInstance(Locale.getDefault());
    	
    	c_alarm.set(Calendar.DAY_OF_MONTH, task.getDay());
    	c_alarm.set(Calendar.MONTH, task.getMonth());
    	c_alarm.set(Calendar.YEAR, task.getYear());
    	c_alarm.set(Calendar.HOUR_OF_DAY, task.getHour());
    	c_alarm.set(Calendar.MINUTE, task.getMinute());
    	c_alarm.set(Calendar.SECOND, 0);
    	c_alarm.set(Calendar.MILLISECOND, 0);
    	
    	// A one-off task whose time has already passed gets no alarm at all.
    	if(c_alarm.getTime().before(c_cur.getTime()) && task.getRepetition() == 0) return;
    	
    	long repetition = 0, reminder = 0;
    	 
    	// Reminder codes 1 to 12 mean 5-minute steps, so code n fires n×5 minutes early (code 3 is
    	// 15 minutes); any other code leaves no offset.
    	switch (task.getReminder())
    	{
	    	case 0:
	    		reminder = 0;
	    	break;
	    	case 1:
	    		reminder = 1000L*60L*5L;
	    	break;
	    	case 2:
	    		reminder = 1000L*60L*10L;
	    	break;
	    	case 3:
	    		reminder = 1000L*60L*15L;
	    	break;
	    	case 4:
	    		reminder = 1000L*60L*20L;
	    	break;
	    	case 5:
	    		reminder = 1000L*60L*25L;
	    	break;
	    	case 6:
	    		reminder = 1000L*60L*30L;
	    	break;
	    	case 7:
	    		reminder = 1000L*60L*35L;
	    	break;
	    	case 8:
	    		reminder = 1000L*60L*40L;
	    	break;
	    	case 9:
	    		reminder = 1000L*60L*45L;
	    	break;
	    	case 10:
	    		reminder = 1000L*60L*50L;
	    	break;
	    	case 11:
	    		reminder = 1000L*60L*55L;
	    	break;
	    	case 12:
	    		reminder = 1000L*60L*60L;
	    	break;
    	}
    	
    	switch (task.getRepetition())
    	{
	    	case 0:
	    		repetition = 0;
	    	break;
	    	case 1:
	    		repetition = 1000*60*60*24;
	    	break;
	    	case 2:
	    		repetition = 1000*60*60*24*7;
	    	break;
	    	case 3:
	    		// A yearly repeat uses the length of next year: 366 days if that year divides by 4
	    		// but not by 100, or divides by 400.
	    		int year = c_cur.get(Calendar.YEAR)+1;
	    		int days;
	    		
	    		if ( ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0) ) days = 366;
				else days = 365;
	    		repetition =  days * 1000L * 60L * 60L * 24L;
	    	break;
    	}
    	
    	// A repeating task in the past is moved to its next occurrence after now. For example,
    	// with a daily repeat and a task time 30 h ago, i is 30 h and i % repetition is 6 h, so
    	// add is 18 h, which lands at task time + 48 h.
    	if(c_alarm.getTime().before(c_cur.getTime()))
    	{
    		if (repetition == 0) return;
    		
    		long i = c_cur.getTimeInMillis() - c_alarm.getTimeInMillis();
    		long add;
    		
    		if (i > repetition) add = repetition - i % repetition;
    		else add = repetition - i;
    		
    		c_alarm.setTimeInMillis(c_cur.getTimeInMillis() + add);
    	}
    	
    	// The early reminder applies only when the shifted time is still in the future; otherwise
    	// the alarm fires at the task time itself.
    	if (reminder > 0 && (c_alarm.getTimeInMillis() - reminder) > c_cur.getTimeInMillis())
    	{
    		c_alarm.setTimeInMillis(c_alarm.getTimeInMillis() - reminder);
    	}

    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	String shortDescr;
    	
    	// Descriptions of 97 characters or more are cut to 97 plus "...", giving at most 100
    	// characters.
    	if (task.getDescription().length() >= 97) shortDescr = task.getDescription().substring(0, 97)+"...";
        else shortDescr = task.getDescription();
    	
		
    	Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	intent.setAction(String.valueOf(task.getSortKey()));
    	intent.putExtra("title"+ String.valueOf(task.getSortKey()), task.getTitle());
    	intent.putExtra("descr"+ String.valueOf(task.getSortKey()), shortDescr);
    	// FLAG_CANCEL_CURRENT replaces any pending intent with the same action and request code,
    	// so each task has at most one scheduled alarm.
    	PendingIntent pi = PendingIntent.getBroadcast(context, (int)task.getSortKey(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	am.set(AlarmManager.RTC_WAKEUP, c_alarm.getTimeInMillis(), pi);

	}

    /**
     * Intent matching ignores extras, so the same component, action and request code are enough to
     * find and cancel the alarm set by SetAlarm.
     */
    public void CancelAlarm(Context context, long ID)
    {
    	
    	Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	intent.setAction(String.valueOf(ID));
    	PendingIntent sender = PendingIntent.getBroadcast(context, (int)ID, intent, 0);
    	
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	alarmManager.cancel(sender);
    	
    }

}
