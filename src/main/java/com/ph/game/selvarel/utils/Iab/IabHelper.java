/*
 * Wraps the Play Store's in-app billing v3 service for one-time ("inapp") items. startSetup binds
 * the service and asks whether billing v3 is supported, and only a zero answer marks the helper
 * set up. After that, each purchase, inventory query or consume passes through flagStartAsync,
 * which refuses a second operation until flagEndAsync clears the flag. A purchase leaves the flag
 * set while the store's screen is up; handleActivityResult, fed from the activity's result, clears
 * it and reports the verified Purchase. Inventory queries and consumes run on a new thread and
 * post their results back to the main thread through finishOnMain, and dispose unbinds and drops
 * pending setup and background callbacks.
 */
package com.ph.game.selvarel.utils.Iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing v3 helper: binds the Play Store's billing service and runs one operation at a
 * time.
 */
public class IabHelper {
	/**
	 * Store response 3, also used here when the binder yields no service interface or the bind
	 * itself fails.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Codes this helper raises itself (remote failure, malformed bundle, bad signature and so on);
	 * they are nonzero, so IabResult treats them as failures just like a nonzero store code.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * The only item type this helper queries, buys and consumes; subscriptions are never
	 * requested.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Carries results of worker-thread queries and consumes back to the main looper.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebug;
	/**
	 * True only after the service answered 0 to isBillingSupported; flagStartAsync requires it.
	 */
	private boolean mSetupDone;
	/**
	 * Set by dispose and never cleared; a late service connection and posted results check it and
	 * do nothing.
	 */
	private boolean mDisposed;
	/**
	 * Whether bindService succeeded, so dispose unbinds only a real binding.
	 */
	private boolean mBound;
	/**
	 * Written by the service connection and read on worker threads by queries and consumes, hence
	 * volatile; null after disconnect or dispose.
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mConnection;
	/**
	 * Set in flagStartAsync and cleared by flagEndAsync; it allows one operation at a time.
	 */
	private boolean mAsyncInProgress;
	private String mAsyncOperation = "";
	/**
	 * Remembered by launchPurchaseFlow together with mPurchaseListener so handleActivityResult can
	 * recognise the store's answer; a null listener means no purchase is waiting.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	private void logDebug(String msg) {
		if (mDebug) {
			System.out.println("IabHelper " + msg);
		}
	}

	/**
	 * Throws only if setup already succeeded. On a successful bind the listener is called later
	 * from onServiceConnected; on a failed bind it is called at once.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				if (mDisposed) {
					return;
				}
				// asInterface returns null for a null binder, which is reported as billing
				// unavailable below.
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					if (mService == null) {
						response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
					} else {
						// Asks whether API version 3 supports one-time items for this package; 0
						// means supported.
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Any nonzero answer, including the remote-exception code, leaves mSetupDone
				// false, so every later operation throws in flagStartAsync.
				mSetupDone = response == 0;
				logDebug("Billing service connected, response " + response);
				if (listener != null) {
					if (mSetupDone) {
						listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
					} else {
						listener.onIabSetupFinished(new IabResult(response,
								"Error checking for billing v3 support."));
					}
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the interface is cleared; mSetupDone and mBound keep their values.
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package limits the bind to the Play Store app's billing service.
		intent.setPackage("com.android.vending");
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		if (!mBound && listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * mDisposed is never reset, so after this a new helper is needed; a later startSetup would
	 * bind but onServiceConnected would return early.
	 */
	public void dispose() {
		if (mBound) {
			mContext.unbindService(mConnection);
		}
		mBound = false;
		mDisposed = true;
		mSetupDone = false;
		mService = null;
		mConnection = null;
		mPurchaseListener = null;
	}

	public boolean isAsyncInProgress() {
		return mAsyncInProgress;
	}

