/*
 * downloadApk starts a thread that streams the url into update.apk under the app's external files
 * directory, updating apkSize and progress as it goes, then posts the installer intent to the main
 * thread. The getters may be polled from any thread meanwhile; on an IOException the trace is
 * printed and no installer starts.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK in the background into the app's own storage, then starts the package
 * installer on it. The progress is in percent, the APK's size in bytes.
 */
public class UpdateManager {

	private final Context context;
	/**
	 * Volatile because the download thread writes these while other threads read them.
	 */
	private volatile int progress = 0;
	private volatile int apkSize = 0;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void downloadApk(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					installApk(download(url));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public int getProgress() {
		return progress;
	}

	public int getApkSize() {
		return apkSize;
	}

	private File download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		File apk = new File(context.getExternalFilesDir(null), "update.apk");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(apk);
		try {
			// Is -1 when the length is unknown, and progress is then never updated.
			apkSize = conn.getContentLength();
			byte[] buffer = new byte[8192];
			long count = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (apkSize > 0) {
					// count is a long, so count * 100 cannot overflow: 10000 of 20000 bytes gives
					// 50, and all of them give 100.
					progress = (int) (count * 100 / apkSize);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		return apk;
	}

	private void installApk(File apk) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		// Needed to start an activity from a context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
	}
}
