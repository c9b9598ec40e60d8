/*
 * Preference screen that keeps its sound, vibration and LED checkboxes in step with the static
 * fields of SettingsVal. Each checkbox click copies the new state into SettingsVal and shows a
 * toast. Any change to the default shared preferences calls onSharedPreferenceChanged. That method
 * copies the chosen ringtone into SettingsVal and saves the settings through
 * ReminderService.settingsVal. Reset asks for confirmation in a dialog, and help opens
 * HelpActivity. Back and the save menu item both save through ReminderService.settingsVal and
 * close the screen, so the service must have created it before this screen opens.
 */
package com.torriren.reminderlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

//здесь необходимо указать PreferenceActivity
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Default shared preferences, which the preference framework writes into. The listener is
     * registered on them in onCreate and removed in onDestroy.
     */
    SharedPreferences _prefs;
    //здесь мы будем сохранять ссылку на контекст для использования его в обработчике.
    private Context context;
    //это поля для настроек, которые надо будет обновить, если произошел сброс
    CheckBoxPreference chbEnableSound, chbEnableVibro, chbEnableLED;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        _prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // From here on, every value the screen persists, including checkbox toggles, goes through
        // onSharedPreferenceChanged and leads to a save.
        _prefs.registerOnSharedPreferenceChangeListener(this);

        // Every key looked up below must exist in this resource, because the results are used
        // without null checks.
        addPreferencesFromResource(R.xml.settings);
        //по этим ключам находим необходимые preference'ы
        final Preference resetSettingsButton =
                findPreference(context.getString(R.string.resetSettingsKey));
        final Preference helpButton =
                findPreference(context.getString(R.string.helpKey));
        chbEnableSound =
                (CheckBoxPreference) findPreference(context.getString(R.string.enableSoundKey));
        chbEnableVibro =
                (CheckBoxPreference) findPreference(context.getString(R.string.enableVibroKey));
        chbEnableLED =
                (CheckBoxPreference) findPreference(context.getString(R.string.enableLEDKey));
        //сетим состояние этих настроек в соответствии с сохраненными значениями
        chbEnableSound.setChecked(SettingsVal.enableSound);
        chbEnableVibro.setChecked(SettingsVal.enableVibro);
        chbEnableLED.setChecked(SettingsVal.enableLED);

        //обрабатываем нажатие на галочку "звуковое уведомление"
        chbEnableSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //здесь мы сохраняем значение этой настройки в соответствующей переменной
                SettingsVal.enableSound =
                        chbEnableSound.isChecked();
                //а также выводим сообщ об изменении состояния настройки
                Toast.makeText(context,
                        context.getString(R.string.sound_notify_s)
                                + " " + (SettingsVal.enableSound ?
                                context.getString(R.string.enabled_s) : context.getString(R.string.disabled_s)),
                        Toast.LENGTH_SHORT).show();
                // Returning true marks the click as handled.
                return true;
            }
        });
        //обрабатываем нажатие на галочку "виброуведомление"
        chbEnableVibro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //здесь мы сохраняем значение этой настройки в соответствующей переменной
                SettingsVal.enableVibro =
                        chbEnableVibro.isChecked();
                //а также выводим сообщ об изменении состояния настройки
                Toast.makeText(context,
                        context.getString(R.string.vibro_notify_s)
                                + " " + (SettingsVal.enableVibro ?
                                context.getString(R.string.enabled_s) : context.getString(R.string.disabled_s)),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        //обрабатываем нажатие на галочку "индикация СДП"
        chbEnableLED.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //здесь мы сохраняем значение этой настройки в соответствующей переменной
                SettingsVal.enableLED =
                        chbEnableLED.isChecked();
                //а также выводим сообщ об изменении состояния настройки
                Toast.makeText(context,
                        context.getString(R.string.led_notify_s)
                                + " " + (SettingsVal.enableLED ?
                                context.getString(R.string.enabled1_s) : context.getString(R.string.disabled1_s)),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        //обрабатываем нажатие на кнопку "сброс настроек"
        final Settings settings = this;
        resetSettingsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //выводим предупреждение перед сбросом
                AlertDialog ad = new AlertDialog.Builder(settings).create();
                ad.setTitle("Внимание!");
                ad.setMessage("Установить настройки по умолчанию?");
                ad.setIcon(R.drawable.ic_question);
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, "Нет",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the dialog and leaves every setting as it was.
                                dialog.cancel();
                            }
                        });
                ad.setButton(DialogInterface.BUTTON_POSITIVE, "Да",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // resetSettings clears both preference files and sets the statics
                                // back to their defaults. The checkboxes do not follow those
                                // statics on their own, so they are set again below.
                                SettingsVal.resetSettings(context);
                                //обновляем настройки для визуального отображения состояния
                                chbEnableSound.setChecked(SettingsVal.enableSound);
                                chbEnableVibro.setChecked(SettingsVal.enableVibro);
                                chbEnableLED.setChecked(SettingsVal.enableLED);
                            }
                        });
                ad.show();
                return true;
            }
        });

        //обрабатываем нажатие на кнопку "помощь"
        helpButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.setClass(context, HelpActivity.class);
                startActivity(intent);
                return true;
            }
        });
    }

    //обработчик нажатий клавиш
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the in-memory values before closing, so changes made here reach the private
        // file even if the service is never destroyed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ReminderService.settingsVal.saveSettings(context);
            finish();//если нажали кнопку "назад", то закрываем это активити
        }
        return false;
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
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so a destroyed screen no longer receives
        // preference changes.
        _prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the ringtone key gets special handling. The ringtone preference stores its uri in
        // the default preferences, and it is copied into SettingsVal.defaultAlarmSound here.
        if(context.getString(R.string.defaultAlarmSoundKey).equals(key)) {
            SettingsVal.defaultAlarmSound=prefs.getString(
                    context.getString(R.string.defaultAlarmSoundKey), "");
            Ringtone ringtone =
                    RingtoneManager.getRingtone(this, Uri.parse(SettingsVal.defaultAlarmSound));
            // No ringtone opens for "" or a uri the device lacks; the value is still saved below.
            if (ringtone != null) {
                Toast.makeText(context, context.getString(R.string.you_choose_s)+" "
                        +context.getString(R.string.ringtone_s)+" "
                        +ringtone.getTitle(this), Toast.LENGTH_SHORT).show();
            }
        }
        // This runs for every changed key, not just the ringtone, and rewrites the whole private
        // settings file from SettingsVal.
        ReminderService.settingsVal.saveSettings(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings_actions menu contains the save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.settings_actions,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_saveSettingsB:
                // Saves and closes, exactly like the Back key.
                ReminderService.settingsVal.saveSettings(context);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
