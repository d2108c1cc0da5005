/*
 * Tests the purchase code in utils as AppActivity wires it: JSCaller.requestPurchase and
 * purchaseAIDL on one side, purchaseHelper on the other, sku list replies, and PurchaseVerify.
 * Every outcome is read as a TT.Gb.onIAPCallback script, and some also as a toast. Purchases from
 * BillingServiceStandIn fail signature checking, so the tests call the finished listener directly
 * with an OK result; from there PaymentServer's accepting flag decides between a completed and a
 * refused reply. Each test starts AppActivity through GameTestBase, which resets the store and
 * sets the server to refuse.
 */
package com.ph.game.selvarel.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.android.vending.billing.BillingServiceStandIn;
import com.ph.game.selvarel.AppActivity;
import com.ph.game.selvarel.GameTestBase;
import com.ph.game.selvarel.utils.Iab.IabResult;
import com.ph.game.selvarel.utils.Iab.Purchase;
import java.util.function.BiConsumer;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.PaymentServer;

public class PurchaseTest extends GameTestBase {
    private static final String IAP = "TT.Gb.onIAPCallback(\"";

    /**
     * Builds the reply for the app's own outcomes, where code mirrors the flag: iap(false, "x")
     * gives TT.Gb.onIAPCallback("false","{'code':'false','message':'x'}"). Server replies use
     * 'completed' or 'refused' instead.
     */
    private static String iap(boolean ok, String msg) {
        return IAP + ok + "\",\"{'code':'" + ok + "','message':'" + msg + "'}\")";
    }

    /**
     * Asks for the purchase as a script would, settles so the buy screen is launched, answers it,
     * and feeds the answer back under the same request code. The returned intent carries the
     * purchase data and signature.
     */
    private static Intent buy(AppActivity a, String sku, boolean ok) {
        JSCaller.requestPurchase(sku, "s", "u", "p");
        settle();
        ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        Intent d = BillingServiceStandIn.answerBuyScreen(ok);
        shadowOf(a).callOnActivityResult(r.requestCode, BillingServiceStandIn.resultCodeOf(d), d);
        return d;
    }

    /** A paid purchase: the store signs with no Google key, so the helper refuses it (-1003). */
    private static Purchase paid(AppActivity a, String sku) throws Exception {
        Intent d = buy(a, sku, true);
        // The script and the toast word the error differently: "error -1003" against "error code
        // -1003".
        assertEquals(asList(iap(false, "Have an error -1003")), await());
        assertEquals("Have an error code -1003", ShadowToast.getTextOfLatestToast());
        return new Purchase(d.getStringExtra("INAPP_PURCHASE_DATA"), d.getStringExtra("INAPP_DATA_SIGNATURE"));
    }

    @Test
    public void purchase() throws Exception {
        AppActivity a = start(AppActivity.class);
        // Three products, so each paid purchase below gets an sku of its own.
        for (String sku : asList("a", "b", "c")) {
            BillingServiceStandIn.addProduct(sku, sku, "", "$1.00", "USD");
        }
        // Declining the buy screen ends in the cancelled reply and a matching toast.
        buy(a, "a", false);
        assertEquals(asList(iap(false, "Purchase is cancelled!")), await());
        assertEquals("Purchase is cancelled!", ShadowToast.getTextOfLatestToast());
        // From here the buy screen completes payment.
        BillingServiceStandIn.setPays(true);
        // Behind the signature check: each purchase is handed on as a verified one.
        IabResult ok = new IabResult(0, "");
        Purchase older = paid(a, "a"), p = paid(a, "b");
        // Handed on while the server is not accepting, the older purchase ends in the generic
        // error reply.
        a.purchaseAIDL.mPurchaseFinishedListener.onIabPurchaseFinished(ok, older);
        assertEquals(asList(iap(false, "Purchase has an error.")), await());
        PaymentServer.setAccepting(true);
        // With the server accepting, the reply carries the server's completed code and message.
        a.purchaseAIDL.mPurchaseFinishedListener.onIabPurchaseFinished(ok, p);
        assertEquals(asList(IAP + "true\",\"{'code':'completed','message':'receipt accepted'}\")"), await());
        PaymentServer.setAccepting(false);
        a.purchaseAIDL.mPurchaseFinishedListener.onIabPurchaseFinished(ok, paid(a, "c"));
        // Back to refusing, the reply now carries the server's refused code rather than the
        // generic error.
        assertEquals(asList(IAP + "false\",\"{'code':'refused','message':'receipt refused'}\")"), await());
    }

    // a list that doesn't parse, or is empty, gets an empty reply
    @Test
    public void skuListRules() {
        AppActivity a = start(AppActivity.class);
        // Expected reply: data is the quoted string '[]', not a JSON array, and event names the
        // request.
        String r = "TT.Utils.responseInfoItemsFromStore(\"{'event':'e1','data':'[]'}\")";
        // Both getSKUInfos methods are checked with the same inputs; the cast gives asList a type
        // for the method references.
        for (BiConsumer<String, String> g : asList((BiConsumer<String, String>) a.purchaseAIDL::getSKUInfos, a.purchaseHelper::getSKUInfos)) {
            g.accept("[]", "e1");
            assertEquals(asList(r), await());
            // A list that doesn't parse keeps the event of the request before.
            g.accept("[", "e2");
            // So the reply still names e1 after the e2 request.
            assertEquals(asList(r), await());
        }
    }

    // consume failure; Play Billing cancel, pending; PurchaseVerify with no payment server
    @Test
    public void purchaseErrorPaths() throws Exception {
        AppActivity a = start(AppActivity.class);
        Purchase p = new Purchase("{\"productId\":\"a\",\"purchaseToken\":\"t\"}", "s");
        // A consume that fails with response 8 ends in the IAB failed reply.
        a.purchaseAIDL.mConsumeFinishedListener.onConsumeFinished(p, new IabResult(8, ""));
        assertEquals(asList(iap(false, "IAB failed!")), await());
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        // In this test the store hasn't been told to pay, so the purchaseHelper flow is cancelled;
        // its toast ends with a period, unlike the script message.
        a.purchaseHelper.requestBuySKU("a", "s", "u", "1");
        assertEquals(asList(iap(false, "Purchase is cancelled!")), await());
        assertEquals("Purchase is cancelled.", ShadowToast.getTextOfLatestToast());
        // A purchase in state 4 sends no script.
        a.purchaseHelper.handlePurchase(new com.android.billingclient.api.Purchase("{\"purchaseState\":4}", "s"));
        assertEquals(asList(), await());
        String url = System.getProperty("payment.url");
        // Points payment.url at port 1 on the local host; the finally block puts the old value
        // back.
        System.setProperty("payment.url", "http://127.0.0.1:1/payment");
        try {
            new PurchaseVerify().execute("{}", "s");
            // The message is org.json's error for parsing an empty string, passed on as it is.
            assertEquals(asList(iap(false, "End of input at character 0 of ")), await());
        } finally {
            System.setProperty("payment.url", url);
        }
    }
}
