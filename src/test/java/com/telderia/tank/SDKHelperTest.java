/*
 * Builds Main under Robolectric before each test, calls SDKHelper's static entry points, then
 * reads what the stubs recorded: the bridge's sent values and reference counts, TalkingData's
 * reports, and the GP API's uploads and orders. Callbacks that the GP stub posts to the main
 * looper run only when a test idles it.
 */
package com.telderia.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDKHelper, called as the Lua scripts call it once Android has started Main. */
@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {

	private static final String ROLE = "{\"roleId\":7,\"roleName\":\"Ace\",\"roleLevel\":12,"
			+ "\"zoneId\":3,\"zoneName\":\"S3\",\"vip\":2,\"coin\":500}";
	private static final String PAY = "{\"uid\":\"1001\",\"serverid\":\"3\",\"rechargeId\":\"r6\","
			+ "\"notifyUrl\":\"n\",\"amount\":\"6\",\"coin\":\"60\",\"iapId\":\"gold60\","
			+ "\"currencyType\":\"CNY\",\"paymentType\":\"gp\",\"productName\":\"60 gold\","
			+ "\"goodsCount\":\"1\",\"productId\":\"p6\"}";

	/**
	 * GPApiFactory hands every caller one static instance, so its lists are cleared in startGame.
	 */
	private final GPApi gp = GPApiFactory.getGPApi();

	@Before
	public void startGame() {
		SDKHelper.isSDKInited = true;
		Cocos2dxLuaJavaBridge.sent.clear();
		Cocos2dxLuaJavaBridge.references.clear();
		TalkingDataGA.reported.clear();
		gp.uploadedPlayerInfo.clear();
		gp.orders.clear();
		Robolectric.buildActivity(Main.class).setup();
	}

	@Test
	public void typeRepliesTheChannel() {
		SDKHelper.getType(3);
		assertEquals("chhjfc_gp_client", Cocos2dxLuaJavaBridge.sent.get(3));
		// The bridge stub counts an unseen id as 1, so 0 means getType released the Lua function
		// once after replying.
		assertEquals(0, (int) Cocos2dxLuaJavaBridge.references.get(3));
	}

	@Test
	public void loginRepliesUinAndTokenOnlyAfterInit() {
		// Not initialised: even after the looper is idled, nothing reaches doSdkLoginCallback.
		SDKHelper.mIsInitSuc = false;
		SDKHelper.login(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Cocos2dxLuaJavaBridge.sent.containsKey("doSdkLoginCallback"));

		SDKHelper.mIsInitSuc = true;
		SDKHelper.login(4);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected value is read after the login because the GP stub makes a fresh token on
		// every login.
		assertEquals(gp.getLoginUin() + "__" + gp.getLoginToken(),
				Cocos2dxLuaJavaBridge.sent.get("doSdkLoginCallback"));
	}

	@Test
	public void roleInfoIsUploadedWithItsTypeUnlessAKeyIsMissing() throws Exception {
		SDKHelper.setUserInfo(ROLE);
		SDKHelper.userLevelUp(ROLE);
		SDKHelper.creatRole(ROLE);
		assertEquals(3, gp.uploadedPlayerInfo.size());
		for (int i = 0; i < 3; i++) {
			// setUserInfo, userLevelUp and creatRole upload types 100, 101 and 102, in call order.
			assertEquals(100 + i, gp.uploadedPlayerInfo.get(i).mType);
		}
		GPSDKPlayerInfo info = gp.uploadedPlayerInfo.get(2);
		// ROLE maps roleLevel 12, roleId 7, roleName Ace, zoneId 3, zoneName S3, coin 500 and vip
		// 2 onto these fields.
		assertEquals("12 7 Ace 3 S3 500 2", info.mGameLevel + " " + info.mPlayerId + " "
				+ info.mPlayerNickName + " " + info.mServerId + " " + info.mServerName + " "
				+ info.mBalance + " " + info.mGameVipLevel);

		// With the other keys missing nothing is uploaded, yet userObj still takes the new role.
		SDKHelper.setUserInfo("{\"roleId\":8}");
		assertEquals(3, gp.uploadedPlayerInfo.size());
		assertEquals(8, SDKHelper.userObj.getInt("roleId"));
	}

	@Test
	public void payBuysWithTheCachedRoleAndRecordsTheCharge() {
		SDKHelper.setUserInfo(ROLE);
		SDKHelper.pay(PAY, 9);
		GPSDKGamePayment payment = gp.orders.get(0);
		// serverid 3 and uid 1001 are joined by double underscores and followed by a number.
		assertTrue(payment.mSerialNumber.matches("3__1001__\\d+"));
		assertEquals(payment.mSerialNumber, payment.mReserved);
		assertEquals("60 gold gold60 6.0 1 r6 7 Ace S3 3 10.0", payment.mItemName + " "
				+ payment.mPaymentDes + " " + payment.mItemPrice + " " + payment.mItemCount + " "
				+ payment.mItemId + " " + payment.mPlayerId + " " + payment.mPlayerNickName + " "
				+ payment.mServerName + " " + payment.mServerId + " " + payment.mRate);
		assertEquals("onChargeRequest " + payment.mSerialNumber + " gold60 6.0 CNY 60.0 gp",
				TalkingDataGA.reported.get(TalkingDataGA.reported.size() - 1));

		// Without the productId key, no order reaches the GP API.
		SDKHelper.pay(PAY.replace("productId", "other"), 9);
		assertEquals(1, gp.orders.size());
	}

	@Test
	public void glCallbacksReplyOnTheGlThreadAndOnlyLoginKeepsTheId() throws Exception {
		SDKHelper.callbackOnGL(11, "done");
		SDKHelper.callbackOnGL_login(12, "signed in");
		CountDownLatch ran = new CountDownLatch(1);
		// The GL stub runs tasks one at a time in order, so once this latch task has run, both
		// replies above have been sent.
		SDKHelper.context.runOnGLThread(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertEquals("done", Cocos2dxLuaJavaBridge.sent.get(11));
		assertEquals("signed in", Cocos2dxLuaJavaBridge.sent.get(12));
		assertEquals("GLThread", Cocos2dxLuaJavaBridge.senderThreads.get(11));
		assertEquals(0, (int) Cocos2dxLuaJavaBridge.references.get(11));
		// Id 11 was released after the plain callback, while id 12 is still held after the login
		// callback.
		assertEquals(1, (int) Cocos2dxLuaJavaBridge.references.get(12));
	}
}
