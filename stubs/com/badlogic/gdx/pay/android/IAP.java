// Stand-in for the gdx-pay Android store backend (the class PurchaseSystem looks up on Android): answers unpaid; only a test may mark products paid.
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class IAP implements PurchaseManager {
    /** Test hook: only a test adds product ids here; purchase and restore then report them as paid. */
    public static final Set<String> paid = new HashSet<String>();

    private PurchaseObserver observer;

    /** On Android, PurchaseSystem finds this class by name and calls this by reflection. */
    public static void setup() {
        PurchaseSystem.setManager(new IAP());
    }

    @Override
    public String storeName() {
        return "StandIn";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        // Always succeeds at once and ignores config; the real backend reports install only after
        // reaching the store, and can report an install error.
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (paid.contains(identifier)) {
            observer.handlePurchase(transaction(identifier));
        } else {
            observer.handlePurchaseError(new GdxPayException("Purchase not completed: " + identifier));
        }
    }

    @Override
    public void purchaseRestore() {
        Transaction[] transactions = new Transaction[paid.size()];
        int i = 0;
        for (String identifier : paid) {
            transactions[i++] = transaction(identifier);
        }
        observer.handleRestore(transactions);
    }

    /** No price is known. */
    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        // Stamped now on each call, unlike a store record's original purchase time.
        transaction.setPurchaseTime(new Date());
        return transaction;
    }
}
