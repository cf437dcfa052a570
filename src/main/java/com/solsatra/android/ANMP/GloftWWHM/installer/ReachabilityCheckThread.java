/*
 * Thread that opens and connects an HttpURLConnection to its URL, then disconnects, storing TRUE
 * in the shared static GameInstaller.isReached on success and FALSE on any exception.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import java.net.HttpURLConnection;
import java.net.URL;

final class ReachabilityCheckThread extends Thread {
	private String url;
	private GameInstaller installer;

	ReachabilityCheckThread(GameInstaller installer,
			String url) {
		this.installer = installer;
		this.url = url;
	}

	public final void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					this.url).openConnection();
			connection.connect();
			GameInstaller.isReached = Boolean.valueOf(true);
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception e) {
			GameInstaller.isReached = Boolean.FALSE;
		}
	}
}
