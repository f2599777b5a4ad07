/*
 * Stand-in for the Cocos2d-x engine's activity (Java side). A plain content view stands where
 * the GL view would be, and runOnGLThread runs its tasks in order on a thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

	/**
	 * Shared by all activities; in Cocos2d-x each GL view has its own thread.
	 */
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
