/*
 * Stand-in for the TalkingData game analytics SDK, which cannot be had here: it keeps, in order,
 * what it would report, and sends nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataGA {

	public static final List<String> reported = Collections.synchronizedList(new ArrayList<>());

	public static void init(Context context, String appId, String channelId) {
		reported.add("init " + appId + " " + channelId);
	}

	public static void onResume(Activity activity) {
		reported.add("onResume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		reported.add("onPause " + activity.getLocalClassName());
	}
}
