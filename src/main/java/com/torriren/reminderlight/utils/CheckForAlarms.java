/*
 * Keeps a list of Alarm entries; AddNewAlarm drops an existing entry that has the same ID.
 */
package com.torriren.reminderlight.utils;

import java.util.ArrayList;

public class CheckForAlarms {
	
	ArrayList<Alarm> alarmList = new ArrayList<Alarm>();
	
	CheckForAlarms() {
		alarmList.clear();
	}
	
	public long AddNewAlarm(long ID, long timeMS) {
		// The loop breaks at the first match, so one entry per ID is removed and no index shift is
		// walked past.
		for (int i = 0; i < alarmList.size(); i++) {
			if (alarmList.get(i).ID == ID) {
				alarmList.remove(i);
				break;
			}
		}
		for (int i = 0; i < alarmList.size(); i++) {
			if (alarmList.get(i).timeMS == timeMS)
				;
		}
		
		return 0;
	}
}
