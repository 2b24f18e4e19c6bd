/*
 * Checks the billing interface binding under Robolectric. Store answers every
 * BillingService.BillingServiceStub call with a value computed from its arguments, so each
 * assertion shows both that the arguments reached the stub and that the reply came back.
 */
package com.c.a.a;

import android.os.Bundle;
import android.os.IBinder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    /** A billing service that answers from its arguments. */
    private static final class Store extends BillingService.BillingServiceStub {
        @Override
        public boolean isAuthenticated(boolean verbose) {
            // Echoes its argument so a boolean round trip can be checked.
            return verbose;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // The reply is 3 plus the length of "package" (7) plus the length of "inapp" (5),
            // which is 15.
            return apiVersion + packageName.length() + type.length();
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle bundle) {
            Bundle reply = new Bundle();
            reply.putString("sku", bundle.getString("sku") + "@" + type);
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // getBuyIntent and getPurchases are not exercised by the test.
            return null;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return null;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return purchaseToken.length();
        }

        @Override
        public IBinder asBinder() {
            // The stub serves as its own binder, and asInterface receives it as that binder.
            return this;
        }
    }

    @Test
    public void callsThroughTheInterfaceReachTheStubAndItsRepliesComeBack() throws Exception {
        Store store = new Store();
        BillingService service = BillingService.BillingServiceStub.asInterface(store);
        Bundle query = new Bundle();
        query.putString("sku", "coins");

        // asInterface returned a different object from Store, so the calls below go through that
        // object rather than straight to the stub.
        assertNotSame(store, service);
        assertEquals(3 + 7 + 5, service.isBillingSupported(3, "package", "inapp"));
        assertEquals("coins@inapp", service.getSkuDetails(3, "package", "inapp", query).getString("sku"));
        // The length of "token" is 5.
        assertEquals(5, service.consumePurchase(3, "package", "token"));
        assertEquals(true, service.isAuthenticated(true));
    }
}
