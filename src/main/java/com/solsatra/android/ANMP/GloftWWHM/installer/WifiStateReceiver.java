package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver {
	private GameInstaller installer;

	WifiStateReceiver(GameInstaller installer) {
		this.installer = installer;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The flag swallows exactly one broadcast of any action and is cleared before the action
		// is examined.
		if (this.installer.ignoreNextWifiChange) {
			this.installer.ignoreNextWifiChange = false;
			return;
		}
		WifiManager wifiManager = (WifiManager) context
				.getSystemService("wifi");
		// Getting the system service by "wifi" matches Context.WIFI_SERVICE. The check against
		// state 6 keeps repeated broadcasts from re-entering that state.
		if (("android.net.wifi.STATE_CHANGE".equals(action))
				&& (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
				&& (this.installer.currentState != 6)) {
			GameInstaller.changeState(this.installer, 6);
		}
	}
}
