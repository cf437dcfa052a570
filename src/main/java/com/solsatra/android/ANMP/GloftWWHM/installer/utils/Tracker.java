/*
 * Records an unsupported-device event as one info log line tagged Tracker.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer.utils;

import android.util.Log;

public final class Tracker {
	public static void UnsupportedDeviceTracker() {
		Log.i("Tracker", "event: unsupported device");
	}
}
