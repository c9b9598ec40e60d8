/*
 * Posts one ongoing notification for a task, or a generic one when the task is null, and opens
 * Main with the task position when tapped. Before posting, a valid position marks that entry of
 * TaskRW.taskList as current and broadcasts UPDATE_MAIN_UI. Lights, vibration and sound follow the
 * SettingsVal flags.
 */
package com.torriren.reminderlight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;

public class Notificator {

	public static final String UPDATE_MAIN_UI = "ReminderLightUpdateMainUi";
	/**
	 * Used both as the notification ID and as the PendingIntent request code, so each call
	 * replaces the previously posted notification.
	 */
	private static final int NOTIFY_ID = 159753;
	TextView notificatorTitle;
	ImageButton notificatorB;
	ImageButton prevB;
	ImageButton nextB;
	ImageButton soundOffB;
	/**
	 * Set by the constructor. SetNotify uses its own context parameter instead.
	 */
	static Context mainContext;

	Notificator(Context context) {

		mainContext = context;
	}

	public static void SetNotify(Context context, Task task, int taskPos) {
		Intent notificationIntent = new Intent(context, Main.class);
		notificationIntent.putExtra("TASK_POS", taskPos);

		// The position must be within the list bounds before the entry is marked current; -1 or an
		// out-of-range value skips the marking and the broadcast.
		if ((taskPos >= 0)&&(taskPos < TaskRW.taskList.size())){
			TaskRW.taskList.get(taskPos).setCurrent(true);
			Intent updateIntent = new Intent(Notificator.UPDATE_MAIN_UI);
			context.sendBroadcast(updateIntent);
		}
		if (task != null) {
			// The action carries the task's sort key, so intents for different tasks are not
			// treated as equal when the PendingIntent is looked up.
			notificationIntent.setAction(String.valueOf(task.getSortKey()));
		} else {
			notificationIntent.setAction("mainScreen");
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				NOTIFY_ID, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(contentIntent)
				.setContentTitle(context.getString(R.string.app_name))
				.setOngoing(true)
				.setAutoCancel(false)
				.setSmallIcon(R.drawable.ic_launcher_min)
				.setLargeIcon(
						BitmapFactory.decodeResource(res,
								R.drawable.ic_launcher))
				.setWhen(System.currentTimeMillis());
		// The badge count is set only while ReminderService.taskRW is non-null.
		if (ReminderService.taskRW != null)
			builder.setNumber(TaskRW.currentCnt);
		if (task != null) {
			builder.setTicker(task.getTitle());
			builder.setContentText(task.getTitle());
			builder.setSubText(task.getDescription());
			if (SettingsVal.enableLED) {
				builder.setLights(Color.GREEN, 90, 1500);
			} else {
				builder.setLights(Color.GREEN, 0, 0);
			}

			if (SettingsVal.enableVibro) {
				builder.setVibrate(SettingsVal.vibrate);
			} else {
				builder.setVibrate(null);
			}

			if (SettingsVal.enableSound) {
				// An empty sound setting falls back to the system default sound; otherwise the
				// string is parsed as a sound URI.
				if (SettingsVal.defaultAlarmSound.length() == 0) {
					builder.setDefaults(Notification.DEFAULT_SOUND);
				} else {
					builder.setSound(Uri
							.parse((SettingsVal.defaultAlarmSound)));
				}
			} else {
				builder.setSound(null);
			}
		} else {
			// Without a task, only the app name and empty texts are shown, and no light, vibration
			// or sound settings are applied.
			builder.setTicker(context.getString(R.string.app_name));
			builder.setContentText("");
			builder.setSubText("");
		}
		Notification notification = builder.build();
		nm.notify(NOTIFY_ID, notification);
	}

}
