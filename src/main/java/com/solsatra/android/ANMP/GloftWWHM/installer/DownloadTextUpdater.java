/*
 * Runnable that makes the txDownloading label visible and sets it to the text captured at
 * construction; a missing view is skipped and any exception is swallowed.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.view.View;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftWWHM.R;

final class DownloadTextUpdater implements Runnable {
	private String text;
	private GameInstaller installer;

	DownloadTextUpdater(GameInstaller installer, String text) {
		this.installer = installer;
		this.text = text;
	}

	public final void run() {
		try {
			TextView textView = (TextView) this.installer
					.findViewById(R.id.txDownloading);
			if (textView != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(this.text);
			}
			return;
		} catch (Exception e) {
		}
	}
}
