/*
 * Runs a numbered state machine from the licence screen to starting Game. changeState records the
 * state, and enterState either posts a layout to the UI thread or starts a worker thread that
 * checks, downloads, verifies or compares versions. Workers call changeState when they finish, so
 * the next state is entered on the worker thread and any screen it shows is posted back. fileList
 * and dataVersion are replaced as a whole each time a list is read, and a download stops silently
 * once worker no longer names its own thread.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.android.vending.licensing.LicenseChecker;
import com.solsatra.android.ANMP.GloftWWHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftWWHM.Game;
import com.solsatra.android.ANMP.GloftWWHM.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Installs the game data before Game runs: licence check, then the files listed in files.txt,
 * downloaded from the data server or copied from the assets, verified, and checked for a newer
 * version. changeState shows one screen a state; the work of states 4, 10, 20 and 23 runs on a
 * worker thread.
 */
public class GameInstaller extends Activity {
	/**
	 * Set by launch; the Game tests show that Game hands over to the installer while this is
	 * false.
	 */
	public static boolean sbStarted = false;
	public static String mPreferencesName = "GameInstaller";
	// Where the data comes from: the app's assets when true, else the data server.
	public static boolean COPY_FROM_ASSETS = false;
	public static String DATA_SERVER_URL = "http://localhost:8000/";
	static int m_iRealRequiredSize;
	static Boolean isReached = Boolean.FALSE;
	private static final String DATA_VERSION = "DataVersion";

	/**
	 * Last state passed to changeState; it is set before the state is entered, so listeners and
	 * tests read the new one.
	 */
	int currentState;
	int currentLayout;
	int previousLayout;
	int networkMessageMode;
	int connectionType;
	String licenseText;
	/**
	 * Bytes of the listed files not yet in place, summed by checkFiles.
	 */
	long totalSize;
	long downloadedBytes;
	/**
	 * During download, the whole KB of files finished so far; during verify, the number of files
	 * checked.
	 */
	int progressOffset;
	/**
	 * Required and available space in MB; for the tests' 9144 listed bytes the required value is
	 * (9144 >> 20) + 1 = 1.
	 */
	long requiredSpace;
	long availableSpace;
	boolean autoStarting;
	boolean networkReceiverReady;
	boolean ignoreNextWifiChange;
	// One {name, size} pair a file, in the order of files.txt.
	ArrayList<String[]> fileList = new ArrayList<String[]>();
	private String dataVersion;
	private File dataFolder;
	/**
	 * True only after this run downloaded files, which sends verification to the success screen
	 * instead of the version check.
	 */
	private boolean downloaded;
	/**
	 * Names the thread allowed to keep downloading; replacing or clearing it makes the running
	 * loop return at its next buffer.
	 */
	private volatile Thread worker;
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private NetworkStateReceiver networkReceiver;
	private WifiStateReceiver wifiReceiver;

