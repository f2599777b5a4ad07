/*
 * assistActivity hooks a global-layout listener onto the content view's first child, so the
 * content view must be set first; the listener keeps the instance alive. On each layout,
 * resizeChild sets the child's height only when the visible height has changed.
 */
package com.telderia.tank;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a fullscreen activity the soft keyboard does not resize the content. This listens to the
 * global layout of the content view's child and, while the keyboard is up, gives the child the
 * visible frame's height; when the keyboard hides, its full height again.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View child;
	private int visibleHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						resizeChild();
					}
				});
	}

	private void resizeChild() {
		Rect frame = new Rect();
		child.getWindowVisibleDisplayFrame(frame);
		int visibleHeight = frame.height();
		// Starts at 0, so the first layout sets a height. E.g. with root 1920, visible 1200 leaves
		// a 720 gap, over 480, so the height is 1200; visible 1800 leaves 120, so MATCH_PARENT.
		if (visibleHeight != visibleHeightPrevious) {
			int fullHeight = child.getRootView().getHeight();
			// The keyboard hides more than a quarter of the screen; a smaller gap is a system bar.
			child.getLayoutParams().height = fullHeight - visibleHeight > fullHeight / 4
					? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
			child.requestLayout();
			visibleHeightPrevious = visibleHeight;
		}
	}
}
