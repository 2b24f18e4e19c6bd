/*
 * Schedules booster reminders as alarms that wake the device and broadcast to BoosterDayReciever,
 * carrying the message and a day number as extras. scheduleAfter sets a one-shot alarm and
 * scheduleRepeating a periodic one, both timed from the current wall-clock time, and both get
 * their PendingIntent from buildIntent, keyed by notificationID. cancel rebuilds that
 * PendingIntent to remove its alarm. The constructor sets up the shared BoosterConfig and the
 * "BugClimb" preferences that callers read through prefs.
 */
package com.garbetia.bug.up.hill.climb.race.booster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.albedor.booster.BoosterConfig;
import com.badlogic.gdx.utils.TimeUtils;

public final class AlarmNotifier {
    public BoosterConfig config;
    public Context context;
    public SharedPreferences prefs;

    public AlarmNotifier(Context ctx) {
        BoosterConfig.init("Come and drive today. Missing You !!! ");
        config = BoosterConfig.instance;
        context = ctx;
        prefs = ctx.getSharedPreferences("BugClimb", Context.MODE_PRIVATE);
    }
    public final void scheduleAfter(int notificationID, String msg, int day, long notifyAfterMillis) {
        new StringBuilder("createNotif4BoosterAfter msg ").append(msg).append("notificationID ").append(notificationID)
                .append(" day ").append(day).append(" notifyAfterMillis ").append(notifyAfterMillis);

        PendingIntent alarmIntent = buildIntent(notificationID, msg, day, notifyAfterMillis);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes an absolute wall-clock time, so the delay is added to now; a delay of
        // 3600000 fires one hour later. Setting an alarm again with an equal PendingIntent
        // replaces the earlier one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, TimeUtils.millis() + notifyAfterMillis, alarmIntent);
    }
    public final void scheduleRepeating(int notificationID, String msg, long notifyAfterMillis, long period) {
        new StringBuilder("createNotif4BoosterMissing msg ").append(msg).append("notificationID ").append(notificationID)
                .append(" notifyAfterMillis ").append(notifyAfterMillis);

        // Repeating alarms always carry day -10, not a real day number.
        PendingIntent alarmIntent = buildIntent(notificationID, msg, -10, notifyAfterMillis);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now plus notifyAfterMillis, and later ones come every period ms
        // until cancel is called with the same ID.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TimeUtils.millis() + notifyAfterMillis, period, alarmIntent);
    }

    private PendingIntent buildIntent(int notificationID, String msg, int day, long notifyAfterMillis) {
        new StringBuilder("getIntent4BoosterMissing msg ").append(msg).append("notificationID ").append(notificationID)
                .append(" day ").append(day).append(" notifyAfterMillis ").append(notifyAfterMillis);
        Intent intent = new Intent(context, BoosterDayReciever.class);
        intent.putExtra("msg", msg);
        intent.putExtra("day", day);
        intent.setAction("ACTION_BOOSTER");
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and intent
        // and replaces its extras, so rescheduling an ID updates the message rather than adding a
        // second alarm.
        return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public final void cancel(int notificationID) {
        // Extras play no part in PendingIntent matching, so the empty values still match the
        // intent built when scheduling; only the ID matters.
        PendingIntent pi = buildIntent(notificationID, "", 0, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

}
