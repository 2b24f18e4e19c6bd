package com.albedor.booster;

/**
 * timeInFuture is milliseconds from now and can be negative. The repeating call gets a
 * one-day-later start and a one-day interval as millisInFuture.
 */
public interface BoosterListener {
    /** Called while the booster notifications are being scheduled. */
    void onBoosterExpired();

    /** Shows a notification based on booster time
     * @param tempId used for notification
     * @param message used for notification
     * @param noOfDays used for notification
     * @param timeInFuture used for notification */
    void showNotification(int tempId, String message, int noOfDays, long timeInFuture);

    /** Shows a repeating notification based on interval.
     * @param tempId used for notification
     * @param message used for notification
     * @param timeInFuture used for notification
     * @param millisInFuture used for notification
     */
    void showRepeatingNotification(int tempId, String message, long timeInFuture, long millisInFuture);
}
