/*
 * Drives IabHelper against the BillingServiceStandIn that GameTestBase binds: setup, a purchase
 * flow up to handleActivityResult, the busy flag shared by async operations, signature checks with
 * a fresh RSA key, and store error codes. Listeners write the latest IabResult and Purchase into
 * one-element arrays, since lambdas can't assign local variables, and the tests read them after
 * settle(). The second test shows setup reporting response 3 when the store service is missing or
 * can't be bound.
 */
package com.ph.game.selvarel.utils.Iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import com.android.vending.billing.BillingServiceStandIn;
import com.ph.game.selvarel.GameTestBase;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IabHelperTest extends GameTestBase {
    /**
     * Every listener in this class writes here; tests set it to null before a step whose result
     * must be new.
     */
    private final IabResult[] r = new IabResult[1];
    private final Purchase[] got = new Purchase[1];

    /**
     * The setup result arrives later, on the main looper or after background work, so settle()
     * must run before r[0] is read.
     */
    private IabHelper setUp(String key) {
        IabHelper h = new IabHelper(app, key);
        h.startSetup(x -> r[0] = x);
        settle();
        return h;
    }

    private void buy(IabHelper h, Activity a, String sku) {
        // Request code 7 and payload "pl"; the listener keeps both the result and the purchase.
        h.launchPurchaseFlow(a, sku, 7, (x, p) -> { r[0] = x; got[0] = p; }, "pl");
    }

    // signature check, busy state, foreign result, store errors
    @Test
    public void purchaseRules() throws Exception {
        KeyPair k = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key, Base64 without line breaks, becomes the helper's key for checking
        // signatures.
        String pub = Base64.encodeToString(k.getPublic().getEncoded(), Base64.NO_WRAP);
        IabHelper h = setUp(pub);
        assertEquals(0, r[0].getResponse());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        BillingServiceStandIn.setPays(true);
        buy(h, a, "a");
        // The buy screen is started as an IntentSender with the request code passed to
        // launchPurchaseFlow.
        assertEquals(7, shadowOf(a).getLastIntentSenderRequest().requestCode);
        Intent d = BillingServiceStandIn.answerBuyScreen(true);
        // Code 8 belongs to another request, so the helper returns false and its flow stays open.
        assertFalse(h.handleActivityResult(8, Activity.RESULT_OK, d));
        // While that flow is open the helper is busy, so a second async operation throws.
        assertThrows(IllegalStateException.class, () -> h.queryInventoryAsync(null));
        r[0] = null;
        // The matching code is handled; the signature the store gives does not verify against this
        // key, so the result is -1003 though the purchase is still passed on.
        assertTrue(h.handleActivityResult(7, BillingServiceStandIn.resultCodeOf(d), d));
        assertEquals(-1003, r[0].getResponse());
        String json = d.getStringExtra("INAPP_PURCHASE_DATA");
        assertEquals("a", got[0].getSku());
        // Signing the same purchase JSON with the private key by SHA1withRSA gives a signature
        // that verifyPurchase accepts; flag 0 lets the Base64 text wrap.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(k.getPrivate());
        s.update(json.getBytes("UTF-8"));
        assertTrue(IabHelper.verifyPurchase(pub, json, Base64.encodeToString(s.sign(), 0)));
        // An sku the store doesn't know fails at once with response 4, and no buy screen is
        // awaited.
        buy(h, a, "zz");
        assertEquals(4, r[0].getResponse());
        // queryInventoryAsync sets the busy flag; flagEndAsync clears it by hand, and settle()
        // then lets the query's background work end.
        h.queryInventoryAsync(null);
        assertTrue(h.isAsyncInProgress());
        h.flagEndAsync();
        assertFalse(h.isAsyncInProgress());
        settle();
        // Consuming a purchase whose token the store never issued ends with response 8.
        h.consumeAsync(new Purchase("{\"productId\":\"a\",\"purchaseToken\":\"no\"}", "s"), (p, x) -> r[0] = x);
        settle();
        assertEquals(8, r[0].getResponse());
    }

    // billing setup without the store
    @Test
    public void setupFailsWithoutService() {
        // Binding to the store's package now gives a null service, and setup reports 3.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "B"), null);
        setUp("k");
        assertEquals(3, r[0].getResponse());
        r[0] = null;
        // The bind action itself can't be bound, so bindService fails and setup again reports 3.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        setUp("k");
        assertEquals(3, r[0].getResponse());
    }
}
