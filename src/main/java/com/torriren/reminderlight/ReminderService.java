/*
 * Holds the app-wide objects in static fields and creates each one only if it is still null: the
 * settings, the notifier and the alarm receiver. On creation it loads the settings, registers an
 * alarm for every task in the shared TaskRW.taskList, and then calls Notificator.SetNotify.
 * onDestroy writes the settings back. The Settings screen reads ReminderService.settingsVal, so it
 * relies on this service having been created first.
 */
package com.torriren.reminderlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ReminderService extends Service {

    static TaskRW taskRW = null;
    static SettingsVal settingsVal = null;
    static AlarmManagerBroadcastReceiver alarm = null;
    static Notificator mainNotify = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (settingsVal == null)
            settingsVal = new SettingsVal();
        // This runs on every creation, so the static values are refreshed from storage even when
        // settingsVal already existed.
        settingsVal.readSettings(getApplicationContext());
        if (mainNotify == null)
            mainNotify = new Notificator(this);
        if(alarm==null)
            alarm = new AlarmManagerBroadcastReceiver();
        // This must come after alarm is created, because startAlarms uses it without a null check.
        startAlarms();
        Notificator.SetNotify(getApplicationContext(),null,-1);
    }

    @Override
    public void onDestroy() {
        settingsVal.saveSettings(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    protected void startAlarms(){
        if(taskRW==null)
            taskRW = new TaskRW(this);
        // The file is read only when the list is empty, so a later creation does not load the
        // tasks twice.
        if(TaskRW.taskList.size()==0)
            taskRW.readFile();
        if(TaskRW.taskList.size()!=0) {
            for(int i=0;i<TaskRW.taskList.size();i++) {
                // Each task's alarm is cancelled by its sort key before it is set again.
                alarm.CancelAlarm(this, TaskRW.taskList.get(i).getSortKey());
                alarm.SetAlarm(this, TaskRW.taskList.get(i));
            }
        }
    }

    public void abortAlarm() {
        for(int i=0;i<TaskRW.taskList.size();i++){
            alarm.CancelAlarm(this,TaskRW.taskList.get(i).getSortKey());
        }
    }
}
