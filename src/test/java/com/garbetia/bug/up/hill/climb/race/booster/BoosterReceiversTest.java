/*
 * Runs the launcher activity under Robolectric with the GL shadow, then drives the booster's
 * alarms through Robolectric's alarm and notification shadows. Alarms fire only when a test asks.
 * The main looper is idled so queued broadcasts reach their receivers before the checks.
 */
package com.garbetia.bug.up.hill.climb.race.booster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.albedor.booster.BoosterTimer;
import com.albedor.core.Prefs;
import com.garbetia.bug.up.hill.climb.race.AndroidLauncher;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.ShadowAndroidGraphics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily booster's alarms and the two manifest receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class BoosterReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records every alarm the app schedules, so tests can count them or fire one.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void theFirstDaysAlarmPostsTheBoosterNotification() {
        // The game's activity runs first; then the Prefs store and a BoosterTimer with the
        // reminder text and the platform bridge are created, before any alarm is fired.
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        new Prefs(GameSettings.GAME_PREF_NAME);
        new BoosterTimer("Come and drive today. Missing You !!! ", BugClimbGame.adBridge);

        // Fires the earliest scheduled alarm now instead of waiting for its time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by the id the notification is posted under. After the first day's alarm, the
        // text names day 2.
        Notification booster = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(191720);
        assertEquals("Collect Day 2 booster", booster.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("BugClimb", booster.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aRebootSchedulesBothAlarmsAgain() {
        // No activity runs in this test, so only a registered receiver can react to the boot
        // broadcast.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
