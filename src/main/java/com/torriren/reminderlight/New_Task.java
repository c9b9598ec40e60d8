/*
 * Runs a screen for creating or editing one Task and hands the result back to the activity that
 * started it. onCreate takes the task and its list position from the launch extras or from the
 * saved state, fills the widgets from it, and otherwise starts a new task at the current date and
 * time. The date and time pickers and the two spinners write into that same task object. Saving,
 * from the action bar or from the back-key dialog, goes through add_taskB_Click. It checks the
 * title and the due time, then saveAndExit returns the task and position under the same keys
 * onCreate reads.
 */
package com.torriren.reminderlight;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class New_Task extends Activity {
	Context context;
	Spinner repetition_DD = null;
	Spinner reminder_DD = null;
	EditText task_title_ET = null;
	EditText description_ET = null;
	Button date_B = null;
	Button time_B = null;
	private Task task = null;
	/**
	 * Static, so one value is shared by every instance of this screen. It is assigned only when
	 * the launch extras or the saved state supply "TASK_POS".
	 */
	private static int taskPos = -1;
	/**
	 * Keys under which the date and time button captions are kept across recreation.
	 */
	private static final String DATEB_STATE = "DATEB_STATE";
	private static final String TIMEB_STATE = "TIMEB_STATE";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(context.getString(R.string.app_name));
		// Builds the subtitle from today's date with the full day name. The next line uppercases
		// only the first character, so a lowercase day name comes out capitalised.
		String date = String.valueOf(DateFormat.format("EEEE, dd.MM.yyyy", Calendar.getInstance(Locale.getDefault()).getTime()));
		date = String.valueOf(date.charAt(0)).toUpperCase(Locale.getDefault()) + date.substring(1);
		actionBar.setSubtitle(date);
		
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.new_task);
	    // On a fresh launch the task comes from the intent extras. On recreation it comes from the
	    // bundle written by onSaveInstanceState.
	    if (savedInstanceState == null) { // если сохраненные данные пустые,
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) { // Получаем данные ключ-значение
				task = bundle.getParcelable(Task.getObjectName());
				taskPos = bundle.getInt("TASK_POS");
			}
		} else { // если не пустые зачит мы возвращам измененное или оставили старое если небыло изменений
			task = savedInstanceState.getParcelable(Task.getObjectName());
			taskPos = savedInstanceState.getInt("TASK_POS");
		}


	    findViewById(R.id.new_task).requestFocus();
		task_title_ET = (EditText) findViewById(R.id.task_title);
		description_ET = (EditText) findViewById(R.id.task_description);
		date_B = (Button) findViewById(R.id.dateB);
		time_B = (Button) findViewById(R.id.timeB);
	    repetition_DD = (Spinner) findViewById(R.id.repetition_dropdown);
	    reminder_DD = (Spinner) findViewById(R.id.reminder_dropdown);
	    
	    ArrayAdapter<CharSequence> repetition_adapter = ArrayAdapter.createFromResource(this, R.array.repetition, 
	    		android.R.layout.simple_spinner_item);
	    repetition_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    ArrayAdapter<CharSequence> reminder_adapter = ArrayAdapter.createFromResource(this, R.array.reminder, 
	    		android.R.layout.simple_spinner_item);
	    reminder_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    repetition_DD.setAdapter( repetition_adapter );
	    reminder_DD.setAdapter( reminder_adapter );
	    // No task was passed, so a new one is created and stamped with the current date and time.
	    // Its button captions are replaced by the saved ones when the bundle holds them.
	    if (this.task == null) { // добавляем новый элемент
	    	task = new Task();
			
			GregorianCalendar calendar = new GregorianCalendar();
			String dateB_txt = DateFormat.format("EE, dd.MM.yyyy", calendar.getTime()).toString();
			String timeB_txt = time24Format(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			task.setYear(calendar.get(Calendar.YEAR));
			task.setMonth(calendar.get(Calendar.MONTH));
			task.setDay(calendar.get(Calendar.DATE));
			task.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			task.setMinute(calendar.get(Calendar.MINUTE));
			if (savedInstanceState != null && savedInstanceState.containsKey(DATEB_STATE))
				dateB_txt = savedInstanceState.getString(DATEB_STATE);
			date_B.setText(dateB_txt);
			if (savedInstanceState != null && savedInstanceState.containsKey(TIMEB_STATE))
				timeB_txt = savedInstanceState.getString(TIMEB_STATE);
			time_B.setText(timeB_txt);
	    } else { // если таск пришел не пустой, т.е список не пустой и тут показываем данные выбранного таска в спсике.
	    	task_title_ET.setText(task.getTitle());
	    	description_ET.setText(task.getDescription());
	    	
	    	// The task's month is passed as-is, so it uses Calendar's zero-based months (0 =
	    	// January), the same value the date picker delivers.
	    	GregorianCalendar calendar = new GregorianCalendar(task.getYear(),task.getMonth(),task.getDay(),task.getHour(),task.getMinute());
			date_B.setText(DateFormat.format("EE, dd.MM.yyyy", calendar.getTime()));
			time_B.setText(time24Format(task.getHour(), task.getMinute()));
	    	
	    	// The stored repetition and reminder values are used directly as spinner positions, so
	    	// they must stay within the item counts of the array resources.
	    	repetition_DD.setSelection( task.getRepetition() );
	    	reminder_DD.setSelection( task.getReminder() );
	    }
	    
	    repetition_DD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, // позиция которую нажали в повторе
	                long selectedId) {
	        	// The repetition choice is stored only when at least one of year, month or day is
	        	// nonzero. A new task always has the current date, so this holds for it.
	        	if(task.getYear() != 0 || task.getMonth() != 0 || task.getDay() != 0)
	        		task.setRepetition(selectedItemPosition);
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	    
	    reminder_DD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, // позиция которую нажали в напоминании
	                long selectedId) {
	        	// The reminder choice is stored only if hour or minute is nonzero. For a task set
	        	// to exactly 00 : 00 the selection is not written to the task.
	        	if(task.getHour() != 0 || task.getMinute() != 0)
	        		task.setReminder(selectedItemPosition);
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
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
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeps the button captions, the task and its position so that onCreate and
		// onRestoreInstanceState can rebuild the screen after recreation.
		savedInstanceState.putString(DATEB_STATE, date_B.getText().toString());
		savedInstanceState.putString(TIMEB_STATE, time_B.getText().toString());
		savedInstanceState.putParcelable(Task.getObjectName(), task);
		savedInstanceState.putInt("TASK_POS", taskPos);

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and assigns the task and position from the bundle again. The widgets
		// were already filled in onCreate and are not refreshed here.
		this.task = savedInstanceState.getParcelable(Task.getObjectName());
		taskPos = savedInstanceState.getInt("TASK_POS");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.new_task_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The save action runs the same validation and save path as the back-key dialog's save
        // button.
        case R.id.action_saveTaskB:
        	add_taskB_Click();
        	break;
        default:
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	@Override
	protected void onResume() {
	    super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void task_setDate(int year, int month, int day){
		task.setYear(year);
		task.setMonth(month);
		task.setDay(day);
	}
	
	/**
	 * The seconds value is stored on the task, but add_taskB_Click zeroes seconds when it compares
	 * the due time.
	 */
	public void task_setTime(int hour, int minute, int second){
		task.setHour(hour);
		task.setMinute(minute);
		task.setSecond(second);
	}
	
	/**
	 * Pads each part to two digits and joins them with " : ". For example, hour 7 and minute 5
	 * give "07 : 05", and 14 and 30 give "14 : 30".
	 */
	public String time24Format(int hour, int minute) {
	    return  (hour < 10 ? "0"+String.valueOf(hour) : String.valueOf(hour)) + " : " +
	    		(minute < 10 ? "0"+String.valueOf(minute) : String.valueOf(minute));
	}
	
	public void dateB_Click (View v){
		// Anonymous subclass whose onDateSet writes the picked date into the task and shows it on
		// the date button.
		DialogFragment dateFragment = new DatePickerFragment(){
			@Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
				task_setDate(year, month, day);
				GregorianCalendar calendar = new GregorianCalendar(year,month,day);
				date_B.setText(DateFormat.format("EE, dd.MM.yyyy", calendar.getTime()));
            }
		};
		dateFragment.show(getFragmentManager(), "datePicker");
	}
	
	public void timeB_Click (View v){
		DialogFragment timeFragment = new TimePickerFragment(){
			@Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
				// The picker gives only hour and minute, so the seconds come from the current
				// clock.
				Calendar c = Calendar.getInstance(Locale.getDefault()); 
				task_setTime(hour, minute, c.get(Calendar.SECOND));
				time_B.setText(time24Format(hour, minute));
            }
		};
		timeFragment.show(getFragmentManager(), "timePicker");
	}
	
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back is intercepted and returns true, so the screen stays open until the dialog's
		// choice. Discarding finishes without setting a result. Saving goes through
		// add_taskB_Click, which can show its own dialogs before finishing.
		case KeyEvent.KEYCODE_BACK:
			AlertDialog ad = new AlertDialog.Builder(context).create(); // предупреждение на выход из активити
			ad.setTitle("Хотите выйти?");
			ad.setMessage("Сохранить изменения или выйти без сохранения?");
			ad.setIcon(R.drawable.ic_question);
			ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Не сохронять", new DialogInterface.OnClickListener() {

				@Override // обработчик нажатий кнопки НЕ СОХРАНЯТЬ
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish(); // выходим в главное меню без сохранения назад
				}
			});
			ad.setButton(AlertDialog.BUTTON_POSITIVE,
					"Сохранить",
					new DialogInterface.OnClickListener() {
						@Override // обработчик нажатий кнопки СОХРАНИТЬ
						public void onClick(DialogInterface dialog, int which) {
							add_taskB_Click();
						}
					});
			ad.show();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public void add_taskB_Click() { // при нажатии кнопки СОХРАНИТЬ
		// An empty title stops the save: only an error dialog is shown and the task is left
		// unchanged.
		if (this.task_title_ET.getText().toString().length() == 0) {
			AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setTitle("Внимание!");
			ad.setMessage("Необходимо ввести наименование задачи!");
			ad.setIcon(R.drawable.ic_error);
			ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
		} else { // проверка при сохранении задачи
			task.setTitle(this.task_title_ET.getText().toString());
			task.setDescription(this.description_ET.getText().toString());

			// Both calendars have seconds and milliseconds zeroed, so the comparison is to the
			// minute. For example, a task at 10:15 checked at 10:15:40 compares as equal and
			// triggers the warning.
			Calendar task_cal = Calendar.getInstance(Locale.getDefault());
			Calendar cur_cal = Calendar.getInstance(Locale.getDefault());
			task_cal.set(Calendar.YEAR, task.getYear() );
			task_cal.set(Calendar.MONTH, task.getMonth() );
			task_cal.set(Calendar.DATE, task.getDay() );
			task_cal.set(Calendar.HOUR_OF_DAY, task.getHour() );
			task_cal.set(Calendar.MINUTE, task.getMinute());
			task_cal.set(Calendar.SECOND, 0);
			task_cal.set(Calendar.MILLISECOND, 0);
			cur_cal.set(Calendar.SECOND, 0);
			cur_cal.set(Calendar.MILLISECOND, 0);
			// The warning appears only for non-repeating tasks (repetition 0) whose time is now or
			// already past. Repeating tasks are saved at once.
			if( (task_cal.getTime().before(cur_cal.getTime()) || task_cal.getTime().equals(cur_cal.getTime())) && 
					task.getRepetition() == 0 ) { // ПРОВЕРЯЕМ ДАТУ ЗАДАЧИ
				AlertDialog ad = new AlertDialog.Builder(context).create();
				ad.setTitle("Внимание!");
				ad.setMessage("Дата оповещения не актуальна. Напоминание не сработает.");
				ad.setIcon(R.drawable.ic_warning);
				// This button only closes the dialog, leaving the user on the screen to adjust the
				// date or time.
				ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Внести изменения", new DialogInterface.OnClickListener() {

							@Override // обработчик нажатий кнопки ВНЕСТИ ИЗМЕНЕНИЯ
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ad.setButton(AlertDialog.BUTTON_POSITIVE,
						"Сохранить",
						new DialogInterface.OnClickListener() {
							@Override // Обработчик нажатий кнопки СОХРАНИТЬ БЕЗ "ДАТА ЗАДАЧИ" ПРОВЕРЯЕМ
							public void onClick(DialogInterface dialog, int which) {
								saveAndExit();
							}
						});
				ad.show();
			} else {
				saveAndExit();
			}
		}
	}
	
	/**
	 * Returns the task and its position under the keys onCreate reads, with RESULT_OK, and then
	 * closes the screen.
	 */
	private void saveAndExit() {
		// возвращаем задачу вызвавшей активити
		Intent taskIntent = new Intent();
		taskIntent.putExtra(Task.getObjectName(), task);
		taskIntent.putExtra("TASK_POS", taskPos);
		setResult(RESULT_OK, taskIntent);
		finish();
	}
}