	View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View view) {
			GameInstaller installer = GameInstaller.this;
			switch (view.getId()) {
			// All three start over at the file check, which reads the network and the list again.
			case R.id.bt_ly_license_info_ok:
			case R.id.bt_ly_no_data_connection_found_yes:
			case R.id.bt_ly_download_files_error_yes:
				changeState(installer, 4);
				break;
			case R.id.bt_ly_download_files_question_yes:
				changeState(installer, COPY_FROM_ASSETS || connectionType == 1 ? 10 : 7);
				break;
			case R.id.bt_ly_download_files_no_wifi_question_yes:
				((WifiManager) getSystemService("wifi")).setWifiEnabled(true);
				changeState(installer, 13);
				break;
			case R.id.bt_ly_confirm_waiting_for_wifi_retry:
				changeState(installer, 13);
				break;
			case R.id.bt_ly_download_files_no_wifi_question_no:
				// Mode 1 offers to download later; other modes ask to confirm the mobile
				// connection.
				changeState(installer, networkMessageMode == 1 ? 14 : 9);
				break;
			case R.id.bt_ly_confirm_3g_yes:
				changeState(installer, 10);
				break;
			case R.id.bt_ly_confirm_3g_no:
			case R.id.bt_ly_waiting_for_wifi_cancel:
			case R.id.bt_ly_confirm_waiting_for_wifi_cancel:
				changeState(installer, 14);
				break;
			case R.id.bt_ly_searching_for_wifi_cancel:
				changeState(installer, 15);
				break;
			case R.id.bt_ly_waiting_for_wifi_ok:
				// The connection type is read again first, so a Wi-Fi network that came up
				// meanwhile starts the download.
				onNetworkChanged();
				changeState(installer, connectionType == 1 ? 10 : 15);
				break;
			case R.id.bt_ly_confirm_waiting_for_wifi_carrier:
				changeState(installer, 9);
				break;
			case R.id.bt_ly_download_files_cancel:
				changeState(installer, 17);
				break;
			case R.id.bt_ly_download_files_cancel_question_yes:
				// Clearing worker makes the download loop return without a state change, so no
				// list is written and the state stays 17.
				worker = null;
				finish();
				break;
			case R.id.bt_ly_download_files_cancel_question_no:
				// The worker went on meanwhile: only the download screen comes back.
				currentState = 10;
				show(R.layout.gi_layout_download_files);
				runOnUiThread(new ProgressBarVisibilityTask(installer, R.id.donloadProgressBar, true));
				break;
			case R.id.bt_ly_retry_update_yes:
				changeState(installer, 23);
				break;
			case R.id.bt_ly_confirm_update_yes:
				// Without the installed list, the file check reads the server's list and downloads
				// only the files whose size differs.
				new File(dataFolder, "files.txt").delete();
				changeState(installer, 4);
				break;
			case R.id.bt_ly_success_downloaded_ok:
			case R.id.bt_ly_retry_update_no:
			case R.id.bt_ly_confirm_update_no:
				launch();
				break;
			default:
				// the remaining no and ok buttons close the installer
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SUtils.setContext(getApplicationContext());
		// Listed files are written here under their listed names, with files.txt beside them.
		dataFolder = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftWWHM");
		// SIM operator 42501 forces mode 2; any other operator takes the mode from resources.
		networkMessageMode = "42501".equals(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimOperator())
				? 2 : getResources().getInteger(R.integer.network_message_mode);
		licenseText = getString(R.string.LICENSE_INFO);
		runOnUiThread(new MainLayoutTask(this));
		networkReceiver = new NetworkStateReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		new LicenseChecker().checkAccess(new LicenseCallback(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 3 and 4 pick their own messages and every other id gets the no-connection message;
		// the dialog cannot be cancelled, so only its OK closes it, and that finishes the
		// installer.
		int message = id == 3 ? R.string.LICENSE_NOT_LICENSED
				: id == 4 ? R.string.LICENSE_ERROR : R.string.LICENSE_NO_CONNECTION;
		return new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.OK, (dialog, which) -> finish()).create();
	}

	/**
	 * Static and callable from any thread; workers call it, so enterState may run off the UI
	 * thread.
	 */
	static void changeState(GameInstaller installer, int state) {
		installer.currentState = state;
		installer.enterState(state);
	}

	private void enterState(int state) {
		if (wifiReceiver != null && state != 13) {
			// the wait for Wi-Fi is over
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
		switch (state) {
		case 3:
			show(R.layout.gi_layout_license_info);
			break;
		case 4:
			work(this::checkFiles);
			break;
		case 5:
			show(R.layout.gi_layout_download_files_question);
			break;
		case 6:
			show(R.layout.gi_layout_waiting_for_wifi);
			break;
		case 7:
			show(R.layout.gi_layout_download_files_no_wifi_question);
			break;
		case 8:
			show(R.layout.gi_layout_no_data_connection_found);
			break;
		case 9:
			show(R.layout.gi_layout_confirm_3g);
			break;
		case 10:
			show(R.layout.gi_layout_download_files);
			work(this::download);
			break;
		case 11:
			show(R.layout.gi_layout_sd_space_info);
			break;
		case 12:
			show(R.layout.gi_layout_mkp_device_not_supported);
			break;
		case 13:
			show(R.layout.gi_layout_searching_for_wifi);
			// registering delivers the sticky broadcast, which is not news
			ignoreNextWifiChange = true;
			wifiReceiver = new WifiStateReceiver(this);
			registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			break;
		case 14:
			show(R.layout.gi_layout_download_anytime);
			break;
		case 15:
			show(R.layout.gi_layout_confirm_waiting_for_wifi);
			break;
		case 17:
			show(R.layout.gi_layout_download_files_cancel_question);
			break;
		case 20:
			work(this::verify);
			break;
		case 21:
			show(R.layout.gi_layout_download_files_error);
			break;
		case 22:
			// An install copied from the assets waits for the OK button; a server download also
			// starts Game after 2000 ms.
			autoStarting = !COPY_FROM_ASSETS;
			show(R.layout.gi_layout_success_downloaded);
			if (autoStarting) {
				new Handler(getMainLooper()).postDelayed(this::launch, 2000);
			}
			break;
		case 23:
			work(this::checkVersion);
			break;
		case 24:
			show(R.layout.gi_layout_retry_update_version);
			break;
		case 25:
			show(R.layout.gi_layout_confirm_update);
			break;
		case 29:
			show(R.layout.gi_layout_success_downloaded);
			break;
		}
	}

	/**
	 * Both tasks are queued in order, so the previous screen's buttons are dropped before the new
	 * layout is set up.
	 */
	private void show(int layout) {
		runOnUiThread(buttons::clear);
		runOnUiThread(new LayoutSetupTask(this, layout, this));
	}

	private void work(Runnable job) {
		worker = new Thread(job);
		worker.start();
	}

	// State 4: an installed list goes to verification; else the list is read and the size of the
	// files still missing is checked against the storage.
	private void checkFiles() {
		// A list on disk is written only after a complete download, so it goes straight to
		// verification.
		if (new File(dataFolder, "files.txt").exists()) {
			changeState(this, 20);
			return;
		}
		onNetworkChanged();
		if (!COPY_FROM_ASSETS && connectionType == 0) {
			changeState(this, 8);
			return;
		}
		try {
			readList(open("files.txt"));
		} catch (FileNotFoundException e) {
			changeState(this, 12);
			return;
		} catch (Exception e) {
			changeState(this, 21);
			return;
		}
		totalSize = 0;
		// Only files that are missing or of the wrong size count; with data.pak in place and a
		// 100-byte sound.pak listed at 3000, totalSize is 3000.
		for (String[] file : fileList) {
			if (!inPlace(file)) {
				totalSize += Long.parseLong(file[1]);
			}
		}
		m_iRealRequiredSize = (int) totalSize;
		// Always one MB over the whole-MB part, so 9144 bytes need 1 MB and exactly 1048576 bytes
		// need 2.
		requiredSpace = (totalSize >> 20) + 1;
		// StatFs is read only when storage is mounted; otherwise availableSpace keeps its old
		// value, but issue 0 already picks state 11.
		if (!hasStorageIssue(0)) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			availableSpace = ((long) stat.getAvailableBlocks() * stat.getBlockSize()) >> 20;
		}
		changeState(this, hasStorageIssue(0) || hasStorageIssue(1) ? 11 : 5);
	}

	// State 10: fetches each missing file; the list is stored once all are there.
	private void download() {
		Thread self = Thread.currentThread();
		DownloadProgressUpdater progressUpdater = new DownloadProgressUpdater(this);
		progressOffset = 0;
		runOnUiThread(new ProgressBarVisibilityTask(this, R.id.donloadProgressBar, true));
		try {
			dataFolder.mkdirs();
			byte[] buffer = new byte[8192];
			for (String[] file : fileList) {
				// Skipping files that are in place means a retry fetches only what failed before.
				if (inPlace(file)) {
					continue;
				}
				runOnUiThread(new DownloadTextUpdater(this, file[0]));
				downloadedBytes = 0;
				InputStream in = open(file[0]);
				OutputStream out = new FileOutputStream(new File(dataFolder, file[0]));
				try {
					for (int count; (count = in.read(buffer)) > 0;) {
						// Checked before each write, so a cancelled download stops within one
						// buffer, leaving a partial file and no list.
						if (worker != self) {
							return;
						}
						out.write(buffer, 0, count);
						downloadedBytes += count;
						runOnUiThread(progressUpdater);
					}
				} finally {
					in.close();
					out.close();
				}
				// Adds the listed size, not the bytes read: 6144 bytes add 6, the value the tests
				// see on the bar while the next file loads.
				progressOffset += (int) (Long.parseLong(file[1]) / 1024L);
				downloadedBytes = 0;
			}
			// Written last, with the version first, so its presence marks a finished download on
			// the next start.
			FileWriter list = new FileWriter(new File(dataFolder, "files.txt"));
			list.write(dataVersion + "\n");
			for (String[] file : fileList) {
				list.write(file[0] + " " + file[1] + "\n");
			}
			list.close();
			SUtils.setPreference(DATA_VERSION, dataVersion, mPreferencesName);
			downloaded = true;
			changeState(this, 20);
		} catch (Exception e) {
			// A failure after cancelling, when worker no longer names this thread, changes
			// nothing.
			if (worker == self) {
				changeState(this, 21);
			}
		}
	}

	// State 20: every listed file must have its listed size; a bad one drops the installed list.
	private void verify() {
		File list = new File(dataFolder, "files.txt");
		progressOffset = 0;
		try {
			readList(new FileInputStream(list));
			show(R.layout.gi_layout_verifying_files);
			for (String[] file : fileList) {
				if (!inPlace(file)) {
					throw new FileNotFoundException(file[0]);
				}
				progressOffset++;
				runOnUiThread(new DownloadProgressUpdater(this));
			}
		} catch (Exception e) {
			// Any failure, including an unreadable list, deletes the list and restarts at state 4,
			// which then downloads only the files that do not match.
			list.delete();
			changeState(this, 4);
			return;
		}
		// A fresh download reports success; an install from the assets starts Game at once, with
		// no version check; otherwise the server's version is compared.
		if (downloaded) {
			changeState(this, 22);
		} else if (COPY_FROM_ASSETS) {
			runOnUiThread(this::launch);
		} else {
			changeState(this, 23);
		}
	}

	// State 23: the server's data version against the installed one.
	private void checkVersion() {
		try {
			// An absent preference gives an empty string, which parseInt rejects, so that case
			// also asks to retry, as does an unreachable server.
			String installed = SUtils.getPreferenceString(DATA_VERSION, mPreferencesName);
			readList(open("files.txt"));
			// Installed 1 against server 2 asks to update (25); an equal or lower server version
			// shows success (29).
			changeState(this, Integer.parseInt(dataVersion) > Integer.parseInt(installed) ? 25 : 29);
		} catch (Exception e) {
			changeState(this, 24);
		}
	}

	// a listed file is in place when it has its listed size
	private boolean inPlace(String[] file) {
		// File.length is 0 for a missing file, so a file listed with size 0 counts as in place
		// even when it is absent.
		return new File(dataFolder, file[0]).length() == Long.parseLong(file[1]);
	}

	private InputStream open(String name) throws Exception {
		if (COPY_FROM_ASSETS) {
			return getAssets().open(name);
		}
		return new URL(DATA_SERVER_URL + name).openStream();
	}

	// files.txt: the data version, then one "name size" line a file.
	private void readList(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		ArrayList<String[]> files = new ArrayList<String[]>();
		String version = reader.readLine().trim();
		for (String line; (line = reader.readLine()) != null;) {
			if (line.trim().length() > 0) {
				// Runs of spaces separate name and size: "data.pak 6144" gives {data.pak, 6144}.
				files.add(line.trim().split(" +"));
			}
		}
		reader.close();
		dataVersion = version;
		fileList = files;
	}

	private void launch() {
		SUtils.setPreference("SDFolder", dataFolder.getPath(), mPreferencesName);
		sbStarted = true;
		startActivity(new Intent(this, Game.class));
		finish();
	}

	ArrayList<Button> getButtons() {
		return buttons;
	}

	// 0: no external storage, 1: less space than required
	boolean hasStorageIssue(int issue) {
		if (issue == 0) {
			return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}
		return availableSpace < requiredSpace;
	}

	String replaceToken(String text, String token, String value) {
		return text.replace(token, value);
	}

	String getStringWithValue(int id, String token, String value) {
		return replaceToken(getString(id), token == null ? "{SIZE}" : token, value);
	}

	boolean isUrlReachable(String url) {
		isReached = Boolean.FALSE;
		Thread check = new ReachabilityCheckThread(this, url);
		check.start();
		try {
			// Waits at most 10 seconds; after a timeout or an interrupt, the result is whatever
			// the thread has set so far.
			check.join(10000);
		} catch (InterruptedException e) {
		}
		return isReached.booleanValue();
	}

	static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	// connectionType: 1 Wi-Fi, 2 another network, 0 none. A download stops when none is left.
	void onNetworkChanged() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		connectionType = info == null || !info.isConnected() ? 0
				: info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		// Only a server download in progress is stopped: clearing worker makes its loop return
		// silently before the no-connection screen shows.
		if (connectionType == 0 && currentState == 10 && !COPY_FROM_ASSETS) {
			worker = null;
			changeState(this, 8);
		}
	}

	void onDownloadAnytimeShown() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}
}
