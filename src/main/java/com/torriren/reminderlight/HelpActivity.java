/*
 * Shows the help chapters in a list and closes when the menu's exit item is chosen. onCreate calls
 * HelpRW's readFile first and only then hands the static HelpRW.helpList to the adapter, so the
 * list shows whatever that static holds once reading is done.
 */
package com.torriren.reminderlight;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

/**
 * Lists the help chapters read from the help asset file.
 */
public class HelpActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        new HelpRW(this).readFile();
        ListView lv = (ListView) findViewById(R.id.helpLV);
        lv.setAdapter(new HelpListAdapter(this, R.id.helpLV, HelpRW.helpList));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.help_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_exitHelpB:
                finish();
                // Returning true marks the exit item as handled; any other item goes to the
                // default handling.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
