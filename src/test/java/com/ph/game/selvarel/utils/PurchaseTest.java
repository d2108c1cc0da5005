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
import java.util.List;
import java.util.function.BiConsumer;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTestBase {
    private static String iap(boolean ok, String msg) {
        return "TT.Gb.onIAPCallback(\"" + ok + "\",\"{'code':'" + ok + "','message':'" + msg + "'}\")";
    }

    private static void is(String script, String toast) {
        assertEquals(asList(script), scripts());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    private static String take() {
        List<String> s;
        for (int i = 0; (s = scripts()).isEmpty() && i < 50; i++) ;
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return String.join("|", s);
    }

    // A.15, A.17 SKU list rules
    @Test
    public void skuListRules() {
        AppActivity a = start(AppActivity.class);
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        String r = "TT.Utils.responseInfoItemsFromStore(\"{'event':";
        for (BiConsumer<String, String> g : asList((BiConsumer<String, String>) a.purchaseAIDL::getSKUInfos, a.purchaseHelper::getSKUInfos)) {
            g.accept("[\"a\",\"zz\"]", "e1");
            assertEquals(r + "'e1','data':[{'item_id':'a','price':'$1.00','currency':'USD','symbol':''}]}\")", take());
            g.accept("[", "e2");
            assertEquals(r + "'e1','data':'[]'}\")", take());
            g.accept("[]", "e3");
            assertEquals(r + "'e3','data':'[]'}\")", take());
        }
    }

    // A.16 cancel, errors, payload, consume
    @Test
    public void purchaseFailuresReachScript() throws Exception {
        AppActivity a = start(AppActivity.class);
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        JSCaller.requestPurchase("a", "s", "u", "1");
        settle();
        ShadowActivity.IntentSenderRequest q = shadowOf(a).getLastIntentSenderRequest();
        Intent d = BillingServiceStandIn.answerBuyScreen(false);
        shadowOf(a).callOnActivityResult(q.requestCode, BillingServiceStandIn.resultCodeOf(d), d);
        is(iap(false, "Purchase is cancelled!"), "Purchase is cancelled!");
        JSCaller.requestPurchase("zz", "s", "u", "1");
        is(iap(false, "Have an error 4"), "Have an error code 4");
        PurchaseAIDL p = a.purchaseAIDL;
        Purchase bad = new Purchase("{\"productId\":\"a\",\"purchaseToken\":\"t\",\"developerPayload\":\"x\"}", "s");
        assertFalse(p.verifyDeveloperPayload(bad) || p.verifyDeveloperPayload(null));
        p.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, ""), bad);
        is(iap(false, "Purchase has an error."), "Purchase has an error.");
        p.mConsumeFinishedListener.onConsumeFinished(bad, new IabResult(8, ""));
        assertEquals(iap(false, "IAB failed!"), take());
    }

    private static void verify(String data, String reply) {
        new PurchaseVerify().execute(data, "s");
        assertEquals(reply, take());
    }

    // A.17 cancel, pending; A.16 PurchaseVerify replies
    @Test
    public void paymentReplies() throws Exception {
        AppActivity a = start(AppActivity.class);
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        a.purchaseHelper.requestBuySKU("a", "s", "u", "1");
        is(iap(false, "Purchase is cancelled!"), "Purchase is cancelled.");
        a.purchaseHelper.handlePurchase(new com.android.billingclient.api.Purchase("{\"purchaseState\":4}", "s"));
        String r = "TT.Gb.onIAPCallback(\"";
        verify("", r + "false\",\"{'code':'invalid','message':'missing receipt'}\")");
        standin.PaymentServer.setAccepting(true);
        verify("{}", r + "true\",\"{'code':'completed','message':'receipt accepted'}\")");
        standin.PaymentServer.setAccepting(false);
        verify("{}", r + "false\",\"{'code':'refused','message':'receipt refused'}\")");
        String url = System.getProperty("payment.url");
        System.setProperty("payment.url", "http://127.0.0.1:1/payment");
        try {
            verify("{}", iap(false, "End of input at character 0 of "));
        } finally {
            System.setProperty("payment.url", url);
        }
    }
}
