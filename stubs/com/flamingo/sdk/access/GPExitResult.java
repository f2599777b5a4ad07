/* Stand-in for the GP channel SDK (sign-in and billing), which cannot be had here. */
package com.flamingo.sdk.access;

public class GPExitResult {
	public int mResultCode;
}
