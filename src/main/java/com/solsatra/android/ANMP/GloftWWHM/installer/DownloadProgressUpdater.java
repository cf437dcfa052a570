/*
 * Runnable that moves the download progress bar, counted in KiB, using the installer's shared
 * progressOffset and downloadedBytes; any exception is swallowed.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.widget.ProgressBar;

import com.solsatra.android.ANMP.GloftWWHM.R;

final class DownloadProgressUpdater implements Runnable {
	private GameInstaller installer;

	DownloadProgressUpdater(GameInstaller installer) {
		this.installer = installer;
	}

	public final void run() {
		try {
			ProgressBar progressBar = (ProgressBar) this.installer
					.findViewById(R.id.donloadProgressBar);
			if (progressBar != null) {
				// In state 20 only the offset shows; otherwise bytes are added as whole KiB, so
				// offset 100 plus 3,145,728 bytes gives 100 + 3072 = 3172.
				if (this.installer.currentState == 20) {
					progressBar.setProgress(this.installer.progressOffset);
					return;
				}
				progressBar.setProgress(this.installer.progressOffset
						+ (int) (this.installer.downloadedBytes / 1024L));
			}
			return;
		} catch (Exception e) {
		}
	}
}
