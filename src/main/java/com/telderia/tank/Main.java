/*
 * Hosts the Cocos2d-x game as its Android activity and exposes static methods that Lua scripts
 * call through Cocos2dxLuaJavaBridge. onCreate starts the SDK through SDKHelper. Only while
 * SDKHelper.isSDKInited is still true does it store itself in s_instance, which every static
 * bridge method reads; otherwise it relaunches the app. Methods taking a Lua function id send one
 * string answer to it and then release the id. updateApk creates the shared updateManager, which
 * getProgress and getApkSize read, so those two need updateApk to have run first.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.qzkj.hjfc.guopan.R;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Main extends Cocos2dxActivity {

	/**
	 * Assigned only on the initialised path of onCreate, so the static bridge methods assume
	 * onCreate got that far.
	 */
	public static Main s_instance;

	static {
		// Runs once when the class is loaded, before any instance exists, so the native game code
		// is present when the Cocos2d-x activity starts.
		System.loadLibrary("game");
	}

	/**
	 * Replaced on each updateApk call; getProgress and getApkSize dereference it, so they depend
	 * on updateApk having been called.
	 */
	private static UpdateManager updateManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		SDKHelper.setContext(this);
		System.out.println("Tank onIsSDKInited===" + SDKHelper.isSDKInited);
		// The flag is read right after initSDK returns. It starts true, onDestroy clears it, and a
		// successful init callback sets it again, so a cleared flag here sends the app through
		// restartGame instead of finishing setup.
		SDKHelper.initSDK();
		if (!SDKHelper.isSDKInited) {
			SDKHelper.restartGame(this);
		} else {
			System.out.println("Tank onCreate");
			s_instance = this;
			TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID",
					"chhjfc_gp_client");
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			AndroidBug5497Workaround.assistActivity(this);
		}
	}

	/**
	 * The answer has the form "packageName|versionCode", e.g. "pkg|12". If the lookup throws, both
	 * defaults stay and Lua receives "|0".
	 */
	public static void getPackageInfo(int luaCallbackFunction) {

		int versionCode = 0;
		String packageName = "";
		try {
			PackageInfo pInfo = s_instance.getPackageManager().getPackageInfo(
					s_instance.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			packageName = s_instance.getPackageName();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge
				.callLuaFunctionWithString(luaCallbackFunction, packageName
						+ "|" + versionCode);
		// Released after the single call, so Lua must pass a fresh function id on every request.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}

	public static void updateApk(String url) {
		System.out.println("APK!!!CALL:" + url);
		updateManager = new UpdateManager(s_instance);
		updateManager.downloadApk(url);
	}

	public static void getProgress(int luaCallbackFunction) {
		// Progress comes from the updateManager made by the last updateApk call.
		int progress = updateManager.getProgress();
		System.out.println("APK!!!getProgress:" + progress);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,
				String.valueOf(progress));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}

	public static void getApkSize(int luaCallbackFunction) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,
				String.valueOf(updateManager.getApkSize()));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}

	public static void getUUID(int luaCallbackFunction) {
		final TelephonyManager tm = (TelephonyManager) s_instance
				.getBaseContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null from these getters into the text "null", so the hashCode
		// calls below always have a string to work on.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Secure.getString(s_instance
						.getContentResolver(), Secure.ANDROID_ID);
		// The high 64 bits are the android id hash, sign-extended. The low 64 bits hold the device
		// hash in the upper 32 bits and the serial hash in the lower 32. The 0xffffffffL mask
		// stops a negative serial hash from sign-extending over the device half. The same three
		// inputs give the same id on every call.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
				.hashCode() << 32)
				| (tmSerial.hashCode() & 0xffffffffL));
		String uniqueId = deviceUuid.toString();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,
				uniqueId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}

	public static void gotoURL(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		s_instance.startActivity(intent);
	}

	public static void showNotice(final String url) {
		// The dialog is built and shown on the UI thread, so the work is posted there instead of
		// running on the calling thread.
		s_instance.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				Dialog dialog = new MyDialog(s_instance, R.style.MyDialog, url);
				dialog.setContentView(R.layout.mydialog);
				dialog.show();
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns true, so it is consumed while the SDK exit flow decides. Every
		// other key keeps the superclass behaviour.
		boolean bRet = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			System.out.println("Main on key down");

			GPApiFactory.getGPApi()
					.exit(new IGPExitObsv() {

						@Override
						public void onExitFinish(GPExitResult exitResult) {
							switch (exitResult.mResultCode) {
							// Only result code 1 finishes the activity and ends the process; any
							// other code leaves the game running.
							case 1:
								Main.this.finish();
								System.exit(0);
								break;
							default:
								break;
							}
						}
					});

			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}

		return bRet;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Main onResume");
		// Paired with the onPause call so TalkingData sees each foreground period of the activity.
		TalkingDataGA.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("Main onPause");
		TalkingDataGA.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("Main onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("Main onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("Main onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that a later onCreate in the same process sees false until the init callback
		// sets it again.
		SDKHelper.isSDKInited = false;
		System.out.println("Main onDestroy");
	}

}
