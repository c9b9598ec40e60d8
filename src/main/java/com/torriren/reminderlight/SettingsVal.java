/*
 * Keeps the notification settings in static fields so any part of the app reads the same values.
 * The constructor fills in the defaults. readSettings and saveSettings move those statics to and
 * from a private preferences file named by R.string.reminderSettings. That file also holds a
 * first-run flag, which saving and resetting carry over. resetSettings clears both that file and
 * the default preferences used by the settings screen.
 */
package com.torriren.reminderlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsVal {
    public static boolean enableSound, enableVibro;
    /**
     * Boxed, so it must be assigned before it is unboxed in saveSettings or setChecked. Both the
     * constructor and resetSettings set it to true.
     */
    public static Boolean enableLED;
    static long[] vibrate = null;
    public static String defaultAlarmSound;

    SettingsVal() {
        // The fields are static, so every construction resets them to true. ReminderService
        // constructs this only when its instance is null.
        enableSound=enableVibro=enableLED=true;
        // The pattern array is created only once, and later constructions keep the existing array.
        if(vibrate==null)
            vibrate = new long[]{ 600,500,600,500,600,500 };
        defaultAlarmSound="";
    }

    public static boolean isFirstRun(Context context) {
        //здесь проверяем, первый это запуск программы или нет, возвращаем результат проверки.
        SharedPreferences sp =
                context.getSharedPreferences(context.getString(R.string.reminderSettings), Context.MODE_PRIVATE);
        boolean hasVisited = sp.getBoolean(context.getString(R.string.hasVisitedKey), false);
        if (!hasVisited) {
            //по-умолчанию предпочтения не сохранены и метод вернет false
            SharedPreferences.Editor e = sp.edit();
            //установим конкретное значение для предпочтения
            //чтобы оно сохранилось, вызываем apply()
            e.putBoolean(context.getString(R.string.hasVisitedKey), true);
            e.apply();
        }
        // Returns false only while the flag is missing, and that call also stores true. For
        // example, the first call on a fresh install returns false and every later call returns
        // true.
        return hasVisited;
    }

    public static void resetSettings(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(context.getString(R.string.reminderSettings), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean hasVisited = sp.getBoolean(context.getString(R.string.hasVisitedKey), false);
        // clear() would also drop the first-run flag, so it is read beforehand and put back, and
        // isFirstRun does not report a first run again.
        editor.clear();
        editor.putBoolean(context.getString(R.string.hasVisitedKey),hasVisited);
        editor.apply();
        enableSound = enableVibro = enableLED =true;
        defaultAlarmSound ="";

        // The default preferences are cleared as well, which empties the ringtone choice the
        // settings screen stored there.
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }

    public void saveSettings(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(context.getString(R.string.reminderSettings), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean hasVisited = sp.getBoolean(context.getString(R.string.hasVisitedKey), false);
        // The whole file is rebuilt from the statics, so any key not written here is lost except
        // the restored first-run flag.
        editor.clear();
        editor.putBoolean(context.getString(R.string.hasVisitedKey),hasVisited);
        editor.putBoolean(context.getString(R.string.enableSoundKey), enableSound);
        editor.putBoolean(context.getString(R.string.enableVibroKey), enableVibro);
        editor.putBoolean(context.getString(R.string.enableLEDKey), enableLED);
        editor.putString(context.getString(R.string.defaultAlarmSoundKey), defaultAlarmSound);
        editor.apply();
    }

    public void readSettings(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(context.getString(R.string.reminderSettings), Context.MODE_PRIVATE);
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        // Each key is read only if it exists, so missing keys keep their current values, for
        // example the constructor defaults on a fresh install.
        if (sp.contains(context.getString(R.string.enableSoundKey)))
            enableSound=sp.getBoolean(context.getString(R.string.enableSoundKey), true);
        if (sp.contains(context.getString(R.string.enableVibroKey)))
            enableVibro=sp.getBoolean(context.getString(R.string.enableVibroKey), true);
        if (sp.contains(context.getString(R.string.enableLEDKey)))
            enableLED =sp.getBoolean(context.getString(R.string.enableLEDKey), true);
        if (sp.contains(context.getString(R.string.defaultAlarmSoundKey)))
            defaultAlarmSound=sp.getString(context.getString(R.string.defaultAlarmSoundKey), "");
        // If no sound is stored in the private file, it falls back to the ringtone picker's value
        // in the default preferences. After a reset both are empty, so it stays "".
        if (defaultAlarmSound.length()==0 && dsp.contains(context.getString(R.string.defaultAlarmSoundKey)))
            defaultAlarmSound=dsp.getString(context.getString(R.string.defaultAlarmSoundKey), "");
    }
}
