/*
 * Runs in-app purchases through an IabHelper and reports results to the game's script layer
 * through CallbackJSHelper. The constructor starts the helper's setup, and a successful setup runs
 * an inventory query. getSKUInfos and requestBuySKU each post a task to a shared Handler. That
 * task either queries SKU details or launches the purchase flow. A purchase passes the
 * developer-payload check, is then consumed, and only after a successful consume is it handed to
 * PurchaseVerify with its original JSON and signature.
 */
package com.ph.game.selvarel.utils;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.ph.game.selvarel.AppActivity;
import com.ph.game.selvarel.utils.Iab.IabHelper;
import com.ph.game.selvarel.utils.Iab.IabResult;
import com.ph.game.selvarel.utils.Iab.Inventory;
import com.ph.game.selvarel.utils.Iab.Purchase;
import com.ph.game.selvarel.utils.Iab.SkuDetails;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseAIDL {

	public final static String PURCHASE_KEY_SICBO = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Static, so the listeners and all instances share one helper. destroy() sets it to null, and
	 * every listener and posted task checks for null and stops.
	 */
	public static IabHelper mHelper;

	/**
	 * The helper gets this code at launch and again through onActivityResult, so both sides must
	 * use the same value.
	 */
	private final static int RC_REQUEST = 10001;
	private AppActivity context;
	/**
	 * Static payload from the latest purchase launch in any instance; verifyDeveloperPayload
	 * compares each finished purchase against it.
	 */
	private static String strPayload = "";
	private String requestSKUType = null;
	private String requestSKUBuy = null;
	/**
	 * Set by getSKUInfos and cleared by the inventory listener after it reports. While it is null
	 * the listener sends nothing, which is what happens for the inventory query run at setup.
	 */
	List<String> requestSKUList = null;

	private String sessionId = null;
	private String userId = null;
	private String appId = null;

	public static Handler mHandler;

	public Runnable taskPurchase;

	/**
	 * Builds {"event": type, "data": [{item_id, price, currency, symbol}]} for each requested SKU
	 * that has details in the inventory and drops SKUs without details. A failed query sends
	 * nothing and leaves the request list in place.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			System.out.println("mGotInventoryListener onQueryInventoryFinished");
			if (mHelper == null) {
				return;
			}
			if (result.isFailure()) {
				return;
			}
			System.out.println("mGotInventoryListener onQueryInventoryFinished 1");
			if (requestSKUList != null) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("event", requestSKUType);

					JSONArray arr = new JSONArray();

					for (int i = 0; i < requestSKUList.size(); i++) {
						SkuDetails detail = inventory.getSkuDetails(requestSKUList.get(i));
						if (detail != null) {
							JSONObject json = new JSONObject();
							json.put("item_id", detail.getSku());
							json.put("price", detail.getPrice());
							json.put("currency", detail.getPriceCurrencyCode());
							json.put("symbol", "");
							arr.put(json);
						}
					}

					obj.put("data", arr);
					CallbackJSHelper.responseSKUInfos(obj.toString());
				} catch (Exception e) {

				}
				// Cleared even when building the JSON throws, so a later setup-time query cannot
				// resend this request.
				requestSKUList = null;
			}
		}
	};

	/**
	 * Every failure reports false to the script layer with a message; only a success that passes
	 * the payload check goes on to consumption.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			System.out.println("mPurchaseFinishedListener onIabPurchaseFinished");
			if (mHelper == null) {
				return;
			}
			System.out.println("mPurchaseFinishedListener onIabPurchaseFinished getResponse > " + result.getResponse());
			if (result.isFailure()) {
				// the user cancelled the purchase flow
				if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
					Toast toast = Toast.makeText(context, "Purchase is cancelled!", Toast.LENGTH_LONG);
					toast.show();
					CallbackJSHelper.responsePurchase(false,
							contentJSResponse(false, "Purchase is cancelled!"));
				} else {
					// Code 7 only adds log lines about whether a purchase object came back, then
					// takes the same error toast and callback as any other code.
					if (result.getResponse() == 7) {
						System.out.println("mPurchaseFinishedListener onIabPurchaseFinished BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
						if (purchase == null) {
							System.out.println("purchase is NULL");
						} else {
							System.out.println("purchase is NOT NULL");
						}
					}
					Toast toast = Toast.makeText(context, "Have an error code " + result.getResponse(),
							Toast.LENGTH_LONG);
					toast.show();
					CallbackJSHelper.responsePurchase(false, contentJSResponse(false, "Have an error "+ result.getResponse()));
				}
				return;
			}

			System.out.println("mPurchaseFinishedListener onIabPurchaseFinished 1");

			if (!verifyDeveloperPayload(purchase)) {
				Toast toast = Toast.makeText(context, "Purchase has an error.", Toast.LENGTH_LONG);
				toast.show();
				CallbackJSHelper.responsePurchase(false, contentJSResponse(false, "Purchase has an error."));
				return;
			}

			System.out.println("mPurchaseFinishedListener onIabPurchaseFinished 2");
			// Consumption starts only after the payload matches. The server-side verify waits for
			// the consume result.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			System.out.println("mConsumeFinishedListener onConsumeFinished");
			if (mHelper == null) {
				return;
			}
			// On success the unmodified purchase JSON and its signature go to PurchaseVerify; on
			// failure the script layer gets "IAB failed!".
			if (result.isSuccess()) {
				new PurchaseVerify().execute(
						new String[] { purchase.getOriginalJson(), purchase.getSignature() });
			} else {
				// handle error
				CallbackJSHelper.responsePurchase(false, contentJSResponse(false, "IAB failed!"));
			}
		}
	};

	private SecureRandom random = new SecureRandom();

	public PurchaseAIDL(AppActivity _context) {
		context = _context;
		initPurchase();
	}

	/**
	 * The no-argument Handler binds to the calling thread's looper, so the posted tasks run on the
	 * thread that built this object.
	 */
	private void initPurchase() {
		System.out.println("PurchaseAIDL initPurchase");
		mHandler = new Handler();

		mHelper = new IabHelper(context, PurchaseAIDL.PURCHASE_KEY_SICBO);
		mHelper.enableDebugLogging(false);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				try {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Toast toast = Toast.makeText(context, "Problem setting up in-app billing: ", Toast.LENGTH_SHORT);
						toast.show();
						return;
					}
					if (mHelper == null) {
						return;
					}
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					Toast toast = Toast.makeText(context, "Problem setting up in-app billing: ", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		System.out.println("PurchaseAIDL initPurchase DONE");
	}

	public void getSKUInfos(String list, String eventType) {

		System.out.println("PurchaseAIDL getSKUInfoList list = " + list);
		System.out.println("PurchaseAIDL getSKUInfoList eventType = " + eventType);

		// Reset first, so a parse failure cannot leave an earlier request list behind.
		requestSKUList = null;

		try {
			JSONArray arr = new JSONArray(list.toString());

			int length = arr.length();

			System.out.println("length arr > " + length);

			// An empty array leaves the list null; the size() call then throws, the catch keeps it
			// null, and the script layer gets the event with data as the string "[]".
			if (length > 0) {
				requestSKUList = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					String sku = arr.getString(i);
					requestSKUList.add(sku);
					System.out.println("skuList " + i + " >> " + sku);
				}
			}

			requestSKUType = eventType;
			System.out.println("skuList sizer > " + requestSKUList.size());

		} catch (Exception e) {
			requestSKUList = null;
		}

		if (requestSKUList == null) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("event", requestSKUType);
				obj.put("data", "[]");

				CallbackJSHelper.responseSKUInfos(obj.toString());
			} catch (Exception e) {
			}
			return;
		}

		System.out.println("skuList after > " + requestSKUList.toString());

		// If another async operation is in progress, the task does nothing and reports nothing. An
		// IllegalStateException shows a retry toast and calls flagEndAsync so later requests are
		// not blocked.
		taskPurchase = new Runnable() {
			@Override
			public void run() {
				System.out.println("taskPurchase run()");
				if (mHelper != null) {
					try {
						if (!mHelper.isAsyncInProgress()) {
							mHelper.queryInventoryAsync(true, requestSKUList, mGotInventoryListener);
						}
					} catch (IllegalStateException e) {
						Toast toast = Toast.makeText(context, "Please retry in a few seconds ...",
								Toast.LENGTH_SHORT);
						toast.show();
						mHelper.flagEndAsync();
					}
				}
			}
		};

		if (mHandler == null) {
			System.out.println("mHandler == null");
		} else {
			mHandler.postDelayed(taskPurchase, 0);
		}

	}

	/**
	 * Stores the ids that go into the payload. The purchase result arrives later through
	 * mPurchaseFinishedListener, after onActivityResult forwards the activity result.
	 */
	public void requestBuySKU(String _sku, String sessionId, String uid, String appId) {
		requestSKUBuy = _sku;
		this.sessionId = sessionId;
		this.userId = uid;
		this.appId = appId;

		System.out.println("PurchaseAIDL requestBuySKU sku = " + requestSKUBuy);
		System.out.println("PurchaseAIDL requestBuySKU sid = " + (this.sessionId != null ? "***" : "null"));
		System.out.println("PurchaseAIDL requestBuySKU uid = " + this.userId);
		System.out.println("PurchaseAIDL requestBuySKU appId = " + this.appId);

		taskPurchase = new Runnable() {
			@Override
			public void run() {
				if (mHelper != null) {
					try {
						if (!mHelper.isAsyncInProgress()) {
							// The payload is generated just before launch and kept in strPayload
							// so the purchase listener can match the returned purchase against it.
							strPayload = genaratePayLoad(PurchaseAIDL.this.sessionId, userId, PurchaseAIDL.this.appId);
							mHelper.launchPurchaseFlow(context,
									_sku, RC_REQUEST,
									mPurchaseFinishedListener, strPayload);
						}
					} catch (IllegalStateException e) {
						Toast toast = Toast.makeText(context, "Please retry in a few seconds.",
								Toast.LENGTH_SHORT);
						toast.show();
						mHelper.flagEndAsync();
					}
				}
			}
		};

		if (mHandler == null) {
			System.out.println("mHandler == null");
		} else {
			mHandler.postDelayed(taskPurchase, 0);
		}
	}

	/**
	 * The hosting activity must forward its results here, or the purchase listener is never
	 * called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void destroy() {
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Accepts a purchase only when its payload equals the latest launch payload, ignoring case; a
	 * null purchase fails.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		if (p == null) {
			return false;
		}
		String payload = p.getDeveloperPayload();
		if (payload.equalsIgnoreCase(strPayload)) {
			return true;
		}
		return false;
	}

	/**
	 * Adds 130 random bits written in base 32, at most 26 characters, so each launch gets a
	 * distinct payload. With org.json, a null id makes put remove that key, so the key is left
	 * out.
	 */
	private String genaratePayLoad(String sessionId, String uid, String appId) {
		JSONObject json = new JSONObject();

		String randString = new BigInteger(130, random).toString(32);
		try {
			json.put("token", sessionId);
			json.put("uid", uid);
			json.put("app_id", appId);
			json.put("payload", randString);
		} catch (Exception e) {
		}

		return json.toString();
	}

	/**
	 * Builds the message by joining strings; for example, false and "IAB failed!" give
	 * {"code":"false","message":"IAB failed!"}.
	 */
	private String contentJSResponse(Boolean code, String message) {
		return "{\"code\":\"" + code.toString() + "\",\"message\":\"" + message + "\"}";
	}

}
