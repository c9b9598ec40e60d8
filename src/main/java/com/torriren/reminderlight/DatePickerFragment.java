/*
 * Supplies a date-picker dialog that opens on today's date and is cached in dpd, so later calls
 * return the same dialog; the chosen date is not stored anywhere, because onDateSet is empty and
 * mYear, mMonth and mDay stay 0.
 */
package com.torriren.reminderlight;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private DatePickerDialog dpd = null;
	int mYear = 0, mMonth = 0, mDay = 0;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Определяем текущую дату
		Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        
        if(dpd == null)
        	dpd = new DatePickerDialog( getActivity(), this, curYear, curMonth, curDay);
        
        return dpd;
    }
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
	}
}
