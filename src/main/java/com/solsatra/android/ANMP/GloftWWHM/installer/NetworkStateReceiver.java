/*
 * Broadcast receiver that calls onNetworkChanged for the first broadcast, which also sets
 * networkReceiverReady, and for later ones only while airplane mode is on; all other broadcasts
 * are ignored.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkStateReceiver extends BroadcastReceiver {
	private GameInstaller installer;

	NetworkStateReceiver(GameInstaller installer) {
		this.installer = installer;
	}

	public final void onReceive(Context context, Intent intent) {
		if (!this.installer.networkReceiverReady
				|| GameInstaller.isAirplaneModeOn(context)) {
			if (!this.installer.networkReceiverReady) {
				this.installer.networkReceiverReady = true;
			}
			this.installer.onNetworkChanged();
		}
	}
}
