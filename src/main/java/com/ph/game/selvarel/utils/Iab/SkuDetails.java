/*
 * Wraps one product's details JSON and reads each field on demand; a missing field comes back as
 * an empty string rather than null, and a malformed string throws at construction.
 */
package com.ph.game.selvarel.utils.Iab;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final JSONObject mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = new JSONObject(json);
	}

	public String getSku() {
		return mJson.optString("productId");
	}

	public String getType() {
		return mJson.optString("type");
	}

	public String getTitle() {
		return mJson.optString("title");
	}

	public String getDescription() {
		return mJson.optString("description");
	}

	public String getPrice() {
		return mJson.optString("price");
	}

	public String getPriceCurrencyCode() {
		return mJson.optString("price_currency_code");
	}
}
