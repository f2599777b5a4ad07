/*
 * The application stores itself in a static field on creation and collects the activities passed
 * to addActivity; AppExit finishes them in the order added and empties the list, so a second call
 * finishes nothing.
 */
package com.telderia.tank;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every activity of the game, so that AppExit can close them all.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void AppExit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
