/*
 * Runs in-app purchases through the Play Billing Library and reports results to the script layer
 * through CallbackJSHelper. A price lookup and a purchase share one path: getSKUInfos parses a
 * JSON array of SKUs, and sendRequestSKUListInfo queries their details. The details listener then
 * either reports prices or, when requestBuySKU has left a SKU pending, launches the billing flow
 * for it. Completed purchases come back through the PurchasesUpdatedListener set in initPurchase.
 * Each purchased item is sent to PurchaseVerify after a payload object is added to its JSON.
 */
package com.ph.game.selvarel.utils;

import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ph.game.selvarel.AppActivity;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseHelper {

	private BillingClient billingClient;

	private String requestSKUType = null;
	private String requestSKUBuy = null;
	/**
	 * Holds the SKU whose flow buySKU launched; every purchase update clears it, whatever the
	 * response code.
	 */
	private String sKUBuy = null;

	private String sessionId = null;
	private String userId = null;
	private String appId = null;


	private SecureRandom random = new SecureRandom();

	public PurchaseHelper() {
		initPurchase();
	}

	/**
	 * Builds the client with enablePendingPurchases and starts the connection. The connection
	 * callbacks only log, so a dropped connection is not restarted here.
	 */
	public void initPurchase() {
		billingClient = BillingClient.newBuilder(AppActivity.me)
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

						System.out.println("onPurchasesUpdated code ????? > "+ billingResult.getResponseCode());

						if(purchases == null) {
							System.out.println("purchases is nullll");
						} else {
							System.out.println("onPurchasesUpdated purchases ????? > "+ purchases.toString());
						}

						// Only OK and USER_CANCELED report back to JS. ITEM_ALREADY_OWNED just logs the
						// owned INAPP purchases, and any other code sends nothing.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
							// Each purchase in the update goes through handlePurchase; the OK
							// branch sends nothing itself.
							for (Purchase purchase : purchases) {
								handlePurchase(purchase);
							}


						} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
							// Handle an error caused by a user cancelling the purchase flow.
							CallbackJSHelper.responsePurchase(false, contentJSResponse(false, "Purchase is cancelled!"));
							Toast toast = Toast.makeText(AppActivity.me, "Purchase is cancelled.", Toast.LENGTH_LONG);
							toast.show();
						} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
							System.out.println("DCMN ITEM_ALREADY_OWNED");

							if(purchases != null) System.out.println("purchases size > "+ purchases.size());
							else System.out.println("purchases null");

							Toast toast = Toast.makeText(AppActivity.me, "ITEM_ALREADY_OWNED", Toast.LENGTH_LONG);
							toast.show();
							// The owned INAPP purchases are fetched synchronously, only logged,
							// and not reported to the script layer.
							Purchase.PurchasesResult getPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
							System.out.println("Purchase.PurchasesResult > "+ getPurchases.getPurchasesList().toString());
						}

						sKUBuy = null;
					}
				}).enablePendingPurchases().build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.
					System.out.println("The BillingClient is ready. You can query purchases here 123123123");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				System.out.println("Try to restart the connection on the next request to oogle Play by calling the startConnection() method");
			}
		});
	}



	/**
	 * An empty array or unparsable text leaves skuList null. The size() call for an empty array
	 * throws into the catch, and the script layer gets the event with data as the string "[]".
	 */
	public void getSKUInfos(String list, String eventType) {

		System.out.println("JAVA getSKUInfoList list = " + list);
		System.out.println("JAVA getSKUInfoList eventType = " + eventType);

		List<String> skuList = null;

		try {
			JSONArray arr = new JSONArray(list.toString());

			int length = arr.length();

			System.out.println("length arr > "+length);

			if (length > 0) {
				skuList = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					String sku = arr.getString(i);
					skuList.add(sku);
					System.out.println("skuList "+ i +  " >> "+ sku);
				}
			}

			// Stored for the details listener, which writes it as the event of the price response.
			requestSKUType = eventType;
			System.out.println("skuList sizer > "+skuList.size());

		} catch (Exception e) {
			skuList = null;
		}

		if(skuList == null) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("event", requestSKUType);
				obj.put("data", "[]");

				CallbackJSHelper.responseSKUInfos(obj.toString());
			} catch (Exception e) {
			}
			return;
		}

		System.out.println("skuList sizer 22 > "+skuList.size());
		sendRequestSKUListInfo(skuList);
	}

	/**
	 * Queries INAPP details only. The listener reads requestSKUBuy when the response arrives, not
	 * when the request is sent, to choose between buying and reporting prices.
	 */
	public void sendRequestSKUListInfo(List<String> skuList) {

		System.out.println("sendRequestSKUListInfo skuList size > "+skuList.size());

		SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
		skuDetailsParams.setSkusList(skuList)
				.setType(BillingClient.SkuType.INAPP);

		billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult,
													 List<SkuDetails> skuDetailsList) {
						// Process the result.

						System.out.println("onSkuDetailsResponse code ? "+ billingResult.getResponseCode());
						System.out.println("onSkuDetailsResponse skuDetailsList ? "+ String.valueOf(skuDetailsList));

						// On a non-OK code or a null list nothing reaches the script layer, and
						// any pending requestSKUBuy stays set.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

							// A pending buy request only looks up its own SKU and launches the flow
							if(requestSKUBuy != null) {

								System.out.println("onSkuDetailsResponse requestSKUBuy > "+ requestSKUBuy);
								System.out.println("onSkuDetailsResponse skuDetailsList size > "+ skuDetailsList.size());

								// Launches only the first matching SKU. If none matches, nothing
								// is launched, but the pending SKU is still cleared below.
								for (SkuDetails skuDetails : skuDetailsList) {
									System.out.println("onSkuDetailsResponse skuDetails.getSku() > "+ skuDetails.getSku());
									if(skuDetails.getSku().equals(requestSKUBuy)) {
										System.out.println("requestSKUBuy 2222 > "+ skuDetails.getSku());
										buySKU(skuDetails);

										break;
									}
								}

								requestSKUBuy = null;
							} else {
								try {
									JSONObject obj = new JSONObject();
									obj.put("event", requestSKUType);

									JSONArray arr = new JSONArray();

									for (SkuDetails skuDetails : skuDetailsList) {
										if (skuDetails != null) {
											JSONObject json = new JSONObject();
											json.put("item_id", skuDetails.getSku());
											json.put("price", skuDetails.getPrice());
											json.put("currency", skuDetails.getPriceCurrencyCode());
											json.put("symbol", "");
											arr.put(json);
										}
									}
									obj.put("data", arr);

									CallbackJSHelper.responseSKUInfos(obj.toString());
								} catch (Exception e) {}
							}
						}
					}
				});
	}

	/**
	 * Stores the ids for the later payload and reuses the price-lookup path with the SKU wrapped
	 * in brackets and an empty event type. The details listener then sees requestSKUBuy and starts
	 * the flow.
	 */
	public void requestBuySKU(String _sku, String sessionId, String uid, String appId) {
		requestSKUBuy = _sku;
		this.sessionId = sessionId;
		this.userId = uid;
		this.appId = appId;

		getSKUInfos("["+_sku+"]", "");


	}


	/**
	 * The launch result is only logged. The outcome arrives later in onPurchasesUpdated.
	 */
	public void buySKU(SkuDetails skuDetails) {
		sKUBuy = skuDetails.getSku();
		System.out.println("buySKU > "+skuDetails.getSku());
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuDetails)
				.build();

		BillingResult responseCode = billingClient.launchBillingFlow(AppActivity.me, flowParams);
		System.out.println("buySKU responseCode > "+responseCode.getResponseCode());
		if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			System.out.println("SHOW CONFIRM TO BUY...... ");
		}
	}

	/**
	 * Only PURCHASED items go on to verification; PENDING and any other states are left as they
	 * are.
	 */
	void handlePurchase(Purchase purchase) {
		System.out.println("handlePurchase ...getPurchaseState > "+purchase.getPurchaseState());
		// Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.

		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

			System.out.println("handlePurchase ...PURCHASED isAcknowledged > "+purchase.isAcknowledged());

			apiConfirmPurchase
					(purchase.getOriginalJson(), purchase.getSignature());
		} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

			// Here you can confirm to the user that they've started the pending
			// purchase, and to complete it, they should follow instructions that
			// are given to them. You can also choose to remind the user in the
			// future to complete the purchase if you detect that it is still
			// pending.

		}
	}

	/**
	 * Adds the payload object under "developerPayload" to the purchase JSON. If the data does not
	 * parse, the raw purchase string is sent unchanged, in both cases with the store signature.
	 */
	private void apiConfirmPurchase(String purchaseData, String signature) {
		JSONObject json = null;

		try {
			json = new JSONObject(purchaseData);
			JSONObject payloadObj = genaratePayload();
			json.put("developerPayload", payloadObj);
		} catch (Throwable t) {
		}

		String originalJson;
		if (json != null) {
			originalJson = json.toString();
		} else {
			originalJson = purchaseData;
		}

		new PurchaseVerify().execute(new String[]{originalJson, signature});

	}

	/**
	 * Uses the ids from the latest requestBuySKU, plus 130 random bits in base 32 (at most 26
	 * characters). A null id drops that key from the object.
	 */
	private JSONObject genaratePayload() {
		JSONObject json = new JSONObject();

		String randString = new BigInteger(130, random).toString(32);
		try {
			json.put("token", sessionId);
			json.put("uid", userId);
			json.put("app_id", appId);
			json.put("payload", randString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}


	/**
	 * Joins strings to build the reply; for example, false and "Purchase is cancelled!" give
	 * {"code":"false","message":"Purchase is cancelled!"}.
	 */
	private String contentJSResponse(Boolean code, String message) {
		return "{\"code\":\"" + code.toString() + "\",\"message\":\"" + message + "\"}";
	}

}
