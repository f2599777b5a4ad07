/*
 * Parses a charge record from JSON and passes its six fields to TalkingData's onChargeRequest; a
 * missing key or a non-numeric amount raises JSONException, which is printed, and then nothing is
 * reported.
 */
package com.telderia.tank;

import com.tendcloud.tenddata.TDGAVirtualCurrency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the game's charges to TalkingData.
 */
public class TKGame {

	public static void onChargeRequest(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			TDGAVirtualCurrency.onChargeRequest(obj.getString("orderId"),
					obj.getString("iapId"), obj.getDouble("currencyAmount"),
					obj.getString("currencyType"),
					obj.getDouble("virtualCurrencyAmount"),
					obj.getString("paymentType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
