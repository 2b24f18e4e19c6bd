/*
 * Handles the booster alarm broadcast by posting a sound-playing, auto-cancelling notification
 * whose text is the "msg" extra. Tapping it opens AndroidLauncher with the same "day" extra and
 * the "ACTION_BOOSTER" action.
 */
package com.garbetia.bug.up.hill.climb.race.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.albedor.booster.BoosterConfig;
import com.garbetia.bug.up.hill.climb.race.AndroidLauncher;
import com.garbetia.bug.up.hill.climb.race.R;

public class BoosterDayReciever extends BroadcastReceiver {

    @Override 
    public void onReceive(Context context, Intent intent) {

        String msg = intent.getExtras().getString("msg");
        int day = intent.getExtras().getInt("day");

        BoosterConfig.init("Come and drive today. Missing You !!! ");
        // Every booster notification uses this one ID, so a new one replaces any still on screen
        // instead of stacking.
        int notificationId = BoosterConfig.instance.baseNotifyId;

        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true);

        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));

        builder.setContentText(msg);

        Intent notificationIntent = new Intent(context, AndroidLauncher.class);
        notificationIntent.putExtra("day", day);
        notificationIntent.setAction("ACTION_BOOSTER");
        // FLAG_CANCEL_CURRENT drops any earlier launch intent under this ID, so a tap always
        // delivers the latest day value.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }
 }
