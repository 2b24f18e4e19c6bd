/*
 * Tracks a daily booster streak in Preferences: SETTINGS_LAST_PLAYED_DATE anchors each one-day
 * window, SETTINGS_PLAYED counts consecutive days, BOOSTER holds the granted day count and
 * BOOSTER_RECEIVED when the current window began. The constructor initialises BoosterConfig, on
 * first install records the start time and schedules notifications, then calls resume(), which
 * advances or resets the streak and either runs onTimeElapsed or starts a countdown to notifyTime.
 * BoosterWidget polls timerRunning, notifyTime and lastTickTime each frame and calls onTimeElapsed
 * once the countdown passes. onTimeElapsed grants the booster, reschedules notifications through
 * the BoosterListener and clears the collected flag.
 */
package com.albedor.booster;

import com.albedor.core.Prefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BoosterTimer {
    public static final String BOOSTER_RECEIVED = "BOOSTER_RECEIVED";
    public static final String BOOSTER_COLLECTED = "BOOSTER_COLLECTED";
    public static final String BOOSTER = "BOOSTER";
    public static final String BOOSTER_NOTIFICATION = "BOOSTER_NOTIFICATION";
    public static final String ACTION_BOOSTER = "ACTION_BOOSTER";
    public static final String SETTINGS_LAST_PLAYED_DATE = "LastPlayedDate";
    public static final String SETTINGS_PLAYED = "Played";
    public static final boolean BOOSTER_NOTIFICATION_DEF = true;
    public static final int SECOND = 1000;
    public static final int MINUTE = SECOND * 60;
    public static final int HOUR = MINUTE * 60;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int.
     */
    public static final int DAY = HOUR * 24;
    public static boolean logEnabled = true;
    public static boolean verboseLog = true;
    /**
     * Assembled as hh:mm:ss by BoosterWidget on each refresh.
     */
    String timeText = "00:00:00";
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;
    public String hoursText;
    public String minutesText;
    public String secondsText;
    public BoosterConfig config;
    public DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS");
    /**
     * notifyTime is the absolute millisecond when the countdown ends; lastTickTime is when
     * BoosterWidget last refreshed the countdown texts.
     */
    long notifyTime;
    long lastTickTime;
    boolean timerRunning = false;
    private boolean hasMissedDay = true;
    /**
     * Read before the stored flag is flipped, so an object created on first install keeps it true
     * and giveBooster stores nothing for its lifetime.
     */
    private boolean firstInstall;
    private int boosterCount;
    private BoosterListener listener;

    public BoosterTimer(String text, BoosterListener listener) {
        BoosterConfig.init(text);
        config = BoosterConfig.instance;

        this.listener = listener;

        firstInstall = Prefs.getBoolean("firstInstall", true);

        if (firstInstall) {
            log("firstInstall");
            Prefs.putBoolean("firstInstall", false);
            // Storing now as last played makes the resume() call below see a zero difference and
            // take its same-day branch.
            Prefs.putLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());
            scheduleNotifications();
        }

        boosterCount = Prefs.getInt(BOOSTER, 0);

        resume();
    }

    /**
     * Snaps BOOSTER_RECEIVED to the latest whole-day boundary after last played. For example, 30 h
     * since last played gives elapsedDays = 1, so received = last + 24 h and the alarm is at last + 48 h.
     */
    private void scheduleNotifications() {
        long lastPlayedDate = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());
        long timeDiff = TimeUtils.millis() - lastPlayedDate;

        // Division truncates to whole days, so partial days are dropped from the snap.
        long elapsedDays = (int) (timeDiff / config.dayMillis);

        lastPlayedDate += (elapsedDays * config.dayMillis);
        Prefs.putLong(BOOSTER_RECEIVED, lastPlayedDate);

        long alarmTime = lastPlayedDate + config.dayMillis;

        timerRunning = true;
        notifyTime = alarmTime;
        this.lastTickTime = TimeUtils.millis();
        log("startTimerFuture diff " + (alarmTime - this.lastTickTime));
        logWithTime("currentTime", this.lastTickTime);
        logWithTime("notifyTime", alarmTime);
        log("this.callbackNotif " + listener);

        if (listener != null) {
            // Played count plus one, then plus dayOffset below; for example a stored count of 2
            // becomes day 4, giving "Collect Day 4 booster".
            int days = Prefs.getInt(SETTINGS_PLAYED, 0) + 1;

            if (listener != null) {
                listener.onBoosterExpired();
            }

            log("is show notif " + Prefs.getBoolean(BOOSTER_NOTIFICATION, BOOSTER_NOTIFICATION_DEF));
            if (Prefs.getBoolean(BOOSTER_NOTIFICATION, BOOSTER_NOTIFICATION_DEF)) {
                days += config.dayOffset;
                String boosterMessage = getBoosterMessage(days);

                log("getBoosterNotifMsg " + boosterMessage);
                if (boosterMessage != null) {
                    // timeInFuture is the gap to notifyTime; the repeating notification starts one
                    // day after that and repeats daily.
                    listener.showNotification(config.firstNotifyId, boosterMessage, days, notifyTime - TimeUtils.millis());
                    listener.showRepeatingNotification(config.secondNotifyId, config.notifyMessage,
                            config.dayMillis + (notifyTime - TimeUtils.millis()), config.dayMillis);
                }
            }


        }
    }

    /**
     * Days 0 to 4 get their own label and every other value, including negatives, falls to "Day
     * 5+"; for example 3 gives "Collect Day 3 booster".
     */
    public static String getBoosterMessage(int day) {
        String spec;
        switch (day) {
            case 0:
                spec = "Collect " + "Day 0";
                break;
            case 1:
                spec = "Collect " + "Day 1";
                break;
            case 2:
                spec = "Collect " + "Day 2";
                break;
            case 3:
                spec = "Collect " + "Day 3";
                break;
            case 4:
                spec = "Collect " + "Day 4";
                break;
            default:
                spec = "Collect " + "Day 5+";
                break;
        }

        return spec + " booster";
    }

    private void logWithTime(String message, long time) {
        log(message + " " + timeFormat.format(new Date(time)));
    }

    /**
     * Compares now with last played: two days or more resets the streak to 0, one to two days adds
     * one, anything shorter is the same day. On a missed day the anchor moves forward by whole
     * days so it keeps its original time of day; for example 50 h since last played resets the
     * streak, moves the anchor 48 h, and the countdown below gets 22 h.
     */
    public void resume() {
        long lastPlayedDate = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());

        long diff = TimeUtils.millis() - lastPlayedDate;

        logWithTime("lastPlayedDate", lastPlayedDate);
        logWithTime("currentTime", TimeUtils.millis());
        log("resume diff " + diff);

        // Cleared only by the same-day branch.
        hasMissedDay = true;

        if (diff >= config.twoDaysMillis) {
            log("Reset Day to zero");
            Prefs.putInt(SETTINGS_PLAYED, 0);
        } else if (diff >= config.dayMillis) {
            log("Increament day by one");
            int days = Prefs.getInt(SETTINGS_PLAYED, 0);
            days++;
            Prefs.putInt(SETTINGS_PLAYED, days);
        } else {
            log("Same day");
            hasMissedDay = false;
            diff = 0;
        }

        log("lastUpdatedBe " + hasMissedDay);
        if (hasMissedDay) {
            long lastPlayed = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());

            log("lastPlayed " + lastPlayed);
            int missingDays = (int) (diff / config.dayMillis);
            lastPlayed += (missingDays * config.dayMillis);
            Prefs.putLong(SETTINGS_LAST_PLAYED_DATE, lastPlayed);
            log("missingDays " + missingDays);
        }

        // A missing key defaults to now, giving an elapsed time of zero and so no trigger.
        long receivedTime = Prefs.getLong(BOOSTER_RECEIVED, TimeUtils.millis());
        log("Last BOOSTER_RECEIVED " + receivedTime);

        // onTimeElapsed writes 0 before calling resume(), so this check stops that nested call
        // from re-entering onTimeElapsed.
        if (receivedTime != 0) {
            long elapsed = TimeUtils.millis() - receivedTime;
            if (elapsed > config.dayMillis) {
                onTimeElapsed(elapsed);
                return;
            }
        }

        // Time left in the current window: anchor plus one day minus now, for example an anchor 2
        // h ago leaves 22 h.
        long millisLeft = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis()) + config.dayMillis - TimeUtils.millis();
        startTimerFuture(millisLeft);
    }

    private void startTimerFuture(long millis) {
        timerRunning = true;

        log("startTimer");

        lastTickTime = TimeUtils.millis();
        notifyTime = lastTickTime + millis;

        log("timeInFuture " + millis);
        logWithTime("currentTime", lastTickTime);
        logWithTime("notifyTime", notifyTime);
    }


    /**
     * Order matters: BOOSTER_RECEIVED is cleared, resume() updates the streak and anchor, the
     * booster is granted from the passed difference, then scheduleNotifications rewrites
     * BOOSTER_RECEIVED and notifyTime. Two days or more grants 0 and resets the streak; one to two
     * days grants the streak count as resume() left it.
     */
    public void onTimeElapsed(long diffAfterLastOffline) {
        log("onReceive " + diffAfterLastOffline);
        Prefs.putLong(BOOSTER_RECEIVED, 0);
        resume();
        resetCollected();
        if (diffAfterLastOffline >= config.twoDaysMillis) {
            giveBooster(0);
            Prefs.putInt(SETTINGS_PLAYED, 0);

            log("where have you been?");
        } else if (diffAfterLastOffline >= config.dayMillis) {
            log("more than a day");
            giveBooster(Prefs.getInt(SETTINGS_PLAYED, 0));
        } else {
            log("less than a day");
        }

        // Runs after the countdown set by resume(), so its notifyTime, one day after the snapped
        // received time, is the one that stands.
        scheduleNotifications();

        // The before and after counts are compared only to log a change.
        int previousCount = boosterCount;
        boosterCount = Prefs.getInt(BOOSTER, 0);
        if (previousCount != boosterCount) {
            log("new booster");
        }
        resetCollected();
    }

    private void giveBooster(int days) {

        if (!firstInstall) {
            log("HHHHHHHHHHHHHHHHHHHHH giveBoosterToUser " + days);
            // Overwrites any earlier value with the day count rather than adding to it.
            Prefs.putInt(BOOSTER, days);
        } else {
            log("HHHHHHHHHHHHHHHHHHHHH should have given the booster but no. Its first install");
        }
    }

    private static void resetCollected() {
        log("resetBoosterCollected");

        Prefs.putBoolean(BOOSTER_COLLECTED, false);
    }

    static void log(String text) {
        if (logEnabled) {
            // Every message goes out under the "GBAlarm" tag while logEnabled is true.
            Gdx.app.log("GBAlarm", text);
        }
    }

}
