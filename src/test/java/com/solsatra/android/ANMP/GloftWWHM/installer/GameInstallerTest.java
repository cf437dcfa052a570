/*
 * Drives GameInstaller end to end in Robolectric against a local HTTP server that serves a
 * temporary folder; each test first sets connectivity, storage and the served files. Clicks and
 * direct changeState calls run on the test thread while the installer's workers run on their own
 * threads. await therefore polls, stepping the main looper so posted layouts and delayed tasks
 * run, until a state or layout appears. Held requests let a test catch the worker partway through
 * a file, and installed prepares an earlier finished install.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftWWHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftWWHM.Game;
import com.solsatra.android.ANMP.GloftWWHM.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GameInstallerTest {
	// the data server: a folder of its own on a free loopback port
	private HttpServer server;
	/**
	 * Files the server answers from, written by serve and copied by installed.
	 */
	private File served;
	/**
	 * Paths in arrival order; the server thread appends while the test thread reads, hence a
	 * copy-on-write list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Keeps the response for the held path waiting until counted down, so a download can be caught
	 * in its second file.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	private volatile String held = "";
	private File sdFolder;
	private GameInstaller installer;

	@Before
	public void setUp() throws Exception {
		served = Files.createTempDirectory("served").toFile();
		// Version 1 with two files; the bodies are NUL characters, one byte each in UTF-8, so
		// their lengths match the listed sizes.
		serve("files.txt", "1\ndata.pak 6144\nsound.pak 3000\n");
		serve("data.pak", new String(new char[6144]));
		serve("sound.pak", new String(new char[3000]));
		// Port 0 picks a free loopback port, which is read back for DATA_SERVER_URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Recorded before any waiting, so tests see a held request as soon as it arrives.
			requests.add(path);
			try {
				if (path.equals(held)) {
					gate.await();
				}
			} catch (InterruptedException e) {
			}
			File file = new File(served, path);
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				// A missing file answers 404 with no body, which URL.openStream turns into
				// FileNotFoundException.
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		GameInstaller.DATA_SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
		// Static settings carry over between tests, so each test starts from the server, mounted
		// storage, room to spare and Wi-Fi.
		GameInstaller.COPY_FROM_ASSETS = false;
		GameInstaller.sbStarted = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		sdFolder = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftWWHM");
		connect(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		// Releases any response still held, so its handler thread can finish.
		gate.countDown();
		server.stop(0);
	}

	private void serve(String name, String text) throws Exception {
		Files.write(new File(served, name).toPath(), text.getBytes("UTF-8"));
	}

	private void connect(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, which the installer reads as connection type
		// 0.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	// files and list as a finished install of version 1 leaves them
	private void installed() throws Exception {
		sdFolder.mkdirs();
		for (String name : new String[] {"files.txt", "data.pak", "sound.pak"}) {
			Files.copy(new File(served, name).toPath(), new File(sdFolder, name).toPath());
		}
		// SUtils needs a context before the preference can be written, since no installer has
		// started yet.
		SUtils.setContext(RuntimeEnvironment.getApplication());
		SUtils.setPreference("DataVersion", "1", GameInstaller.mPreferencesName);
	}

	private void await(String what, BooleanSupplier condition) {
		// Each round advances the main looper by 50 ms, which also brings the 2000 ms delayed
		// launch due, and the loop fails with the current state after 10 s.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				fail(what + ": state " + installer.currentState);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}

	private void waitFor(int layout) {
		// currentLayout is compared with the layout id; the resource name only labels a failure.
		await(installer.getResources().getResourceEntryName(layout), () -> installer.currentLayout == layout);
	}

	private void click(int id) {
		installer.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) installer.findViewById(id)).getText().toString();
	}

	// starts the installer as Game does, and answers its licence check with a yes
	private void startBehindLicence() {
		installer = Robolectric.buildActivity(GameInstaller.class).setup().get();
		new LicenseCallback(installer).a();
		waitFor(R.layout.gi_layout_license_info);
		click(R.id.bt_ly_license_info_ok);
	}

	private void assertGameStarted() {
		// Finishing is the last step of launch, after the intent and the SDFolder preference.
		await("Game started", () -> installer.isFinishing());
		Intent next = shadowOf(installer).getNextStartedActivity();
		assertEquals(Game.class.getName(), next.getComponent().getClassName());
		assertTrue(GameInstaller.sbStarted);
		// launch stored the data folder, which Game reads back.
		assertEquals(sdFolder.getPath(), Game.getSDFolder());
	}

	@Test
	public void licenceRefusalShowsDialogThatCloses() {
		installer = Robolectric.buildActivity(GameInstaller.class).setup().get();
		ViewGroup main = (ViewGroup) ((ViewGroup) installer.findViewById(android.R.id.content)).getChildAt(0);
		// Before any licence answer, the main layout is up with the app name as its first child.
		assertEquals(installer.getString(R.string.app_name), ((TextView) main.getChildAt(0)).getText());
		int shown = shadowOf(installer).getLastShownDialogId();
		// Left alone, the licence check ends in dialog 3 or 5 here; the OK of either one finishes
		// the installer.
		assertTrue(shown == 3 || shown == 5);
		AlertDialog dialog = (AlertDialog) shadowOf(installer).getDialogById(shown);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(installer.isFinishing());
	}

	@Test
	public void downloadInstallsVerifiesAndStartsGame() throws Exception {
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		// 9144 listed bytes round up to the 1 MB shown.
		assertTrue(text(R.id.txtDownloadQ).contains("download 1 MB"));
		// Holding sound.pak keeps the worker inside the second file while the bar is checked.
		held = "/sound.pak";
		click(R.id.bt_ly_download_files_question_yes);
		await("second file", () -> installer.currentLayout == R.layout.gi_layout_download_files
				&& "sound.pak".equals(text(R.id.txDownloading)));
		ProgressBar bar = (ProgressBar) installer.findViewById(R.id.donloadProgressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// data.pak's 6144 bytes count as 6 KB of progress, against a maximum of 9.
		assertEquals(6, bar.getProgress());
		assertEquals(9, bar.getMax());
		gate.countDown();
		waitFor(R.layout.gi_layout_success_downloaded);
		assertTrue(installer.autoStarting);
		// autoStarting means no click is needed: the looper steps in await bring the delayed
		// launch due.
		assertGameStarted();
		assertEquals(6144, new File(sdFolder, "data.pak").length());
		assertEquals(3000, new File(sdFolder, "sound.pak").length());
	}

	@Test
	public void copyFromAssetsWithoutNetwork() {
		GameInstaller.COPY_FROM_ASSETS = true;
		// No network at all, which does not matter when the files come from the assets.
		connect(-1);
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		assertTrue(text(R.id.txtDownloadQ).contains("copy 1 MB"));
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_success_downloaded);
		assertEquals(installer.getString(R.string.COPY_SUCCESSFULLY), text(R.id.txtMessageInfo));
		assertTrue(requests.isEmpty());
		// An install from the assets does not start Game by itself, so the OK button is needed.
		click(R.id.bt_ly_success_downloaded_ok);
		assertGameStarted();
		assertTrue(new File(sdFolder, "files.txt").exists());
	}

	@Test
	public void storageIssuesShowTheirNumbers() {
		// Unmounted storage reaches the space screen without StatFs being read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startBehindLicence();
		waitFor(R.layout.gi_layout_sd_space_info);
		assertTrue(text(R.id.txSdSpaceText).startsWith("No external storage found. Insert a card with 1 MB"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// No available blocks gives 0 MB, below the 1 MB required.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		// A second installer is started with the new storage stats.
		startBehindLicence();
		waitFor(R.layout.gi_layout_sd_space_info);
		assertTrue(text(R.id.txSdSpaceText).startsWith("Not enough space. Free 1 MB"));
		click(R.id.bt_ly_sd_space_ok);
		assertTrue(installer.isFinishing());
	}

	@Test
	public void failedDownloadShowsErrorAndRetries() throws Exception {
		// sound.pak now answers 404, which fails the download after data.pak is saved.
		new File(served, "sound.pak").delete();
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_download_files_error);
		serve("sound.pak", new String(new char[3000]));
		requests.clear();
		click(R.id.bt_ly_download_files_error_yes);
		waitFor(R.layout.gi_layout_download_files_question);
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_success_downloaded);
		// The retry downloads only sound.pak, since data.pak already has its listed size.
		assertFalse(requests.contains("/data.pak"));
		assertTrue(requests.contains("/sound.pak"));
	}

	@Test
	public void cancelAsksThenNoGoesOnAndYesStops() throws Exception {
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		held = "/sound.pak";
		click(R.id.bt_ly_download_files_question_yes);
		await("second file", () -> requests.contains("/sound.pak"));
		waitFor(R.layout.gi_layout_download_files);
		click(R.id.bt_ly_download_files_cancel);
		waitFor(R.layout.gi_layout_download_files_cancel_question);
		// No brings back the download screen in state 10 while the held request keeps waiting.
		click(R.id.bt_ly_download_files_cancel_question_no);
		waitFor(R.layout.gi_layout_download_files);
		assertEquals(10, installer.currentState);
		click(R.id.bt_ly_download_files_cancel);
		waitFor(R.layout.gi_layout_download_files_cancel_question);
		// Yes clears worker and finishes at once.
		click(R.id.bt_ly_download_files_cancel_question_yes);
		assertTrue(installer.isFinishing());
		// Once released, the worker reads sound.pak, finds that worker has changed and returns
		// without a new state or a list.
		gate.countDown();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The state stays at 17, the cancel question, since the stopped worker made no change.
		assertEquals(17, installer.currentState);
		assertFalse(new File(sdFolder, "files.txt").exists());
	}

	@Test
	public void laterStartVerifiesWithoutDownloading() throws Exception {
		installed();
		startBehindLicence();
		waitFor(R.layout.gi_layout_success_downloaded);
		// The installed files verify, and the server's equal version leads to state 29; only the
		// list was fetched.
		assertEquals(29, installer.currentState);
		assertEquals(installer.getString(R.string.STATE_NO_NEW_VERSION), text(R.id.txtMessageInfo));
		assertEquals(List.of("/files.txt"), requests);
		click(R.id.bt_ly_success_downloaded_ok);
		assertGameStarted();
	}

	@Test
	public void shortFileFailsVerification() throws Exception {
		installed();
		Files.write(new File(sdFolder, "sound.pak").toPath(), new byte[100]);
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		// The 100-byte sound.pak failed verification, so the list is gone and only its 3000 bytes
		// remain to fetch.
		assertFalse(new File(sdFolder, "files.txt").exists());
		assertEquals(3000, installer.totalSize);
	}

	@Test
	public void newerVersionOnServerIsDownloaded() throws Exception {
		installed();
		// The server moves to version 2 with a bigger sound.pak, so the installed one no longer
		// matches.
		serve("files.txt", "2\ndata.pak 6144\nsound.pak 4000\n");
		serve("sound.pak", new String(new char[4000]));
		startBehindLicence();
		waitFor(R.layout.gi_layout_confirm_update);
		click(R.id.bt_ly_confirm_update_yes);
		waitFor(R.layout.gi_layout_download_files_question);
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_success_downloaded);
		assertEquals(4000, new File(sdFolder, "sound.pak").length());
		// The new version is stored once the download finishes.
		assertEquals("2", SUtils.getPreferenceString("DataVersion", GameInstaller.mPreferencesName));
	}

	@Test
	public void unreachableServerAsksToRetry() throws Exception {
		installed();
		// With the server gone, reading the server list fails and the retry screen shows.
		server.stop(0);
		startBehindLicence();
		waitFor(R.layout.gi_layout_retry_update_version);
		click(R.id.bt_ly_retry_update_yes);
		// Both state and layout are checked, so the retried round has finished and shown its
		// screen again.
		await("retried", () -> installer.currentState == 24 && installer.currentLayout == R.layout.gi_layout_retry_update_version);
		click(R.id.bt_ly_retry_update_no);
		assertGameStarted();
	}

	@Test
	public void missingListMeansUnsupportedDevice() {
		new File(served, "files.txt").delete();
		startBehindLicence();
		// A 404 on the list is taken as an unsupported device.
		waitFor(R.layout.gi_layout_mkp_device_not_supported);
		// One Tracker line is logged for the event.
		assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
		// Its OK falls to the default branch and finishes.
		click(R.id.bt_ly_mkp_device_not_supported_ok);
		assertTrue(installer.isFinishing());
	}

	@Test
	public void noConnectionScreenChecksAgain() {
		connect(-1);
		startBehindLicence();
		// No network and no assets: the check stops at the no-connection screen.
		waitFor(R.layout.gi_layout_no_data_connection_found);
		connect(ConnectivityManager.TYPE_WIFI);
		// Yes reruns the check, which now finds Wi-Fi.
		click(R.id.bt_ly_no_data_connection_found_yes);
		waitFor(R.layout.gi_layout_download_files_question);
	}

	@Test
	public void mobileConnectionAsksForWifiByMessageMode() {
		connect(ConnectivityManager.TYPE_MOBILE);
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_download_files_no_wifi_question);
		// mode 0: only Use Wi-Fi shows, beside the waiting bar
		assertEquals(0, installer.networkMessageMode);
		assertEquals("Use Wi-Fi", text(R.id.bt_ly_download_files_no_wifi_question_yes));
		assertEquals(View.INVISIBLE, installer.findViewById(R.id.bt_ly_download_files_no_wifi_question_no).getVisibility());
		assertEquals(View.VISIBLE, installer.findViewById(R.id.WaitingBar01).getVisibility());
		// In mode 0 the hidden No button still answers a click, which leads to the mobile data
		// confirmation.
		click(R.id.bt_ly_download_files_no_wifi_question_no);
		waitFor(R.layout.gi_layout_confirm_3g);

		// mode 1: minimal texts, and no means later
		installer.networkMessageMode = 1;
		// The mode is set directly and the state entered from the test thread.
		GameInstaller.changeState(installer, 7);
		waitFor(R.layout.gi_layout_download_files_no_wifi_question);
		assertEquals(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL), text(R.id.txtDownloadNoWifiQ));
		assertEquals("Later", text(R.id.bt_ly_download_files_no_wifi_question_no));
		click(R.id.bt_ly_download_files_no_wifi_question_no);
		waitFor(R.layout.gi_layout_download_anytime);
		assertEquals(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL), text(R.id.txDownloadAnytime));
		click(R.id.bt_ly_download_anytime_ok);
		assertTrue(installer.isFinishing());

		// mode 2: chosen by the SIM operator 42501
		ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(
				android.telephony.TelephonyManager.class));
		// The operator is read in onCreate, so a new installer started after this picks mode 2.
		telephony.setSimOperator("42501");
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_download_files_no_wifi_question);
		assertEquals(installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL), text(R.id.txtDownloadNoWifiQ));
	}

	@Test
	public void wifiSearchWaitAndCarrierChoices() {
		connect(ConnectivityManager.TYPE_MOBILE);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, so the Use Wi-Fi button has something to switch on.
		wifi.setWifiEnabled(false);
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		click(R.id.bt_ly_download_files_question_yes);
		waitFor(R.layout.gi_layout_download_files_no_wifi_question);
		click(R.id.bt_ly_download_files_no_wifi_question_yes);
		assertTrue(wifi.isWifiEnabled());
		waitFor(R.layout.gi_layout_searching_for_wifi);
		// the first broadcast after registering is the sticky one and is swallowed
		installer.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, installer.currentState);
		// The second broadcast counts and leads to the waiting screen.
		installer.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		waitFor(R.layout.gi_layout_waiting_for_wifi);

		// Still on mobile data, OK leads to the confirmation instead of a download.
		click(R.id.bt_ly_waiting_for_wifi_ok);
		waitFor(R.layout.gi_layout_confirm_waiting_for_wifi);
		click(R.id.bt_ly_confirm_waiting_for_wifi_retry);
		waitFor(R.layout.gi_layout_searching_for_wifi);
		click(R.id.bt_ly_searching_for_wifi_cancel);
		waitFor(R.layout.gi_layout_confirm_waiting_for_wifi);
		click(R.id.bt_ly_confirm_waiting_for_wifi_carrier);
		waitFor(R.layout.gi_layout_confirm_3g);
		// Confirming mobile data downloads over it to the end.
		click(R.id.bt_ly_confirm_3g_yes);
		waitFor(R.layout.gi_layout_success_downloaded);
	}

	@Test
	public void connectionLostInAirplaneModeStopsDownload() {
		startBehindLicence();
		waitFor(R.layout.gi_layout_download_files_question);
		// the first broadcast always counts
		installer.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		held = "/sound.pak";
		click(R.id.bt_ly_download_files_question_yes);
		await("second file", () -> requests.contains("/sound.pak"));
		// Losing the network while airplane mode is off leaves the download running in state 10.
		connect(-1);
		installer.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, installer.currentState);
		// With airplane mode on, the same loss stops the download and shows the no-connection
		// screen.
		ShadowSettings.setAirplaneMode(true);
		installer.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(R.layout.gi_layout_no_data_connection_found);
		// No finishes the installer.
		click(R.id.bt_ly_no_data_connection_found_no);
		assertTrue(installer.isFinishing());
	}
}
