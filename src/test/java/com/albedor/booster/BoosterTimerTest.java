/*
 * Builds a BoosterTimer on cleared prefs and checks what it writes back and which listener calls
 * it makes. The listener turns each call into a string in calls. lastPlayedHoursAgo fakes a
 * returning player by moving the stored play and booster times into the past.
 */
package com.albedor.booster;

import com.albedor.core.Prefs;
import com.badlogic.gdx.utils.TimeUtils;
import com.garbetia.bug.up.hill.climb.race.TestGdx;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BoosterTimerTest {
    private final List<String> calls = new ArrayList<String>();
    private final BoosterListener listener = new BoosterListener() {
        @Override
        public void onBoosterExpired() {
            calls.add("expired");
        }

        @Override
        public void showNotification(int notificationId, String message, int day, long timeInFuture) {
            // Rounding to whole hours absorbs the few milliseconds between the stamp and the
            // timer's own clock read.
            calls.add(notificationId + " " + message + " in " + Math.round(timeInFuture / (double) BoosterTimer.HOUR) + "h");
        }

        @Override
        public void showRepeatingNotification(int notificationId, String message, long timeInFuture, long interval) {
            calls.add(notificationId + " " + message + " every " + interval / BoosterTimer.HOUR + "h");
        }
    };

    @Before
    public void clearPrefs() {
        TestGdx.start();
        BoosterTimer.logEnabled = false;
        Prefs.prefs.clear();
    }

    private void lastPlayedHoursAgo(long hours, int streak) {
        long then = TimeUtils.millis() - hours * BoosterTimer.HOUR;
        // firstInstall false makes the timer treat the player as returning, not new.
        Prefs.putBoolean("firstInstall", false);
        Prefs.putLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, then);
        Prefs.putLong(BoosterTimer.BOOSTER_RECEIVED, then);
        Prefs.putInt(BoosterTimer.SETTINGS_PLAYED, streak);
    }

    @Test
    public void firstInstallSchedulesTheDayTwoNotificationAndGrantsNothing() {
        new BoosterTimer("Come back", listener);

        // The order is asserted: expiry comes first, then the day notification, then the repeating
        // reminder. The ids 191721 and 191722 are simply the values the timer is expected to use.
        assertEquals("expired", calls.get(0));
        assertEquals("191721 Collect Day 2 booster in 24h", calls.get(1));
        assertEquals("191722 Come back every 24h", calls.get(2));
        assertEquals(0, Prefs.getInt(BoosterTimer.BOOSTER, 0));
        // A first install starts with no streak and no booster.
        assertEquals(0, Prefs.getInt(BoosterTimer.SETTINGS_PLAYED, 0));
    }

    @Test
    public void aDayLaterGrowsTheStreakAndGrantsItsBooster() {
        lastPlayedHoursAgo(25, 1);

        new BoosterTimer("Come back", listener);

        assertEquals(2, Prefs.getInt(BoosterTimer.SETTINGS_PLAYED, 0));
        assertEquals(2, Prefs.getInt(BoosterTimer.BOOSTER, 0));
        // The announced day is the new streak plus two: a streak of 0 gives Day 2, a streak of 2
        // gives Day 4. The delay is 24 minus the hours past the last whole day: 25 hours ago
        // leaves 23.
        assertTrue(calls.toString(), calls.contains("191721 Collect Day 4 booster in 23h"));
    }

    @Test
    public void twoMissedDaysResetTheStreak() {
        // 50 hours spans more than two days, so the streak of 3 drops to 0. 50 mod 24 = 2 gives
        // the 22h delay.
        lastPlayedHoursAgo(50, 3);

        new BoosterTimer("Come back", listener);

        assertEquals(0, Prefs.getInt(BoosterTimer.SETTINGS_PLAYED, 0));
        assertEquals(0, Prefs.getInt(BoosterTimer.BOOSTER, 0));
        assertTrue(calls.toString(), calls.contains("191721 Collect Day 2 booster in 22h"));
    }
}
