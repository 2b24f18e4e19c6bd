package com.albedor.booster;

/**
 * timeInFuture is milliseconds from now and can be negative. The repeating call gets a
 * one-day-later start and a one-day interval.
 */
public interface BoosterListener {
    /** Called while the booster notifications are being scheduled. */
    void onBoosterExpired();

    /** Shows a notification based on booster time
     * @param notificationId used for notification
     * @param message used for notification
     * @param day used for notification
     * @param timeInFuture used for notification */
    void showNotification(int notificationId, String message, int day, long timeInFuture);

    /** Shows a repeating notification based on interval.
     * @param notificationId used for notification
     * @param message used for notification
     * @param timeInFuture used for notification
     * @param interval used for notification
     */
    void showRepeatingNotification(int notificationId, String message, long timeInFuture, long interval);
}
