/*
 * Posts the receipt off the main thread and passes the outcome to CallbackJSHelper from
 * onPostExecute.
 */
package com.ph.game.selvarel.utils;

import android.os.AsyncTask;

import com.selvarel.gamecard5.util.JsonHelper;

import org.json.JSONObject;

/** Sends a consumed purchase's receipt to the payment server and tells the script the outcome. */
public class PurchaseVerify extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... arg) {
		// arg[0] is the purchase JSON and arg[1] its signature, in postPayment's order.
		return JsonHelper.postPayment("android", arg[0], arg[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// An empty reply from postPayment fails to parse and lands in the catch, which reports
			// failure with the exception's message; only a code of exactly "completed" counts as
			// accepted.
			JSONObject jsonObj = new JSONObject(result);
			String code = jsonObj.getString("code");
			System.out.println("PurchaseVerify code: " + code + ", message: " + jsonObj.optString("message"));
			CallbackJSHelper.responsePurchase(code.equals("completed"), result);
		} catch (Exception e) {
			CallbackJSHelper.responsePurchase(false, "{\"code\":\"false\",\"message\":\"" + e.getMessage() + "\"}");
		}
	}
}
