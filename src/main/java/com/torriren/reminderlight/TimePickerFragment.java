/*
 * Shows a time picker dialog in 24-hour mode that opens at the current hour and minute, with this
 * fragment as the listener that onTimeSet receives.
 */
package com.torriren.reminderlight;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

	private TimePickerDialog tpd = null;
    
    int mHour = 0;
    int mMinute = 0;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
         int curHour = c.get(Calendar.HOUR_OF_DAY);
         int curMinute = c.get(Calendar.MINUTE);
	
        // The dialog is built once per fragment instance and returned again on later calls, so it
        // opens at the time of its first creation.
        if (tpd == null)
            tpd = new TimePickerDialog(getActivity(), this, curHour, curMinute, true);
        
        return tpd;
    }
    
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
	}

	
}