	/**
	 * Public, and it clears the flag whether or not an operation is running; handleActivityResult,
	 * the purchase error path and finishOnMain all call it.
	 */
	public void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	/**
	 * Throws rather than queuing, so a caller must wait for the previous listener or check
	 * isAsyncInProgress first.
	 */
	private void flagStartAsync(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	/** Ends the async operation and runs the report on the main thread, unless disposed by then. */
	private void finishOnMain(final Runnable report) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery time, so a dispose between the worker
				// finishing and this post drops the result.
				if (mDisposed) {
					return;
				}
				flagEndAsync();
				report.run();
			}
		});
	}

	/**
	 * On success this returns as soon as the store's screen is launched, leaving the async flag
	 * set; the outcome arrives later through handleActivityResult. On a failure the flag is
	 * cleared and the listener is told right away with a null purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			// extraData is sent with the buy request as its developer payload, which Purchase
			// later reads back from the purchase JSON.
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A missing RESPONSE_CODE counts as 0; see responseCode.
			int response = responseCode(buy);
			if (response != 0) {
				result = new IabResult(response, "Unable to buy item");
			} else {
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// The empty fill-in Intent and zero flags send the store's PendingIntent
				// unchanged.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		mPurchaseListener = null;
		flagEndAsync();
		if (listener != null) {
			listener.onIabPurchaseFinished(result, null);
		}
	}

	/**
	 * Returns false for results that don't belong to the pending purchase (another request code,
	 * or no purchase waiting), so the activity can handle them itself. Once a result matches, the
	 * listener and flag are cleared before any callback, so the listener may start a new
	 * operation.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// The result code and the store's RESPONSE_CODE are judged together. RESULT_OK with
		// response 0 is a purchase, RESULT_CANCELED is a cancel whatever the response, and
		// RESULT_OK with response 7 falls to the store-error branch.
		int response = responseCode(data.getExtras());
		if (resultCode == Activity.RESULT_OK && response == 0) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			Purchase purchase;
			try {
				purchase = new Purchase(json, signature);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
				return true;
			}
			// Verification uses the raw JSON string, since the signature covers exactly those
			// bytes; on failure the parsed purchase is still passed so the caller can see its sku.
			if (!verifyPurchase(mSignatureBase64, json, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
			} else {
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (response != 0) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else {
			// Reached only for a result code other than OK or CANCELED together with a zero
			// response.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * With moreSkus null or empty no details are fetched, even when querySkuDetails is true, so
	 * the one-argument form never fetches details.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		// Both service calls block, so they run on a new thread; inv is filled there and reaches
		// the main thread only through finishOnMain.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				int response;
				try {
					response = queryPurchases(inv);
					// Details are fetched only when the owned-purchase query returned 0.
					if (response == 0 && querySkuDetails) {
						response = querySkuDetails(inv, moreSkus);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result;
				if (response == 0) {
					result = new IabResult(0, "Inventory refresh successful.");
				} else {
					result = new IabResult(response, "Error refreshing inventory.");
				}
				finishOnMain(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onQueryInventoryFinished(result, inv);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through owned items until the store sends no continuation token or an empty one. Data
	 * and signatures are paired by index, and a purchase whose signature fails is left out rather
	 * than failing the query.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = responseCode(owned);
			if (response != 0) {
				return response;
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (data == null || signatures == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < data.size(); i++) {
				if (verifyPurchase(mSignatureBase64, data.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
				} else {
					System.out.println("IabHelper Purchase signature verification failed, not adding item: "
							+ data.get(i));
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return 0;
	}

	/**
	 * Asks for all given ids in one request, copied into the ArrayList the Bundle needs.
	 */
	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		if (skus == null || skus.isEmpty()) {
			return 0;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		// A missing DETAILS_LIST together with a zero or absent response code is treated as a bad
		// response rather than as success.
		if (list == null) {
			int response = responseCode(details);
			if (response != 0) {
				return response;
			}
			return IABHELPER_BAD_RESPONSE;
		}
		for (String json : list) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return 0;
	}

	/**
	 * A purchase with an empty token fails without calling the service; otherwise the store's
	 * consume code becomes the result, and the listener gets back the same Purchase object.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = purchase.getToken();
				IabResult result;
				if (TextUtils.isEmpty(token)) {
					result = new IabResult(IABHELPER_MISSING_TOKEN,
							"PurchaseInfo is missing token for sku " + purchase.getSku());
				} else {
					try {
						int response = mService.consumePurchase(3, mContext.getPackageName(), token);
						if (response == 0) {
							result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
						} else {
							result = new IabResult(response, "Error consuming sku " + purchase.getSku());
						}
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
					}
				}
				final IabResult consumeResult = result;
				finishOnMain(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onConsumeFinished(purchase, consumeResult);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * A null bundle, or an absent or non-numeric RESPONSE_CODE, reads as 0 (success); Number
	 * covers both Integer and Long values.
	 */
	private static int responseCode(Bundle b) {
		if (b == null) {
			return 0;
		}
		Object o = b.get("RESPONSE_CODE");
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return 0;
	}

	/** Checks the store's SHA1withRSA signature of the purchase JSON against the app's public key. */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Any empty argument fails, and so does any decode, key or signature exception, which is
		// printed rather than thrown.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The data is checked as its UTF-8 bytes, so the JSON string must be exactly what the
			// store sent.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			System.out.println("IabHelper Signature verification failed: " + e);
			return false;
		}
	}
}
