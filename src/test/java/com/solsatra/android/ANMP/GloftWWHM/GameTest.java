/*
 * Robolectric tests for Game in which every engine call shows up as a printed line, so
 * captureEngine redirects System.out and engineGot searches the captured text. launch sets
 * GameInstaller.sbStarted and brings Game through its full start. Static state, such as the
 * back-key flag, the interrupt status and the overlay views, carries between calls and is reset or
 * read directly. Work that Game posts takes effect only after idle runs the main looper.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftWWHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftWWHM.installer.GameInstaller;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// what the engine stand-in printed
	private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
	/**
	 * Saved in captureEngine and put back in restore, since tests replace System.out and the
	 * default locale.
	 */
	private PrintStream stdout;
	private Locale locale;

	@Before
	public void captureEngine() {
		stdout = System.out;
		locale = Locale.getDefault();
		// From here on, everything printed lands in engine; autoflush keeps it current for each
		// check.
		System.setOut(new PrintStream(engine, true));
		// The back-key state is static, so each test starts with it enabled, whatever the last
		// test left.
		Game.enableBackKey();
	}

	@After
	public void restore() {
		System.setOut(stdout);
		Locale.setDefault(locale);
	}

	private ActivityController<Game> launch() {
		// True, so Game starts its own views instead of handing over to the installer.
		GameInstaller.sbStarted = true;
		return Robolectric.buildActivity(Game.class).setup();
	}

	private boolean engineGot(String call) {
		// Matches anywhere in all output so far, so a call printed once stays found for the rest
		// of the test.
		return engine.toString().contains(call);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, such as posted runnables and delivered
		// broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartHandsOverToInstaller() {
		// With the flag false, creating Game is enough for it to start the installer and finish.
		GameInstaller.sbStarted = false;
		Game game = Robolectric.buildActivity(Game.class).create().get();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(GameInstaller.class.getName(), next.getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void startAfterInstallShowsGlViewWithHiddenOverlays() {
		Game game = launch().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameGLSurfaceView);
		assertEquals(View.GONE, Game.loadingView.getVisibility());
		assertEquals(View.GONE, Game.loadingBgView.getVisibility());
		assertTrue(Game.progressBar.getParent() == Game.loadingBgView);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(shadowOf(telephony).getListener() instanceof PhoneListener);
	}

	@Test
	public void keysReachEngine() {
		Game game = launch().get();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
		// KEYCODE_DPAD_CENTER is 23, so the engine receives the raw Android key code.
		assertTrue(engineGot("nativeOnKeyDown(23)"));
		assertTrue(engineGot("nativeOnKeyUp(23)"));
	}

	@Test
	public void keyRules() {
		Game game = launch().get();
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While disabled, back is still consumed but reaches the engine on neither down nor up.
		Game.desableBackKey();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, event));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, event));
		assertFalse(engineGot("(4)"));
		Game.enableBackKey();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, event));
		assertTrue(engineGot("nativeOnKeyDown(4)"));

		// volume and camera stay with the system
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, event));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_CAMERA, event));
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_CAMERA, event));
		GameGLSurfaceView.volumeKeyPressed = false;
		// A volume release sets volumeKeyPressed but, like codes 24, 25 and 27, is not passed to
		// the engine.
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, event));
		assertTrue(GameGLSurfaceView.volumeKeyPressed);
		assertFalse(engineGot("(24)") || engineGot("(25)") || engineGot("(27)"));
	}

	@Test
	public void onlyAccurateSensorReadingsReachEngine() {
		Game game = launch().get();
		// Accuracy 1 holds readings back; after accuracy 3, both accelerometer and orientation
		// values pass as three numbers.
		game.onAccuracyChanged(SensorManager.SENSOR_ACCELEROMETER, 1);
		game.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {1, 2, 3});
		assertFalse(engineGot("nativeAccelerator"));
		game.onAccuracyChanged(SensorManager.SENSOR_ACCELEROMETER, 3);
		game.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {1, 2, 3});
		game.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {4, 5, 6});
		assertTrue(engineGot("nativeAccelerator(1, 2, 3)"));
		assertTrue(engineGot("nativeOrientation(4, 5, 6)"));
	}

	@Test
	public void pauseResumeAndInterruptions() {
		ActivityController<Game> controller = launch();
		Game game = controller.get();
		controller.pause();
		// Pausing releases the wake lock and resuming takes it again.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		Game.setInterrputStatus(0);
		// The screen-off broadcast is delivered on the main looper, hence the idle before the
		// check.
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(Game.getInterrputStatus());
		Game.setInterrputStatus(0);
		TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state reaches PhoneListener without idling the looper here.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(Game.getInterrputStatus());
	}

	@Test
	public void leavingTheGame() {
		Game game = launch().get();
		Game.openBrowser("http://localhost/");
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
		// Pause sends the user home instead of finishing; Exit clears the instance and kills the
		// process, which Robolectric only records.
		Game.Pause();
		assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		Game.Exit();
		assertNull(Game.instance);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void deviceFactsForEngine() {
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-N7000");
		Game game = launch().get();
		// The model set above makes IsDeviceNote return 1 and IsDevicePhoton4G 0.
		assertEquals(1, Game.IsDeviceNote());
		assertEquals(0, Game.IsDevicePhoton4G());
		assertEquals("1.0.0", Game.versionName);
		SUtils.setContext(game);
		// With no SDFolder preference, Game reports the default folder; once the preference is
		// set, it wins.
		assertEquals("/sdcard/solsatra/games/GloftWWHM", Game.getSDFolder());
		SUtils.setPreference("SDFolder", "/data/games", GameInstaller.mPreferencesName);
		assertEquals("/data/games", Game.getSDFolder());
		Game.enableWifi(1);
		assertEquals(1, Game.isWifiEnabled());
		Game.enableWifi(0);
		assertEquals(0, Game.isWifiEnabled());
		assertTrue(Game.keepScreenOn(false));
		// A second request for the same state returns false, so the result tells whether anything
		// changed.
		assertFalse(Game.keepScreenOn(false));
		// Only required not to throw.
		Game.printMemoryStatus();
	}

	@Test
	public void loadingOverlaysAndProgress() {
		launch();
		Game.showloading();
		Game.showloadingResume();
		// Arguments go progress first, then max: 30 of 100.
		Game.UpdateProgressResume(30, 100);
		// The overlay calls post their work, so nothing changes until the main looper idles.
		idle();
		assertEquals(View.VISIBLE, Game.loadingView.getVisibility());
		assertEquals(View.VISIBLE, Game.loadingBgView.getVisibility());
		assertEquals(100, Game.progressBar.getMax());
		assertEquals(30, Game.progressBar.getProgress());
		Game.hideloading();
		Game.hideloadingResume();
		idle();
		assertEquals(View.GONE, Game.loadingView.getVisibility());
		assertEquals(View.GONE, Game.loadingBgView.getVisibility());
	}

	@Test
	public void rendererInitialisesEngineOnceSurfaceIsSized() {
		Game game = launch().get();
		GameGLSurfaceView view = (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		GameRenderer renderer = new GameRenderer(game);
		// Setting the static surface size first lets the renderer get past its wait for the size.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, 800, 480);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		Display display = game.getWindowManager().getDefaultDisplay();
		// Game's native init must come right before the renderer's, which receives 0, the display
		// size and the version name.
		assertTrue(engine.toString(), engineGot("Game.nativeInit()" + System.lineSeparator() + "GameRenderer.nativeInit(0, "
				+ display.getWidth() + ", " + display.getHeight() + ", 1.0.0)"));
		assertTrue(engineGot("nativeResize(800, 480)"));
		assertTrue(engineGot("nativeRender()"));
	}

	@Test
	public void phoneLanguageRules() {
		// Each row is language, country and expected code: en_US gives 100 but en_GB gives 0, and
		// pt_BR gives 5 while pt_AO gives -1.
		String[][] cases = {{"en", "US", "100"}, {"en", "GB", "0"}, {"fr", "FR", "1"}, {"de", "DE", "2"},
				{"it", "IT", "4"}, {"es", "ES", "3"}, {"es", "MX", "0"}, {"ja", "JP", "6"}, {"ko", "KR", "7"},
				{"pt", "BR", "5"}, {"pt", "PT", "0"}, {"pt", "AO", "-1"}, {"nl", "NL", "0"}};
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			assertEquals(c[0] + "_" + c[1], Integer.parseInt(c[2]), Game.GetPhoneLanguage());
		}
		// Spanish outside Spain keeps Spanish on the listed devices
		ShadowBuild.setManufacturer("motorola");
		ShadowBuild.setModel("DROID X2");
		Locale.setDefault(new Locale("es", "MX"));
		assertEquals(3, Game.GetPhoneLanguage());
	}

	@Test
	public void manufacturerCodes() {
		// Rows are maker, model, product and expected code; the product alone separates two rows
		// with the same model, and an unknown maker gives 0.
		String[][] devices = {{"motorola", "DROID2", "", "7"}, {"motorola", "MB525", "", "8"},
				{"motorola", "XT1", "", "1"}, {"samsung", "GT-I9000", "", "2"}, {"HTC", "T-Mobile G2", "htc_vision", "6"},
				{"HTC", "T-Mobile G2", "other", "3"}, {"Sony", "X10", "", "4"}, {"SHARP", "IS11SH", "", "5"},
				{"acme", "A1", "", "0"}};
		for (String[] d : devices) {
			ShadowBuild.setManufacturer(d[0]);
			ShadowBuild.setModel(d[1]);
			ShadowBuild.setProduct(d[2]);
			// Game is launched again for each row before its code is read.
			launch();
			assertEquals(d[0] + " " + d[1], Integer.parseInt(d[3]), Game.getManufacture());
		}
	}
}
