/*
 * A stage widget that drives a BoosterTimer each frame: while the timer runs it refreshes the
 * hh:mm:ss countdown fields about once per second and, once notifyTime passes, stops the timer and
 * passes the time since last played to onTimeElapsed. It draws nothing and consumes no input;
 * pausing halts updates and resuming re-runs the timer's resume logic. Widget's constructor
 * registers it on the game's stage, so Scene.game must be set before one is built.
 */
package com.albedor.booster;

import com.albedor.core.Prefs;
import com.albedor.core.Widget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

public final class BoosterWidget extends Widget {
    public static BoosterWidget instance;
    public BoosterTimer timer;
    private boolean paused;

    public BoosterWidget(String text, BoosterListener listener) {
        timer = new BoosterTimer(text, listener);
    }

    @Override
    public final void update(float deltaTime) {
        if (paused) return;

        if (timer.timerRunning) {
            // Texts refresh at most once per second, counted from the last refresh in lastTickTime.
            if (TimeUtils.millis() - timer.lastTickTime > BoosterTimer.SECOND) {
                timer.lastTickTime = TimeUtils.millis();
                // Whole seconds to notifyTime, split below into hours, minutes and seconds; for
                // example 3725 s gives 1 h, a remainder of 125 s gives 2 min, and 5 s are left,
                // shown as "01:02:05".
                long secondsLeft = (timer.notifyTime - TimeUtils.millis()) / BoosterTimer.SECOND;
                timer.hours = 0;
                timer.minutes = 0;
                timer.seconds = 0;
                if (secondsLeft >= 3600) {
                    timer.hours = (int) secondsLeft / 3600;
                    secondsLeft = secondsLeft % 3600;
                }
                if (secondsLeft >= 60) {
                    timer.minutes = (int) secondsLeft / 60;
                    secondsLeft = secondsLeft % 60;
                }
                timer.seconds = (int) secondsLeft;

                timer.hoursText = "00";
                // Values below 10 get a leading zero so each part is at least two digits.
                if (timer.hours < 10) {
                    timer.hoursText = "0" + timer.hours;
                } else {
                    timer.hoursText = "" + timer.hours;
                }
                timer.minutesText = "0" + timer.minutes;
                if (timer.minutes < 10) {
                    timer.minutesText = "0" + timer.minutes;
                } else {
                    timer.minutesText = "" + timer.minutes;
                }
                timer.secondsText = "0" + timer.seconds;
                if (timer.seconds < 10) {
                    timer.secondsText = "0" + timer.seconds;
                } else {
                    timer.secondsText = "" + timer.seconds;
                }

                if (BoosterTimer.verboseLog) {
                    Gdx.app.log("GBAlarm", "hh:mm:ss = " + timer.hoursText + ":" + timer.minutesText + ":" + timer.secondsText);
                }
                timer.timeText = timer.hoursText + ":" + timer.minutesText + ":" + timer.secondsText;
            }

            // Checked every frame, apart from the one-second refresh, so expiry is not held back
            // by it.
            if (TimeUtils.millis() > timer.notifyTime) {
                // Cleared before the call because onTimeElapsed reschedules and sets timerRunning
                // true again with a new notifyTime.
                timer.timerRunning = false;
                BoosterTimer.log("outpassed");
                long lastPlayedDate = Prefs.getLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());
                // The difference is measured from last played, which onTimeElapsed compares
                // against one and two days.
                timer.onTimeElapsed(TimeUtils.millis() - lastPlayedDate);
            }
        }

    }

    @Override
    public final void draw(float deltaTime) {
    }


    @Override
    public final void onPause() {
        paused = true;
    }

    @Override
    public final void onResume() {
        // timer.resume() recomputes the streak and countdown for the time spent away and may
        // itself run onTimeElapsed.
        paused = false;
        timer.resume();
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final boolean back() {
        // Returning false leaves the back key unconsumed.
        return false;
    }

    @Override
    public final boolean touchDown(int pointer) {
        return false;
    }

    @Override
    public final boolean touchDragged(int pointer) {
        return false;
    }

    @Override
    public final boolean touchUp(int pointer) {
        return false;
    }

}
