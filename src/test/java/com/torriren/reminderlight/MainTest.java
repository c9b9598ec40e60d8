/*
 * Checks what the user sees when Main starts: stored tasks listed latest first with their date
 * lines, a home-screen shortcut requested only on the first start, and the help screen opened when
 * nothing is stored, which lists its chapters and closes from its menu.
 */
package com.torriren.reminderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** The start: Main as the launcher opens it, and the help it shows when nothing is stored. */
public class MainTest extends AppTest {

    @Test
    public void startListsStoredTasksLatestFirstUnderTheirDates() throws Exception {
        Calendar soon = days(1), later = days(3);
        // Early is written first yet is expected at row 1, because rows follow descending sort
        // keys.
        store(taskText("Early", soon, 0, 0) + taskText("Late", later, 0, 0));

        Main main = startMain();

        ListView lv = list(main);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Late", rowText(main, 0, R.id.evTitle));
        assertEquals("Early", rowText(main, 1, R.id.evTitle));
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Both rows are expected to show the date line; the two tasks fall two days apart.
            assertEquals(View.VISIBLE, row.findViewById(R.id.dateLine).getVisibility());
        }
        // endsWith allows the date text to carry something in front of the dd.MM.yyyy part.
        assertTrue(rowText(main, 0, R.id.currentDate).endsWith(DateFormat.format("dd.MM.yyyy", later).toString()));
        assertTrue(rowText(main, 1, R.id.currentDate).endsWith(DateFormat.format("dd.MM.yyyy", soon).toString()));
    }

    @Test
    public void onlyTheFirstStartAsksForAShortcut() throws Exception {
        store(taskText("Task", days(1), 0, 0));
        startMain();
        assertEquals(1, shortcutRequests());

        // The second Main shares the saved state left by the first, so a count that stays at 1
        // shows the request is not sent again.
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(1, shortcutRequests());
    }

    private int shortcutRequests() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void withNothingStoredHelpListsItsChapters() {
        startMain();

        // Nothing was stored, so the next activity Main started is expected to be help.
        Intent help = shadowOf(app).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.helpLV);
        // The help asset is expected to give six chapters, and the first one has both a title and
        // an image.
        assertEquals(6, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Список задач", ((android.widget.TextView) first.findViewById(R.id.tvChapterTitle)).getText().toString());
        assertNotNull(((android.widget.ImageView) first.findViewById(R.id.ivChapterImage)).getDrawable());

        shadowOf(activity).clickMenuItem(R.id.action_exitHelpB);
        assertTrue(activity.isFinishing());
    }
}
