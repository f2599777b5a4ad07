/* Stand-in for the GP channel SDK (sign-in and billing), which cannot be had here. */
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
	public String mItemName;
	public String mPaymentDes;
	public float mItemPrice;
	public int mItemCount;
	public Activity mCurrentActivity;
	public String mSerialNumber;
	public String mItemId;
	public String mReserved;
	public String mPlayerId;
	public String mServerName;
	public String mServerId;
	public float mRate;
	public String mPlayerNickName;
}
