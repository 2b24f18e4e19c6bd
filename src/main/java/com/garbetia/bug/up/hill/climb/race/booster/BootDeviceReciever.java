/*
 * Re-creates the booster alarms on broadcast when the "BOOSTER_NOTIFICATION" preference is on,
 * which is the default. From "LastPlayedDate" it counts the whole days since the last game.
 * Through AlarmNotifier it then schedules either the next day's booster message plus a daily
 * reminder, or only the daily reminder.
 */
package com.garbetia.bug.up.hill.climb.race.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.albedor.booster.BoosterConfig;
import com.albedor.booster.BoosterTimer;
import com.badlogic.gdx.utils.TimeUtils;

public class BootDeviceReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("BugClimb", Context.MODE_PRIVATE);
        new StringBuilder(" GBAlarmCreater.BOOSTER_NOTIFICATION ").append(prefs.getBoolean("BOOSTER_NOTIFICATION", true));

        if (prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
            AlarmNotifier notifier = new AlarmNotifier(context);

            //build booster messages
            int played = 0;
            long now = TimeUtils.millis();
            long last = notifier.prefs.getLong("LastPlayedDate", now);
            // Whole days since the last game, truncated: 2.5 days gives 2. A missing
            // LastPlayedDate defaults to now and gives 0.
            int skippedCount = (int) ((TimeUtils.millis() - last) / notifier.config.dayMillis);
            // Start of the first day not yet begun, counted in dayMillis from the last game: with
            // 2.5 days elapsed it is last plus 3 days, half a day from now.
            long next = last + skippedCount * notifier.config.dayMillis + BoosterConfig.instance.dayMillis;

            //played yet today
            if (skippedCount <= 0) {
                played = notifier.prefs.getInt("Played", 0) + 1;//+1 кто запустил игру 1,2,3, а не 0,1,2

                if (notifier.prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
                    // dayOffset shifts the play count before the message lookup; if
                    // getBoosterMessage returns null, nothing at all is scheduled.
                    int dayID = played + notifier.config.dayOffset;
                    String msg = BoosterTimer.getBoosterMessage(dayID);

                    if (msg != null) {
                        //боостер
                        notifier.scheduleAfter(notifier.config.firstNotifyId, msg, dayID, next - TimeUtils.millis());
                        // The reminder starts one dayMillis after the booster and then repeats
                        // daily. The other branch uses the same secondNotifyId, so each replaces
                        // the other's alarm.
                        notifier.scheduleRepeating(notifier.config.secondNotifyId, "Come and drive today. Missing You !!! ", notifier.config.dayMillis + (next - TimeUtils.millis()),
                                notifier.config.dayMillis);//schedule missing msg at the next morning

                    }
                }

            } else { //missed some days
                if (notifier.prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
                    // With days already missed, only the daily reminder is set, first firing at
                    // next.
                    notifier.scheduleRepeating(notifier.config.secondNotifyId, "Come and drive today. Missing You !!! ", next - TimeUtils.millis(),
                            notifier.config.dayMillis);
                }
            }
        }
    }
 }
