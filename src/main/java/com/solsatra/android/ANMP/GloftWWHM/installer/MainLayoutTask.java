/*
 * Runnable that sets the installer's content view to gi_main, ignoring any exception thrown while
 * doing so.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import com.solsatra.android.ANMP.GloftWWHM.R;

final class MainLayoutTask implements Runnable {
	private GameInstaller installer;

	MainLayoutTask(GameInstaller installer) {
		this.installer = installer;
	}

	public final void run() {
		try {
			this.installer.setContentView(R.layout.gi_main);
			return;
		} catch (Exception e) {
		}
	}
}
