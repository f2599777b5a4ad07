package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers that Main.getUUID builds the device's UUID from.
 */
public class Stack {

	public static String getDeviceId(TelephonyManager tm) {
		return tm.getDeviceId();
	}

	public static String secureGetString(ContentResolver resolver, String name) {
		return Settings.Secure.getString(resolver, name);
	}
}
