/*
 * Runnable that shows or hides the ProgressBar with the given view id, using INVISIBLE so the bar
 * keeps its layout space; lookup or cast failures are swallowed.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.view.View;
import android.widget.ProgressBar;

final class ProgressBarVisibilityTask implements Runnable {
	private GameInstaller installer;
	private int viewId;
	private boolean visible;

	ProgressBarVisibilityTask(GameInstaller installer, int viewId,
			boolean visible) {
		this.installer = installer;
		this.viewId = viewId;
		this.visible = visible;
	}

	public final void run() {
		try {
			((ProgressBar) this.installer.findViewById(this.viewId))
					.setVisibility(this.visible ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception e) {
		}
	}
}
