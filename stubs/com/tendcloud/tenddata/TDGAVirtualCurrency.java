/*
 * Stand-in for the TalkingData game analytics SDK's charge records: it keeps what it would
 * report in TalkingDataGA.reported, and sends nothing.
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		TalkingDataGA.reported.add("onChargeRequest " + orderId + " " + iapId + " "
				+ currencyAmount + " " + currencyType + " " + virtualCurrencyAmount + " "
				+ paymentType);
	}
}
