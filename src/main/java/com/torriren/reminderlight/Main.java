/*
 * Main screen listing the tasks in the static TaskRW.taskList, which is shared with
 * ReminderService and the alarm receiver. onCreate makes sure the ReminderService.taskRW store
 * exists, starts the service, loads tasks from file when the list is empty, and opens the help
 * screen if it is still empty. A tap opens Task_View, whose OK result leads to New_Task for
 * editing; the add action opens New_Task for a new task; a long press asks before deleting. Each
 * result changes the list, refreshes the adapter and writes the tasks out, and the whole list is
 * saved again on pause, stop and destroy.
 */
package com.torriren.reminderlight;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class Main extends Activity 
{    
        
    /**
     * Request codes that let onActivityResult tell which started activity has returned.
     */
    private static final int NEW_TASK_ID = 0, EDIT_TASK_ID = 1, VIEW_TASK_ID = 2;
	/**
	 * Set to this activity in onCreate and used by the listeners and the task screens started from
	 * here.
	 */
	static Context context;
	private ListView lv;
	
    private Window wind;
    private TasksAdapter adapter;
    
    private static DialogFragment helpFragment;
    private static Task_View taskViewer;
    
    /**
     * Refreshes the list when the Notificator.UPDATE_MAIN_UI broadcast arrives; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver uiReceiver = new BroadcastReceiver()
    {
    	  @Override
    	  public void onReceive(Context context, Intent intent)
    	  {
    		  if (adapter != null) adapter.notifyDataSetChanged();
    	  }
    	  
    };

    /**
     * Sends the launcher's INSTALL_SHORTCUT broadcast with an intent that opens this activity, the
     * app name and the launcher icon.
     */
    public void setShortcut()
    {
    	Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
    	Intent intent = new Intent();
    	Intent launchIntent = new Intent(this, Main.class);
    	intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
    	intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getApplicationContext().getString(R.string.app_name));
    	intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
    	intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    	sendBroadcast(intent);
    }
    
    /**
     * Only an existing regular file is made writable and deleted; a missing path or a directory is
     * left alone.
     */
    static void delFile(String fName)
	{
		File f = new File(fName);
		if (f.exists() && f.isFile())
		{
			f.setWritable(true);
			f.delete();
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {    
    	
    	if(SettingsVal.isFirstRun(this) == false) 
    		setShortcut();
    	
   		context = this;

   		ActionBar actionBar = getActionBar();
   		actionBar.setTitle(context.getString(R.string.app_name));
   		// Formats as weekday then dd.MM.yyyy; the first letter is upper-cased because some locales
   		// give weekday names in lower case.
   		String date = String.valueOf(DateFormat.format("EEEE, dd.MM.yyyy", Calendar.getInstance(Locale.getDefault()).getTime()));
   		
   		date = String.valueOf(date.charAt(0)).toUpperCase(Locale.getDefault())+date.substring(1);
   		
   		actionBar.setSubtitle(date);
   		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        registerReceiver(uiReceiver, new IntentFilter(Notificator.UPDATE_MAIN_UI));
        
        showWhenLock();
        
        // The task store must exist before readFile and the save calls in the lifecycle methods
        // below.
        if(ReminderService.taskRW == null)
			ReminderService.taskRW = new TaskRW(context);
        
        startService(new Intent(context, ReminderService.class));
        
	    // Reads from file only when nothing is in memory yet, so tasks already loaded are kept.
	    if(TaskRW.taskList.size() == 0) ReminderService.taskRW.readFile();
        
	    // If reading still found no tasks, the help screen opens as an introduction.
	    if (TaskRW.taskList.size() == 0) 
	    {
    		Intent intent = new Intent();
        	intent.setClass(context, HelpActivity.class);
        	startActivity(intent);
	    }

	    // TASK_POS comes from the launching intent or from saved state; it stays -1 only when
	    // there are no extras, since Bundle.getInt yields 0 for a missing key.
	    int tmpPos = -1;
	    if (savedInstanceState == null) 
	    {
            Bundle extras = getIntent().getExtras();            
            if(extras != null)            	
            	tmpPos = extras.getInt("TASK_POS");

	    } 
	    else 
	    {
	    	tmpPos = savedInstanceState.getInt("TASK_POS");
	    }

	    Notificator.SetNotify(context, null, -1);
        
        lv = (ListView) findViewById(R.id.taskList);        
        // Three-colour horizontal gradient between rows, 20 pixels high.
        final GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xff255779, 0xff3e7492, 0xffa6c0cd});
        lv.setDivider(divider);
		lv.setDividerHeight(20);
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{		
            public void onItemClick(AdapterView<?> av, View v, int position, long id)
            {				
              	if (position >= 0 && position < TaskRW.taskList.size() )
              	{
                	  
              		// Clears the task's current flag before it is shown, and the notification is
              		// refreshed to match.
              		TaskRW.taskList.get(position).setCurrent(false);
              		
                	Notificator.SetNotify(context, null, -1);
                	
                	showTaskView(position);
                  	
                  	if (adapter != null) adapter.notifyDataSetChanged();
              	}
            }
        });
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
            public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id)
            {
              	// A final copy lets the dialog's click listener capture the position.
              	final int pos = position;
              	if (pos >= 0 && pos < TaskRW.taskList.size() )
              	{
              		AlertDialog ad = new AlertDialog.Builder(context).create();
          		    ad.setTitle("Удаление:");
          		    ad.setMessage("Удалить задачу\n\""+ TaskRW.taskList.get(pos).getTitle() +"\" ?");
          		    ad.setIcon(R.drawable.ic_question);

         		    ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Нет", new DialogInterface.OnClickListener()
         		    {
         		        public void onClick(DialogInterface dialog, int which)
         		        {
         		        	dialog.cancel();
         		        } 
         		    });
               		
         		    ad.setButton(AlertDialog.BUTTON_POSITIVE, "Да", new DialogInterface.OnClickListener()
         		    {
         		    	public void onClick(DialogInterface dialog, int which)
         		    	{
         		    		// Removes the task at the captured position, then the notification and
         		    		// list are refreshed.
         		    		ReminderService.taskRW.delTask(pos);

                            Notificator.SetNotify(context, null, -1);

                            if (adapter != null) adapter.notifyDataSetChanged();
         		    	}
         		    });
              		
         		    ad.show();
              	}
            	// Returning true consumes the long press so the normal item click does not also
            	// fire.
            	return true;
            }
        });
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener()
		{
	        public void onScrollStateChanged(AbsListView view, int scrollState) {}

	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	        {
	        }
	    }); 
		
		// The adapter wraps the shared list itself, so notifyDataSetChanged shows changes made
		// through taskRW.
		if (adapter == null)
        {
			adapter = new TasksAdapter(this, R.id.taskList, TaskRW.taskList);
	        lv.setAdapter(adapter);
        }

    }
    
 // показ формы с информацией по задаче
 	public void showTaskView(int pos) 
 	{
 		// Passes the task as a parcelable extra along with its position; Task_View must return
 		// TASK_POS for onActivityResult to open the editor.
 		if (pos >= 0 && pos < TaskRW.taskList.size() )
 		{
 			Intent intent = new Intent();
 			intent.setClass(context, Task_View.class);
 			intent.putExtra(Task.getObjectName(), TaskRW.taskList.get(pos) );
 			intent.putExtra("TASK_POS", pos);
 			startActivityForResult(intent, VIEW_TASK_ID);
 		}
 	}
        
    /**
     * Lets the window appear over the lock screen, dismiss the keyguard and turn the screen on;
     * onResume applies the flags again.
     */
    public void showWhenLock()
    {
    	wind = getWindow();
    	wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
    
    protected void onResume() 
    {
    	super.onResume();
    	showWhenLock();
    }
        
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// Writes both copies of the list, internal and SD; onStop and onDestroy repeat this.
    	ReminderService.taskRW.saveTaskList();
    	ReminderService.taskRW.saveTaskList_SD();
    }
    
    @Override
    protected void onStart() 
    {
    	super.onStart();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	ReminderService.taskRW.saveTaskList();
    	ReminderService.taskRW.saveTaskList_SD();
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
        
    	// Stops list refreshes from broadcasts once the activity is gone.
    	unregisterReceiver(uiReceiver);
        
    	ReminderService.taskRW.saveTaskList();
    	ReminderService.taskRW.saveTaskList_SD();

    }
    
    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
        	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {    	
    	switch (item.getItemId())
    	{
    		case R.id.action_addB:
    			show_Add_Task();
    			return true;
    		case R.id.action_settingsB:
    			showSettings();
    			return true;
    		default:
                return super.onOptionsItemSelected(item);
    	}
    }
        
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// An OK from the task viewer means editing was asked for, so the same task and position
		// are passed on to New_Task.
		if(requestCode == VIEW_TASK_ID && resultCode == RESULT_OK)
		{
			int taskPos = data.getIntExtra("TASK_POS", -1);
			if (taskPos >= 0 && taskPos < TaskRW.taskList.size())
            {
                Intent intent = new Intent();
                intent.setClass(context, New_Task.class);
                intent.putExtra(Task.getObjectName(), TaskRW.taskList.get(taskPos));
                intent.putExtra("TASK_POS", taskPos);
                startActivityForResult(intent, EDIT_TASK_ID);
            }
		}
		
		if(requestCode == NEW_TASK_ID && resultCode == RESULT_OK)
		{
			// The size is checked before the new task is added: with no tasks the file is written
			// fresh in MODE_PRIVATE, otherwise the new task is appended.
			int mode = Context.MODE_PRIVATE;
			
			if(TaskRW.taskList.size() != 0) mode = Context.MODE_APPEND;
			
			Task task = data.getParcelableExtra(Task.getObjectName());
			if (task != null)
			{
				ReminderService.taskRW.addTask(task);
				if (adapter != null) adapter.notifyDataSetChanged();
				// Only the new task is written here, whereas an edit rewrites the whole list.
				ReminderService.taskRW.writeFile(task, mode);
				ReminderService.taskRW.writeFile_SD(task, mode);
			}
		}
		
		if(requestCode == EDIT_TASK_ID && resultCode == RESULT_OK)
        {
			Task task = data.getParcelableExtra(Task.getObjectName());
			int taskPos = data.getIntExtra("TASK_POS", -1);
			
			if (taskPos >= 0 && taskPos < TaskRW.taskList.size())
			{
				// An edit replaces the task: the old entry is removed by position, then the edited
				// one is added; with an invalid position it is only added.
				ReminderService.taskRW.delTask(taskPos);
			}
			
            if (task != null)
            {
            	ReminderService.taskRW.addTask(task);
            	if (adapter != null) adapter.notifyDataSetChanged();
            	// The whole list is saved because an entry was removed and cannot be appended.
            	ReminderService.taskRW.saveTaskList();
            	ReminderService.taskRW.saveTaskList_SD();
            }
        }

	}

	
	public void show_Add_Task()
    {
		Intent intent = new Intent();
    	intent.setClass(context, New_Task.class);
    	startActivityForResult(intent, NEW_TASK_ID);
    }

    
    public void showSettings()
    {
    	 Intent i = new Intent(context, Settings.class);
    	 startActivity(i);
    }
    
    /**
     * View click handler that does the same as the add action in the menu.
     */
    public void addB_Click(View v)
    {
    	show_Add_Task();
    }
    
    public void settingsB_Click(View v)
    {
    }
}
