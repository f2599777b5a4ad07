/*
 * Connects the game to the SDK reached through GPApiFactory.getGPApi() for initialisation, login,
 * payment and player-info uploads, and passes results back to Lua. All state is static. setContext
 * must run first, because every method that posts work uses context. The init callback sets
 * mIsInitSuc on success, and login needs it. setUserInfo, userLevelUp and creatRole each store the
 * latest player JSON in userObj. pay reads its role id, name and zone from userObj, so one of
 * those three must have parsed first. SDK calls are posted to the UI thread, while callbackOnGL
 * answers Lua on the GL thread.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Intent;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	/**
	 * The activity that UI and GL work is posted to, set by setContext from Main.onCreate.
	 */
	static Cocos2dxActivity context;
	public static Integer luaFunctionId_pay;
	public static Integer luaFunctionId_login;
	/**
	 * Returned to Lua by getType; Main passes the same text as the channel in TalkingDataGA.init.
	 */
	final static String type = "chhjfc_gp_client";
	/**
	 * Rebuilt by each pay call, so it only holds the most recent order.
	 */
	static String orderId = null;
	/**
	 * Starts true, so it reads as initialised before any callback arrives. Main.onDestroy clears
	 * it and a success code from the init callback sets it back.
	 */
	public static boolean isSDKInited = true; // 判断是否初始化成功
	/**
	 * Set true only by an init callback with code 0; while false, login posts nothing to the SDK.
	 */
	static boolean mIsInitSuc = false;
	static boolean isLogin = false;
	/**
	 * Latest player JSON from setUserInfo, userLevelUp or creatRole; pay reads roleId, roleName
	 * and zoneName from it.
	 */
	static JSONObject userObj;
	private static String APP_ID = "YOUR_APP_ID";
	private static String APP_KEY = "YOUR_APP_KEY";

	private static IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
			// Code 0 sets both flags; any other code leaves them unchanged.
			switch (initResult.mInitErrCode) {
			case 0: // 初始化成功
				mIsInitSuc = true;
				SDKHelper.isSDKInited = true;
				break;
			default:
				break;
			}
		}
	};

	private static IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
		@Override
		public void onUploadFinish(
				GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
			// Only result code 0 is logged; other upload results pass silently.
			if (gpUploadPlayerInfoResult.mResultCode == 0)
				System.out.print("mGPUploadPlayerInfoObsv is success ==========");
		}
	};

	public static void setContext(Cocos2dxActivity ctx) {
		context = ctx;
	}

	public static void getType(final int luaFunctionId) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, type);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}

	public static void initSDK() {
		// Returns before init finishes; the outcome arrives later in mInitObsv.
		GPApiFactory.getGPApi().initSdk(context, APP_ID, APP_KEY, mInitObsv);
	}

	/**
	 * Starts the app's own launch activity with FLAG_ACTIVITY_CLEAR_TOP, closes the tracked
	 * activities and ends the process. In the new process, static fields such as isSDKInited begin
	 * again from their initial values.
	 */
	public static void restartGame(Activity mActivity) {
		Intent i = mActivity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(mActivity.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(i);

		MyApplication.getInstance().AppExit();
		Cocos2dxHelper.terminateProcess();
	}

	public static void login(final int luaFunctionId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If init has not succeeded, the runnable ends and Lua gets no login reply.
				if (mIsInitSuc) {
					isLogin = true;
					GPApiFactory.getGPApi().login(context.getApplication(),
							new IGPUserObsv() {
								@Override
								public void onFinish(GPUserResult result) {
									switch (result.mErrCode) {
									case 0: // 登录成功
										String UserID = GPApiFactory.getGPApi()
												.getLoginUin();
										String Token = GPApiFactory.getGPApi()
												.getLoginToken();
										// Uin and token are joined by a double underscore, e.g.
										// uin 123 and token abc give "123__abc". The result goes
										// to the global Lua function doSdkLoginCallback; error
										// codes send nothing.
										String sid = UserID + "__" + Token;
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkLoginCallback", sid);
										break;
									default:
										break;
									}
								}
							});
				}
			}
		});
	}

	public static void switchAccount() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void pay(final String jsonStr, final int luaFunctionId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String roleId;
				String roleName;
				String serverName;
				String uid;
				String serverid;
				String rechargeId;
				String amount;
				String coin;
				String iapId;
				String currencyType;
				String paymentType;
				String productName;
				try {
					// Role fields come from userObj, stored by the last player-info call, not from
					// jsonStr.
					roleId = "" + userObj.getInt("roleId");
					roleName = userObj.getString("roleName");
					serverName = userObj.getString("zoneName");

					JSONObject obj = new JSONObject(jsonStr);
					uid = obj.getString("uid");
					serverid = obj.getString("serverid");
					rechargeId = obj.getString("rechargeId");
					// The results of these reads are dropped, but they still require the keys. A
					// missing notifyUrl, goodsCount or productId throws JSONException and the
					// payment stops before any SDK call.
					obj.getString("notifyUrl");
					amount = obj.getString("amount");
					coin = obj.getString("coin");
					iapId = obj.getString("iapId");
					currencyType = obj.getString("currencyType");
					paymentType = obj.getString("paymentType");
					productName = obj.getString("productName");
					obj.getString("goodsCount");
					obj.getString("productId");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				String payTime = Long.toString(new Date().getTime());
				// Order id format is serverid__uid__millis, e.g. serverid 5, uid 1001 and time 42
				// give "5__1001__42".
				orderId = serverid + "__" + uid + "__" + payTime;

				GPSDKGamePayment payParam = new GPSDKGamePayment();
				payParam.mItemName = productName;
				payParam.mPaymentDes = iapId;
				// amount must parse as a float here. A NumberFormatException at this point is
				// outside the JSONException catch above.
				payParam.mItemPrice = Float.valueOf(amount);
				payParam.mItemCount = 1;
				payParam.mCurrentActivity = context;
				payParam.mSerialNumber = orderId;
				payParam.mItemId = rechargeId;
				payParam.mReserved = orderId;
				payParam.mPlayerId = roleId;
				payParam.mServerName = serverName;
				payParam.mServerId = serverid;
				payParam.mRate = 10;
				payParam.mPlayerNickName = roleName;

				GPApiFactory.getGPApi().buy(payParam, new IGPPayObsv() {
					@Override
					public void onPayFinish(GPPayResult payResult) {
					}
				});

				// The charge request is reported to TKGame right after buy is called, without
				// waiting for onPayFinish. It therefore records a request, not a finished payment.
				try {
					JSONObject tkRechageObj = new JSONObject();
					tkRechageObj.put("orderId", orderId);
					tkRechageObj.put("iapId", iapId);
					tkRechageObj.put("currencyAmount", amount);
					tkRechageObj.put("currencyType", currencyType);
					tkRechageObj.put("virtualCurrencyAmount", coin);
					tkRechageObj.put("paymentType", paymentType);
					TKGame.onChargeRequest(tkRechageObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void setUserInfo(final String userJsonStr) {

		SDKHelper.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// If parsing succeeds, userObj is replaced before the field reads. A missing
					// key after that still leaves the new JSON for pay, but skips the upload.
					userObj = new JSONObject(userJsonStr);
					int roleId = userObj.getInt("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");

					GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
					// mType is the only field that differs between the three uploads: 100 here,
					// 101 in userLevelUp and 102 in creatRole.
					gpsdkPlayerInfo.mType = 100;
					gpsdkPlayerInfo.mGameLevel = roleLevel
							+ ""; // 游戏内角色等级
					gpsdkPlayerInfo.mPlayerId = roleId + ""; // 游戏内角色ID
					gpsdkPlayerInfo.mPlayerNickName = roleName; // 游戏内角色昵称
					gpsdkPlayerInfo.mServerId = zoneId + ""; // 游戏内服务器ID
					gpsdkPlayerInfo.mServerName = zoneName; // 游戏内服务器名称
					gpsdkPlayerInfo.mBalance = coin; // 游戏内角色余额
					gpsdkPlayerInfo.mGameVipLevel = vip + ""; // 游戏内VIP等级
					gpsdkPlayerInfo.mPartyName = ""; // 游戏工会名称，无工会可不填

					GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo,
							mGPUploadPlayerInfoObsv);
				} catch (Exception e) {

				}
			}
		});
	}

	public static void userLevelUp(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					int roleId = userObj.getInt("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");

					GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
					gpsdkPlayerInfo.mType = 101;
					gpsdkPlayerInfo.mGameLevel = roleLevel
							+ ""; // 游戏内角色等级
					gpsdkPlayerInfo.mPlayerId = roleId + ""; // 游戏内角色ID
					gpsdkPlayerInfo.mPlayerNickName = roleName; // 游戏内角色昵称
					gpsdkPlayerInfo.mServerId = zoneId + ""; // 游戏内服务器ID
					gpsdkPlayerInfo.mServerName = zoneName; // 游戏内服务器名称
					gpsdkPlayerInfo.mBalance = coin; // 游戏内角色余额
					gpsdkPlayerInfo.mGameVipLevel = vip + ""; // 游戏内VIP等级
					gpsdkPlayerInfo.mPartyName = ""; // 游戏工会名称，无工会可不填

					GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo,
							mGPUploadPlayerInfoObsv);
				} catch (Exception e) {

				}
			}
		});
	}

	public static void creatRole(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					int roleId = userObj.getInt("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");

					GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
					// Same upload as setUserInfo, sent with type 102 after role creation.
					gpsdkPlayerInfo.mType = 102;
					gpsdkPlayerInfo.mGameLevel = roleLevel
							+ ""; // 游戏内角色等级
					gpsdkPlayerInfo.mPlayerId = roleId + ""; // 游戏内角色ID
					gpsdkPlayerInfo.mPlayerNickName = roleName; // 游戏内角色昵称
					gpsdkPlayerInfo.mServerId = zoneId + ""; // 游戏内服务器ID
					gpsdkPlayerInfo.mServerName = zoneName; // 游戏内服务器名称
					gpsdkPlayerInfo.mBalance = coin; // 游戏内角色余额
					gpsdkPlayerInfo.mGameVipLevel = vip + ""; // 游戏内VIP等级
					gpsdkPlayerInfo.mPartyName = ""; // 游戏工会名称，无工会可不填

					GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo,
							mGPUploadPlayerInfoObsv);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Runs the Lua callback on the GL thread, then releases the id so it answers only once.
	 */
	public static void callbackOnGL(final int luaFunctionId, final String result) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

	/**
	 * Same path as callbackOnGL, except the function is retained before the release.
	 */
	public static void callbackOnGL_login(final int luaFunctionId, final String result) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
				Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

}
