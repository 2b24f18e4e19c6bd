/*
 * A Timer task that asks PurchaseSystem to restore purchases when it runs. The results come back
 * to PurchaseManager's observer, which switches off the busy overlay.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.utils.Timer;

/** Asks the store to restore the purchases; the manager's observer reports them to its listener. */
public final class RestoreTask extends Timer.Task {
    public RestoreTask(PurchaseManager manager) {
    }

    @Override
    public void run() {
        PurchaseSystem.purchaseRestore();
    }
}
