/*
 * Opens Settings through Main's menu and checks its preferences. The three notification switches
 * toggle with a toast and are kept on back or on the save item, the ringtone picker's result is
 * stored, reset asks first and restores the defaults, and the help item opens help. Every test
 * starts Main first, so its service and statics are in place before Settings opens.
 */
package com.torriren.reminderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The settings screen, opened from Main's menu once Main has started its service. */
public class SettingsTest extends AppTest {

    private Settings open() {
        Main main = startMain();
        // With no stored tasks Main has already launched help, so the queue is cleared; otherwise
        // Settings would be built from the help intent.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_settingsB);
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    /** A tap on the preference's row, as the list hands it on. */
    private static Preference click(Settings settings, int key) {
        // Preferences are found by key among the list's rows, and performItemClick goes the same
        // way as a tap, so the preference's own click handling runs.
        ListView lv = settings.getListView();
        ListAdapter rows = lv.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Preference p = (Preference) rows.getItem(i);
            if (settings.getString(key).equals(p.getKey())) {
                // The row index is passed as both the position and the id.
                lv.performItemClick(null, i, i);
                idle();
                return p;
            }
        }
        // When no row has the key, the test fails and names that key's text.
        fail("no preference " + settings.getString(key));
        return null;
    }

    private SharedPreferences saved() {
        // Mode 0 is MODE_PRIVATE; the file name comes from the reminderSettings string.
        return app.getSharedPreferences(app.getString(R.string.reminderSettings), 0);
    }

    @Test
    public void checkboxesFlipTheirValuesAndAreSavedOnBackAndSave() {
        Settings settings = open();
        // The switches start on, so each click turns one off and is expected to show its own
        // toast.
        click(settings, R.string.enableSoundKey);
        assertEquals("Звуковое уведомление выключено", ShadowToast.getTextOfLatestToast());
        click(settings, R.string.enableVibroKey);
        assertEquals("Виброуведомление выключено", ShadowToast.getTextOfLatestToast());
        click(settings, R.string.enableLEDKey);
        assertEquals("Световая индикация выключена", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsVal.enableSound || SettingsVal.enableVibro || SettingsVal.enableLED);

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // The default given here is true, so reading false proves that back wrote the LED switch
        // as off.
        assertFalse(saved().getBoolean(app.getString(R.string.enableLEDKey), true));

        // The statics keep their values across the reopen, so the sound switch is still off and
        // this click turns it back on, which the toast confirms.
        settings = open();
        click(settings, R.string.enableSoundKey);
        assertEquals("Звуковое уведомление включено", ShadowToast.getTextOfLatestToast());
        shadowOf(settings).clickMenuItem(R.id.action_saveSettingsB);
        assertTrue(settings.isFinishing());

        // Resetting SettingsVal and nulling the service's settings field makes the new service
        // reload from the saved preferences, so sound on with vibration and LED off shows that
        // both the back and the save item stored their changes.
        new SettingsVal();
        ReminderService.settingsVal = null;
        Robolectric.buildService(ReminderService.class).create();
        assertTrue(SettingsVal.enableSound);
        assertFalse(SettingsVal.enableVibro || SettingsVal.enableLED);
    }

    @Test
    public void aChosenRingtoneIsKeptAndNamed() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The uri is registered with the shadow media player, so it counts as a known source when
        // the app opens the tone to name it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.toString()), new ShadowMediaPlayer.MediaInfo());
        Settings settings = open();
        click(settings, R.string.defaultAlarmSoundKey);
        // Clicking the sound preference is expected to launch the system ringtone picker for a
        // result.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        // receiveResult hands the picked uri to Settings as if the picker had returned it.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();

        assertEquals(tone.toString(), SettingsVal.defaultAlarmSound);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Вы выбрали мелодию "));

        // No uri picked: the preference stores "", which opens no ringtone.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("", SettingsVal.defaultAlarmSound);
    }

    @Test
    public void resetRestoresDefaultsOnYesOnly() {
        Settings settings = open();
        click(settings, R.string.enableSoundKey);
        click(settings, R.string.enableLEDKey);
        // The sound is set directly on the static, so reset must clear a value the screen did not
        // set.
        SettingsVal.defaultAlarmSound = "content://media/internal/audio/media/7";

        click(settings, R.string.resetSettingsKey);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must leave the two switches off.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(SettingsVal.enableSound || SettingsVal.enableLED);

        click(settings, R.string.resetSettingsKey);
        // The positive answer is expected to turn all three switches on, clear the sound and
        // refresh the checkbox shown on screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SettingsVal.enableSound && SettingsVal.enableVibro && SettingsVal.enableLED);
        assertEquals("", SettingsVal.defaultAlarmSound);
        assertTrue(((CheckBoxPreference) settings.findPreference(app.getString(R.string.enableSoundKey))).isChecked());
        // The saved preferences keep hasVisitedKey true after reset, with the enabled sound stored
        // as well.
        assertTrue(saved().getBoolean(app.getString(R.string.hasVisitedKey), false));
        assertTrue(saved().getBoolean(app.getString(R.string.enableSoundKey), false));
    }

    @Test
    public void helpItemOpensHelp() {
        Settings settings = open();
        click(settings, R.string.helpKey);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
