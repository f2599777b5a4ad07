/*
 * Stand-in for the GP channel SDK (sign-in and billing), which cannot be had here. Init and
 * login succeed asynchronously on the main thread, login with a fresh token for this device's
 * account; uploaded player info and orders are kept; buy takes no money and answers unpaid;
 * exit asks in a dialog: quit (result code 1) or cancel (0).
 */
package com.flamingo.sdk.access;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GPApi {

	public final List<GPSDKPlayerInfo> uploadedPlayerInfo = new ArrayList<>();
	public final List<GPSDKGamePayment> orders = new ArrayList<>();
	private final String loginUin = String.valueOf(UUID.randomUUID().getLeastSignificantBits() >>> 1);
	private String loginToken;
	private Context context;

	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
		this.context = context;
		GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = 0;
		post(() -> obsv.onInitFinish(result));
	}

	public void login(Context context, IGPUserObsv obsv) {
		loginToken = UUID.randomUUID().toString();
		GPUserResult result = new GPUserResult();
		result.mErrCode = 0;
		post(() -> obsv.onFinish(result));
	}

	public String getLoginUin() {
		return loginUin;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
		uploadedPlayerInfo.add(playerInfo);
		GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
		result.mResultCode = 0;
		post(() -> obsv.onUploadFinish(result));
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		orders.add(payment);
		GPPayResult result = new GPPayResult();
		result.mErrCode = 1; // not paid
		post(() -> obsv.onPayFinish(result));
	}

	public void exit(IGPExitObsv obsv) {
		new AlertDialog.Builder(context)
				.setMessage("Quit the game?")
				.setPositiveButton("Quit", (dialog, which) -> exitFinish(obsv, 1))
				.setNegativeButton("Cancel", (dialog, which) -> exitFinish(obsv, 0))
				.show();
	}

	private void exitFinish(IGPExitObsv obsv, int resultCode) {
		GPExitResult result = new GPExitResult();
		result.mResultCode = resultCode;
		obsv.onExitFinish(result);
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
