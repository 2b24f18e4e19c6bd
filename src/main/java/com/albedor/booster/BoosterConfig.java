/*
 * Holds one shared set of booster timing and notification values: one day and two days in
 * milliseconds, plus two notification ids derived from a base id. init() builds a fresh instance
 * that callers read through the static instance field.
 */
package com.albedor.booster;

public final class BoosterConfig {
    public static BoosterConfig instance;
    public final long dayMillis;
    public final long twoDaysMillis;
    public final int baseNotifyId;
    public final String notifyMessage;
    public final int firstNotifyId;
    public final int secondNotifyId;
    /**
     * Added to the played-day count when BoosterTimer builds the first notification's day number.
     */
    public int dayOffset = 1;

    private BoosterConfig(int dayOffset, long dayMillis, int baseId, String notifyText) {
        // Both lengths come from BoosterTimer.DAY, and the two notification ids are the base plus
        // 1 and plus 2.
        this.dayMillis = BoosterTimer.DAY;
        twoDaysMillis = BoosterTimer.DAY * 2;
        baseNotifyId = 65555 + 126165;
        this.notifyMessage = notifyText;
        firstNotifyId = baseNotifyId + 1;
        secondNotifyId = baseNotifyId + 2;
    }

    /**
     * Replaces the shared instance on every call. The BoosterTimer and AlarmNotifier constructors and
     * BoosterDayReciever call this.
     */
    public static void init(String text) {
        instance = new BoosterConfig(1, BoosterTimer.DAY, 65555 + 126165, text);
    }

}
