/*
 * Swaps the installer's screen to the layout id given at construction and records it as
 * currentLayout, keeping the old value in previousLayout. For each known layout it appends that
 * screen's buttons to the installer's shared button list and fills texts from string resources,
 * picking wording from COPY_FROM_ASSETS, networkMessageMode, connectionType, currentState and the
 * installer's size fields. A second step then gives every button in the list the installer's
 * buttonListener. The list is only appended to here, so buttons already in it also get the
 * listener. If the setup step throws, the installer moves to state 21 and no listeners are
 * attached.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftWWHM.R;
import com.solsatra.android.ANMP.GloftWWHM.installer.utils.Tracker;

import java.util.Iterator;

final class LayoutSetupTask implements Runnable {
	private int layoutId;
	/**
	 * Passed as the second argument of the installer's getString calls on the network and success
	 * screens.
	 */
	private Context context;
	private GameInstaller installer;

	LayoutSetupTask(GameInstaller installer, int layoutId,
			Context context) {
		this.installer = installer;
		this.layoutId = layoutId;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			// Must run before every findViewById below, since the ids are looked up in the layout
			// just inflated; an id absent from it yields null, and the next method call on it
			// throws into the catch.
			this.installer.setContentView(this.layoutId);
			// Saved before currentLayout is overwritten; swapping these two lines would store the
			// new id in both fields.
			this.installer.previousLayout = this.installer.currentLayout;
			this.installer.currentLayout = this.layoutId;
			// Declared as TextView so the one variable can hold a Button, which extends TextView,
			// or a plain TextView in the network branches below.
			TextView txtGenericMessage;
			// Layouts not listed get no buttons and no text changes; only the listener step runs,
			// for whatever the list already holds.
			switch (this.layoutId) {
			case R.layout.gi_layout_confirm_update:
				this.installer.getButtons().add(
						((Button) this.installer
								.findViewById(R.id.bt_ly_confirm_update_yes)));
				this.installer.getButtons().add(
						((Button) this.installer
								.findViewById(R.id.bt_ly_confirm_update_no)));
				break;
			case R.layout.gi_layout_retry_update_version:
				this.installer.getButtons().add(
						((Button) this.installer
								.findViewById(R.id.bt_ly_retry_update_yes)));
				this.installer.getButtons().add(
						((Button) this.installer
								.findViewById(R.id.bt_ly_retry_update_no)));
				break;
			case R.layout.gi_layout_download_files_question:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_download_files_question_yes)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_download_files_question_no)));
				TextView txtDownloadQuestion = (TextView) this.installer
						.findViewById(R.id.txtDownloadQ);
				// Shifting right by 20 divides by 1,048,576 and drops the remainder, then 1 is
				// added: 100,000,000 gives 95 + 1 = 96, and an exact 157,286,400 gives 150 + 1 =
				// 151.
				int realSpaceNeeded = ((GameInstaller.m_iRealRequiredSize >> 20) + 1);
				// Copy mode and download mode use different question strings but pass the same
				// megabyte figure as the value.
				if (GameInstaller.COPY_FROM_ASSETS) {
					txtDownloadQuestion
							.setText(this.installer
									.getStringWithValue(R.string.COPY_FILES_QUESTION,
											null,
											String.valueOf(realSpaceNeeded)));
				} else {
					txtDownloadQuestion
							.setText(this.installer
									.getStringWithValue(R.string.DOWNLOAD_FILES_QUESTION,
											null,
											String.valueOf(realSpaceNeeded)));
				}
				break;
			case R.layout.gi_layout_download_files:
			case R.layout.gi_layout_download_files_ads:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_download_files_cancel)));
				ProgressBar donloadProgressBar = (ProgressBar) this.installer
						.findViewById(R.id.donloadProgressBar);
				// Max is in KiB to match DownloadProgressUpdater's progress units; the added 1
				// keeps it above zero for sizes under 1024, and 5,000,000 gives 4882 + 1 = 4883.
				donloadProgressBar
						.setMax((int) (this.installer.totalSize / 1024L + 1L));
				((TextView) this.installer.findViewById(R.id.txDownloading))
						.setVisibility(View.INVISIBLE);
				// txDownloading has just been hidden; DownloadTextUpdater makes it visible again
				// when it sets new text, while copy mode only presets its wording here.
				if (GameInstaller.COPY_FROM_ASSETS) {
					((TextView) this.installer.findViewById(R.id.txMessageInfo))
							.setText(this.installer
									.getStringWithValue(R.string.DONT_TURN_OFF_YOUR_PHONE_COPY,
											null,
											((GameInstaller.m_iRealRequiredSize >> 20) + 1)
													+ ""));
					((TextView) this.installer.findViewById(R.id.txDownloading))
							.setText(this.installer
									.getString(R.string.COPYING));
				} else {
					// The info text is replaced only when networkMessageMode is not 1 and
					// connectionType is 1; every other combination keeps the layout's own text.
					if (this.installer.networkMessageMode != 1) {
						if (this.installer.connectionType == 1) {
							((TextView) this.installer
									.findViewById(R.id.txMessageInfo))
									.setText(this.installer
											.getStringWithValue(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI,
													null,
													((GameInstaller.m_iRealRequiredSize >> 20) + 1)
															+ ""));
						}
					}
				}
				break;
			case R.layout.gi_layout_download_files_error:
				this.installer
						.getButtons()
						.add(
								(Button) this.installer
										.findViewById(R.id.bt_ly_download_files_error_yes));
				this.installer
						.getButtons()
						.add(
								(Button) this.installer
										.findViewById(R.id.bt_ly_download_files_error_no));
				break;
			case R.layout.gi_layout_download_files_cancel_question:
				this.installer
						.getButtons()
						.add(
								(Button) this.installer
										.findViewById(R.id.bt_ly_download_files_cancel_question_yes));
				this.installer
						.getButtons()
						.add(
								(Button) this.installer
										.findViewById(R.id.bt_ly_download_files_cancel_question_no));
				// Only copy mode swaps in the copy-specific question; download mode keeps the text
				// from the layout.
				if (GameInstaller.COPY_FROM_ASSETS) {
					TextView txtMessageInfo = (TextView) this.installer
							.findViewById(R.id.txtMessageInfo);
					txtMessageInfo
							.setText(this.installer
									.getString(R.string.COPY_FILE_CANCEL_QUESTION));
				}
				break;
			case R.layout.gi_layout_mkp_device_not_supported:
				// The tracker call runs each time this layout is set up, before its button is
				// looked up; if it throws, the catch moves to state 21.
				Tracker.UnsupportedDeviceTracker();
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_mkp_device_not_supported_ok)));
				TextView txDeviceNotSupported = (TextView) this.installer
						.findViewById(R.id.txDeviceNotSupported);
				txDeviceNotSupported
						.setText(this.installer
								.getString(R.string.MKP_DEVICE_NOT_SUPPORTED_CODE_DOWNLOAD));
				break;
			case R.layout.gi_layout_no_data_connection_found:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_no_data_connection_found_yes)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_no_data_connection_found_no)));
				break;
			case R.layout.gi_layout_license_info:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_license_info_ok)));
				TextView txtMessageLicense = (TextView) this.installer
						.findViewById(R.id.txMessageLicense);
				// Every {GAME_NAME} token in the installer's licenseText is replaced with the
				// app_name string before display.
				txtMessageLicense
						.setText(this.installer.replaceToken(this.installer.licenseText,
								"{GAME_NAME}",
								this.installer.getString(R.string.app_name)));
				break;
			case R.layout.gi_layout_sd_space_info:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_sd_space_ok)));
				// Storage issue 0 is checked first, so its no-storage message wins when both
				// issues hold; issue 1 shows the shortfall requiredSpace minus availableSpace,
				// e.g. 300 and 120 give "180"; with neither, the layout text stays.
				if (this.installer.hasStorageIssue(0)) {
					TextView txSdSpaceText = (TextView) this.installer
							.findViewById(R.id.txSdSpaceText);
					if (GameInstaller.COPY_FROM_ASSETS) {
						txSdSpaceText.setText(this.installer.getStringWithValue(
								R.string.NO_EXTERNAL_STORAGE_FOUND_COPY, null,
								String.valueOf(this.installer.requiredSpace)));
					} else {
						txSdSpaceText.setText(this.installer.getStringWithValue(
								R.string.NO_EXTERNAL_STORAGE_FOUND, null,
								String.valueOf(this.installer.requiredSpace)));
					}
				} else if (this.installer.hasStorageIssue(1)) {
					((TextView) this.installer.findViewById(R.id.txSdSpaceText))
							.setText(this.installer.getStringWithValue(
									R.string.NO_ENOUGH_SPACE_AVAILABLE, null,
									(this.installer.requiredSpace - this.installer.availableSpace + "")));
				}
				break;
			case R.layout.gi_layout_download_anytime:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_download_anytime_ok)));
				// Mode 1 shows the minimal message, mode 2 a carrier-specific one, and any other
				// mode keeps the layout text.
				if (this.installer.networkMessageMode == 1) {
					((TextView) this.installer
							.findViewById(R.id.txDownloadAnytime))
							.setText(this.installer
									.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL,
											this.context));
				} else {
					TextView txtDownloadAnytime;
					if (this.installer.networkMessageMode == 2) {
						txtDownloadAnytime = (TextView) this.installer
								.findViewById(R.id.txDownloadAnytime);
						txtDownloadAnytime.setText(this.installer
								.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_3G_ORANGE_IL,
										this.context));
					}
				}
				// Called for every networkMessageMode value, after the text has been chosen.
				this.installer.onDownloadAnytimeShown();
				break;
			case R.layout.gi_layout_verifying_files:
				ProgressBar progressBar = (ProgressBar) this.installer
						.findViewById(R.id.donloadProgressBar);
				// Here the bar counts files, one step per entry in fileList, unlike the KiB units
				// used on the download screens.
				progressBar.setMax(this.installer.fileList.size());
				break;
			case R.layout.gi_layout_success_downloaded:
				this.installer
						.getButtons()
						.add(
								(Button) this.installer
										.findViewById(R.id.bt_ly_success_downloaded_ok));
				// State 29 takes precedence over copy mode, which takes precedence over
				// autoStarting; with none of them the layout text stays.
				if (this.installer.currentState == 29) {
					TextView txtMessageInfo = (TextView) this.installer
							.findViewById(R.id.txtMessageInfo);
					txtMessageInfo
							.setText(this.installer
									.getString(R.string.STATE_NO_NEW_VERSION,
											this.context));
				} else if (GameInstaller.COPY_FROM_ASSETS) {
					TextView txtMessageInfo = (TextView) this.installer
							.findViewById(R.id.txtMessageInfo);
					txtMessageInfo.setText(this.installer
							.getString(R.string.COPY_SUCCESSFULLY));
				} else if (this.installer.autoStarting) {
					// The OK button is hidden but stays in the button list and still gets the
					// listener, and the waiting spinner shows in its place.
					Button btnSuccessDownloadedOk = (Button) this.installer
							.findViewById(R.id.bt_ly_success_downloaded_ok);
					btnSuccessDownloadedOk.setVisibility(View.INVISIBLE);
					((ProgressBar) this.installer
							.findViewById(R.id.WaitingBar01))
							.setVisibility(View.VISIBLE);
				}
				break;
			case R.layout.gi_layout_download_files_no_wifi_question:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_download_files_no_wifi_question_yes)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_download_files_no_wifi_question_no)));
				// Mode 1 relabels the "no" button and the question; modes 0 and 2 relabel both
				// buttons, then hide the "no" button and show the waiting spinner; other modes
				// keep the layout text.
				if (this.installer.networkMessageMode == 1) {
					((Button) this.installer
							.findViewById(R.id.bt_ly_download_files_no_wifi_question_no))
							.setText(this.installer.getString(R.string.LATER,
									this.context));
					((TextView) this.installer
							.findViewById(R.id.txtDownloadNoWifiQ))
							.setText(this.installer
									.getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL,
											this.context));
				} else if (this.installer.networkMessageMode == 0) {
					// The Button is stored in the TextView variable, which works because Button
					// extends TextView and only setText and setVisibility are needed.
					txtGenericMessage = (Button) this.installer
							.findViewById(R.id.bt_ly_download_files_no_wifi_question_no);
					txtGenericMessage.setText(this.installer
							.getString(R.string.USE_3G, this.context));
					txtGenericMessage.setVisibility(View.INVISIBLE);
					((ProgressBar) this.installer
							.findViewById(R.id.WaitingBar01))
							.setVisibility(View.VISIBLE);
					((Button) this.installer
							.findViewById(R.id.bt_ly_download_files_no_wifi_question_yes))
							.setText(this.installer
									.getString(R.string.USE_WIFI, this.context));
				} else if (this.installer.networkMessageMode == 2) {
					txtGenericMessage = (Button) this.installer
							.findViewById(R.id.bt_ly_download_files_no_wifi_question_no);
					txtGenericMessage.setText(this.installer
							.getString(R.string.USE_3G_ORANGE_IL, this.context));
					((TextView) this.installer
							.findViewById(R.id.txtDownloadNoWifiQ))
							.setText(this.installer
									.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL,
											this.context));
					txtGenericMessage.setVisibility(View.INVISIBLE);
					((ProgressBar) this.installer
							.findViewById(R.id.WaitingBar01))
							.setVisibility(View.VISIBLE);
					((Button) this.installer
							.findViewById(R.id.bt_ly_download_files_no_wifi_question_yes))
							.setText(this.installer
									.getString(R.string.USE_WIFI, this.context));
				}
				break;
			case R.layout.gi_layout_confirm_3g:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_confirm_3g_yes)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_confirm_3g_no)));
				// Only mode 2 replaces the question text; other modes keep the layout's wording.
				if (this.installer.networkMessageMode == 2) {
					txtGenericMessage = (TextView) this.installer
							.findViewById(R.id.txtDownloadQ);
					txtGenericMessage
							.setText(this.installer
									.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION_3G_ORANGE_IL,
											this.context));
				}
				break;
			case R.layout.gi_layout_confirm_waiting_for_wifi:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_confirm_waiting_for_wifi_retry)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_confirm_waiting_for_wifi_carrier)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_confirm_waiting_for_wifi_cancel)));
				// In mode 2 the shared variable holds the carrier button for its label first, then
				// the question view for its text.
				if (this.installer.networkMessageMode == 2) {
					txtGenericMessage = (Button) this.installer
							.findViewById(R.id.bt_ly_confirm_waiting_for_wifi_carrier);
					txtGenericMessage.setText(this.installer
							.getString(R.string.USE_3G_ORANGE_IL, this.context));
					txtGenericMessage = (TextView) this.installer
							.findViewById(R.id.txtDownloadQ);
					txtGenericMessage
							.setText(this.installer
									.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL,
											this.context));
				}
				break;
			case R.layout.gi_layout_waiting_for_wifi:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_waiting_for_wifi_cancel)));
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_waiting_for_wifi_ok)));
				// Only mode 2 rewrites the info message; both buttons are registered in every
				// mode.
				if (this.installer.networkMessageMode == 2) {
					txtGenericMessage = (TextView) this.installer
							.findViewById(R.id.txMessageInfo);
					txtGenericMessage.setText(this.installer
							.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL,
									this.context));
				}
				break;
			case R.layout.gi_layout_searching_for_wifi:
				this.installer
						.getButtons()
						.add(
								((Button) this.installer
										.findViewById(R.id.bt_ly_searching_for_wifi_cancel)));
				break;
			}
		} catch (Exception e) {
			// Any exception while building the screen moves the installer to state 21 and returns,
			// skipping the listener step below.
			GameInstaller.changeState(this.installer, 21);
			return;
		}
		try {
			// Entries are cast to Button one by one; a null entry throws, and the empty catch ends
			// the loop, so later buttons get no listener.
			Iterator iterator = this.installer.getButtons().iterator();
			while (iterator.hasNext()) {
				((Button) iterator.next())
						.setOnClickListener(this.installer.buttonListener);
			}
		} catch (Exception e) {
		}
	}
}
