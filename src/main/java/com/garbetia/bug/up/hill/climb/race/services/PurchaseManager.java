/*
 * Registers the three coin packs as consumables and ad removal as an entitlement with libGDX's
 * PurchaseSystem, and only when a store manager exists. One observer receives every store result.
 * purchase stores the caller's callback in listener before starting the buy, so a later
 * handlePurchase or handleRestore fires that callback. A restore, whether it succeeds or fails,
 * also switches off the busy overlay. Errors reach the player through the platform handler's
 * showMessage.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

/**
 * The coin packs and the ad removal, bought through the platform's store. listener hears of the
 * purchase or restore that is under way.
 */
public final class PurchaseManager {
    public interface PurchaseCallback {
        void onPurchased();
    }

    /**
     * Shared instance; the constructor never assigns it.
     */
    public static PurchaseManager instance;
    /** The coin packs, in the order of the shop's coin amounts. */
    public final String[] productIds = {"coins_2500", "coins_7000", "coins_30000"};
    public final String adRemoveId = "remove_ads";
    /**
     * Holds only the latest purchase caller; each purchase call overwrites it.
     */
    public PurchaseCallback listener;

    private final PurchaseObserver observer = new PurchaseObserver() {
        @Override
        public void handleInstall() {
        }

        @Override
        public void handleInstallError(Throwable e) {
            Gdx.app.error("IAP", "store not installed", e);
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            // Only a transaction for remove_ads fires the callback, once per matching transaction.
            // Coin packs returned by a restore grant nothing, and nothing fires while listener is
            // null.
            for (Transaction transaction : transactions) {
                if (adRemoveId.equals(transaction.getIdentifier()) && listener != null) listener.onPurchased();
            }
            // Runs after the loop whatever was found, including for an empty array, so the overlay
            // never stays up after a restore.
            GameAssets.instance.busyOverlay.setBusy(false);
        }

        @Override
        public void handleRestoreError(Throwable e) {
            showMessage("Error restoring");
            GameAssets.instance.busyOverlay.setBusy(false);
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            // Any successful buy fires the same callback, whether it was coins or ad removal, so
            // the callback has to know which id it asked for.
            if (listener != null) listener.onPurchased();
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            showMessage("Purchase failed");
        }

        @Override
        public void handlePurchaseCanceled() {
        }
    };

    public PurchaseManager() {
        // Without a store manager nothing is installed and the observer is never called.
        if (PurchaseSystem.hasManager()) {
            PurchaseManagerConfig config = new PurchaseManagerConfig();
            for (String id : productIds) config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(id));
            config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(adRemoveId));
            PurchaseSystem.install(observer, config);
        }
    }

    public void purchase(PurchaseCallback callback, String id) {
        // Set before the purchase call, so a result that arrives during that call already finds
        // the callback.
        listener = callback;
        PurchaseSystem.purchase(id);
    }

    /**
     * The index follows productIds: 0 is 2500 coins and 2 is 30000. An index outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getProductPrice(int index) {
        return getPrice(getInformation(productIds[index]));
    }

    public static Information getInformation(String id) {
        return PurchaseSystem.getInformation(id);
    }

    public static String getPrice(Information information) {
        return information.getLocalPricing();
    }

    public void showMessage(String message) {
        BugClimbGame.adBridge.showMessage(message);
    }
}
