/*
 * Callback whose three methods each set responded to true, so the installer can tell a result
 * arrived: a() changes to state 3, while b() and c() show dialogs.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import com.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback {
	
	private GameInstaller installer;
	public boolean responded;

	LicenseCallback(GameInstaller installer) {
		this.installer = installer;
		this.responded = false;
	}

	@Override
	public final void a() {
		GameInstaller.changeState(this.installer, 3);
		this.responded = true;
		this.responded = true;
	}

	@Override
	public final void b() {
		// Reachability of the fixed URL picks dialog 5 when unreachable and dialog 3 otherwise.
		if (!this.installer.isUrlReachable("http://www.google.com")) {
			this.installer.showDialog(5);
		} else {
			this.installer.showDialog(3);
		}
		this.responded = true;
	}

	@Override
	public final void c() {
		this.responded = true;
		this.installer.showDialog(4);
	}
}
