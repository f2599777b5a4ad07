package com.telderia.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;

/** Main, started as Android starts it and called as the Lua scripts call it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private ActivityController<Main> controller;
	private Main main;
	private Application app;

	@Before
	public void startGame() {
		SDKHelper.isSDKInited = true;
		SDKHelper.mIsInitSuc = false;
		Cocos2dxLuaJavaBridge.sent.clear();
		Cocos2dxLuaJavaBridge.references.clear();
		TalkingDataGA.reported.clear();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		app = main.getApplication();
	}

	@Test
	public void startInitialisesTheGame() {
		assertSame(main, Main.s_instance);
		assertSame(main, SDKHelper.context);
		assertTrue(SDKHelper.mIsInitSuc);
		assertEquals("init YOUR_TALKINGDATA_APP_ID chhjfc_gp_client", TalkingDataGA.reported.get(0));
		assertTrue((main.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		MyApplication.getInstance().AppExit();
		assertTrue(main.isFinishing());
	}

	@Test
	public void softKeyboardShrinksTheContentUntilItHides() {
		View child = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		int fullHeight = child.getRootView().getHeight();
		display.setHeight(fullHeight - 200);
		child.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(fullHeight - 200, child.getLayoutParams().height);
		display.setHeight(fullHeight - 20);
		child.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child.getLayoutParams().height);
	}

	@Test
	public void creationAfterDestroyBeforeInitRestartsTheProcess() {
		controller.destroy();
		Main second = Robolectric.buildActivity(Main.class).create().get();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(second.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void packageInfoRepliesPackageAndVersionCode() {
		Main.getPackageInfo(5);
		assertEquals("com.qzkj.hjfc.guopan|1", Cocos2dxLuaJavaBridge.sent.get(5));
		assertEquals(0, (int) Cocos2dxLuaJavaBridge.references.get(5));
	}

	@Test
	public void updateApkDownloadsAndStartsTheInstaller() throws Exception {
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tank.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk, 0, 10000);
				out.flush();
				out.write(apk, 10000, 10000);
			}
		});
		server.start();
		try {
			Main.updateApk("http://127.0.0.1:" + server.getAddress().getPort() + "/tank.apk");
			Intent install = null;
			for (int i = 0; i < 500 && install == null; i++) {
				Thread.sleep(20);
				shadowOf(main.getMainLooper()).idle();
				install = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			server.stop(0);
		}
		Main.getProgress(1);
		Main.getApkSize(2);
		assertEquals("100", Cocos2dxLuaJavaBridge.sent.get(1));
		assertEquals("20000", Cocos2dxLuaJavaBridge.sent.get(2));
	}

	@Test
	public void uuidIsBuiltFromAndroidIdDeviceIdAndSimSerial() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Strings whose hash codes are 1, 2 and 3.
		shadowOf(tm).setDeviceId("\u0001");
		shadowOf(tm).setSimSerialNumber("\u0002");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "\u0003");
		Main.getUUID(6);
		assertEquals("00000000-0000-0003-0000-000100000002", Cocos2dxLuaJavaBridge.sent.get(6));
	}

	@Test
	public void gotoUrlOpensTheWebPage() {
		Main.gotoURL("http://127.0.0.1/news");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());
	}

	@Test
	public void noticeShowsTheDialogWithThePage() {
		Main.showNotice("http://127.0.0.1/notice");
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView webView = dialog.findViewById(com.qzkj.hjfc.guopan.R.id.webview);
		assertEquals("http://127.0.0.1/notice", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backKeyAsksTheSdkToExitAndCancelKeepsTheGame() {
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void resumeAndPauseReachTalkingData() {
		controller.pause().resume();
		int size = TalkingDataGA.reported.size();
		assertEquals(Arrays.asList("onPause com.telderia.tank.Main", "onResume com.telderia.tank.Main"),
				TalkingDataGA.reported.subList(size - 2, size));
	}
}
