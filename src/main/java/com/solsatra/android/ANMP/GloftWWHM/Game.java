/*
 * Hosts the game as an activity. It loads the native library, shows a fullscreen GL view with
 * hidden loading overlays, and passes key presses and accelerometer and orientation readings to
 * native methods. Static fields hold state that the static helpers share: the live activity,
 * lowercased device strings, the wake lock and the system managers. The helpers report device
 * info, toggle the overlays, the back key and Wi-Fi, and leave the app. Call order matters:
 * onCreate fills what the helpers read, onResume registers the sensors and the screen receiver,
 * onPause and onStop undo that, and Exit tears down and kills the process.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorListener;
import android.media.AudioManager;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solsatra.android.ANMP.GloftWWHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftWWHM.installer.GameInstaller;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Locale;

public class Game extends Activity implements SensorListener
{
    /**
     * Set in onCreate and cleared in Exit. The static helpers and GameRenderer read it, so they
     * must run between those two points.
     */
    public static Game instance;
    private static Game activity;
    /**
     * Created in onCreate as a full wake lock with ON_AFTER_RELEASE. keepScreenOn acquires and
     * releases it, so it is null until onCreate has run.
     */
    private static PowerManager.WakeLock wakeLock;
    private static Handler handler;
    private static int pendingState = Integer.MIN_VALUE;
    private static final int statusMask = -2147482624;
    private static ActivityManager.MemoryInfo memoryInfo;
    private static ActivityManager activityManager;
    private static boolean backKeyPressed;
    private static int volumeState;
    /**
     * Public SDK threshold read by onKeyUp. Below it, volume key-ups return false without raising
     * the volume flags, except on the two listed HTC models.
     */
    public static int hardwareKeySdkLimit = Build.VERSION_CODES.HONEYCOMB;
    private static boolean reorientationEnabled = false;
    /**
     * Fetched in onResume when renderState is not 2, and set to null in onStop, releaseSensors and
     * Exit. enableWifi tolerates null, but isWifiEnabled dereferences it directly.
     */
    private static WifiManager wifiManager = null;
    /**
     * When false, BACK events are still consumed by onKeyDown and onKeyUp but are not passed to
     * native code.
     */
    private static boolean backKeyEnabled = true;
    private static int loadingState = 0;
    private static int igpMode = 0;
    /**
     * Package-private. onResume skips the Wi-Fi lookup and the GC request when it equals 2.
     */
    static int renderState;
    private static boolean paused = false;
    private static android.opengl.GLSurfaceView glView = null;
    private static TelephonyManager telephonyManager = null;
    /**
     * Lowercased copies of Build fields, made in onCreate. Before that they are empty strings, so
     * DisablePlaylist, getManufacture and the touch-zone checks give their no-match results.
     */
    private static String deviceManufacturer = "";
    private static String deviceModel = "";
    private static String deviceProduct = "";
    public static String versionName = "";
    public static boolean ready = true;
    /**
     * Compression code set by GetPhoneInfo: 0 when no listed extension matched or the query
     * failed, otherwise 1 to 4.
     */
    private static int textureFormat = 0;
    private static String phoneManufacturer = "";
    private static String phoneModel = "";
    private static String cpuName = "";
    private static float bogoMips = 0.0F;
    private static float cpuFreq = 0.0F;
    private static String gpuName = "";
    /**
     * Full-screen overlays added in onCreate and started as GONE. The show and hide methods change
     * their visibility on the main thread.
     */
    public static LinearLayout loadingView;
    public static LinearLayout loadingBgView;
    public static ProgressBar progressBar;
    private static boolean interruptStatus = false;
    private SensorManager sensorManager;
    /**
     * Set by onAccuracyChanged. While it is false, onSensorChanged drops every reading.
     */
    private boolean sensorAccurate = false;

    /**
     * Registered for call-state changes in onCreate, and unregistered in releaseSensors and Exit.
     */
    private PhoneStateListener phoneStateListener = new PhoneListener(this);

    /**
     * Registered for screen on and off in onResume and unregistered in onPause, so the two calls
     * must stay paired.
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    /**
     * Loads the native library when the class is initialized, before any native method here can
     * run.
     */
    static
    {
        System.loadLibrary("wally");
    }

    /**
     * Returns 1 when the lowercased model contains any of the four listed strings, otherwise 0.
     * For example, model "GT-I9000" becomes "gt-i9000" and gives 1.
     */
    public static int DisablePlaylist()
    {
        if (deviceModel.indexOf("sgh-t959") == -1 && deviceModel.indexOf("gt-i9000") == -1 && deviceModel.indexOf("sc-02b") == -1 && deviceModel.indexOf("shw-m110s") == -1)
            return 0;

        return 1;
    }

    /**
     * The argument is ignored. Above FROYO it locks the activity to sensor-driven landscape; on
     * FROYO and earlier nothing changes.
     */
    public static void EnableReorientation(int paramInt)
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
        	reorientationEnabled=true;
        	instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Order matters: sendAppToBackground and the listener removal both go through instance, so
     * instance is cleared only after them, right before the process is killed.
     */
    public static void Exit()
    {
        glView = null;
        sendAppToBackground();
        if (instance.sensorManager != null)
        {
            instance.sensorManager.unregisterListener(instance);
            instance.sensorManager = null;
        }

        wifiManager = null;
        try
        {
            if (telephonyManager != null)
                telephonyManager.listen(instance.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        catch (Exception localException)
        {
        }

        telephonyManager = null;
        instance = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static long GetCurrentTime()
    {
        return System.currentTimeMillis();
    }

    public static float GetPhoneCPUFreq()
    {
        return cpuFreq;
    }

    public static String GetPhoneCPUName()
    {
        return cpuName;
    }

    public static String GetPhoneGPUName()
    {
        return gpuName;
    }

    /**
     * Needs a current GL context, because glGetString queries that context. onSurfaceCreated calls
     * this on the render thread.
     */
    public static void GetPhoneInfo()
    {
        try
        {
            String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
            // Extensions are checked in a fixed order and the first hit wins, so a device listing
            // both ATC and ETC1 gets 2. If the extension string is null, indexOf throws, and the
            // catch leaves textureFormat at 0.
            if (extensions.indexOf("GL_IMG_texture_compression_pvrtc", 0) >= 0)
                textureFormat = 1;
            else if (extensions.indexOf("GL_AMD_compressed_ATC_texture", 0) >= 0)
                textureFormat = 2;
            else if (extensions.indexOf("GL_EXT_texture_compression_dxt1", 0) >= 0)
                textureFormat = 3;
            else if (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture", 0) >= 0)
                textureFormat = 4;
        }
        catch (Exception localException1)
        {
        }

        phoneManufacturer = Build.MANUFACTURER;
        phoneModel = Build.MODEL;

        gpuName = GLES10.glGetString(GLES10.GL_RENDERER);
        
        try
        {
            FileReader localFileReader = new FileReader(new File("/proc/cpuinfo"));
            LineNumberReader localLineNumberReader = new LineNumberReader(localFileReader);
            while (true)
            {
                String line = localLineNumberReader.readLine();
                if (line == null)
                    break;
                // A line starting with "Processor" supplies the CPU name as the trimmed text after
                // its first colon. A later matching line overwrites an earlier one, and the same
                // holds for BogoMIPS.
                if (line.indexOf("Processor") == 0)
                {
                    cpuName = line.substring(line.indexOf(":") + 1).trim();
                    continue;
                }
                if (line.indexOf("BogoMIPS") != 0)
                    continue;
                  bogoMips = Float.parseFloat(line.substring(line.indexOf(":") + 1).trim());
              }
            localLineNumberReader.close();
            localFileReader.close();
          }
        catch (IOException localIOException)
        {
        }
        try
        {
            FileReader localFileReader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            LineNumberReader localLineNumberReader = new LineNumberReader(localFileReader);
              localLineNumberReader.close();
            localFileReader.close();
        }
        catch (IOException localIOException1)
        {
        }
        try
        {
            FileReader localFileReader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
            LineNumberReader localLineNumberReader = new LineNumberReader(localFileReader);
              localLineNumberReader.close();
            localFileReader.close();
        }
        catch (IOException localIOException2)
        {
        }
        try
        {
            FileReader localFileReader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            LineNumberReader localLineNumberReader = new LineNumberReader(localFileReader);
            // cpuFreq is the trimmed first line of the max-frequency file, parsed as a float with
            // no conversion.
            cpuFreq = Float.parseFloat(localLineNumberReader.readLine().trim());
            localLineNumberReader.close();
            localFileReader.close();
        }
        catch (IOException localIOException3)
        {
        }
        try
        {
            FileReader localFileReader = new FileReader(new File("/proc/meminfo"));
            LineNumberReader localLineNumberReader = new LineNumberReader(localFileReader);
            while (localLineNumberReader.readLine() != null)
            {
            }
            localLineNumberReader.close();
            localFileReader.close();

        }
        catch (IOException localIOException4)
        {
        }
    }

    /**
     * Maps the default locale to a language code: eng gives 0, or 100 in the US; fra 1, deu 2, ita
     * 4, kor 7, jpn 6. bra or por gives 5 in Brazil, 0 in Portugal and -1 in any other country.
     * Any other language gives 0. For example, por with country AO returns -1.
     */
    public static int GetPhoneLanguage()
    {
        String language = Locale.getDefault().getISO3Language();
        String country = Locale.getDefault().getCountry();
        int i;
        if (language.equals("eng"))
        {
            i = 0;
            if (country.equals("US"))
                i = 100;
            
        }
        else if (language.equals("fra"))
        {
        	i = 1;
        }
        else if (language.equals("deu"))
        {
        	i = 2;
        }
        else if (language.equals("ita"))
        {
        	i = 4;
        }
        else if (language.equals("spa"))
        {
            // Spanish gives 3 in Spain or on the DroidX2, SPH-D700 or IS11SH checks. Otherwise it
            // falls back to 0, the same as English.
            if ((!country.equalsIgnoreCase("ES")) && (IsDeviceDroidX2() != 1) && (IsDeviceSamsungD700() != 1) && (IsDeviceSharpIS11SH() != 1))
            {
                i = 0;
            }
            else
            {
            	i = 3;
            }
        }
        else if (language.equalsIgnoreCase("SPA"))
        {
        	i = 3;
        }
        else if (language.equals("kor"))
        {
        	i = 7;
        }
        else if (language.equals("jpn"))
        {
        	i = 6;
        }
        else
        {
            if (language.equals("bra") || language.equals("por"))
            {
                if (country.equalsIgnoreCase("BR"))
                {
                	return 5;
                }
                if (!country.equalsIgnoreCase("PT"))
                {
                	return -1;
                }
            }
            i = 0;
        }
      
        return i;
    }
    
    public static String GetPhoneManufacturer()
    {
        return phoneManufacturer;
    }

    public static String GetPhoneModel()
    {
        return phoneModel;
    }

    public static int GetTextureFormat()
    {
        return textureFormat;
    }

    /**
     * Returns 1 for a Motorola "DROID X2" or "DROID2", compared without case, otherwise 0.
     */
    public static int IsDeviceDroidX2()
    {
        if ((Build.MANUFACTURER.equalsIgnoreCase("motorola")) && ((Build.MODEL.equalsIgnoreCase("DROID X2")) || (Build.MODEL.equalsIgnoreCase("DROID2"))))
        {
            return 1;
        }
  
        return 0;
    }

    /**
     * Unlike the other device checks, manufacturer and model are compared with case here.
     */
    public static int IsDeviceNote()
    {
        if (((Build.MANUFACTURER.equals("samsung")) && ((Build.MODEL.equals("GT-N7000")) || (Build.MODEL.equals("GT-I9220")))) || ((Build.MANUFACTURER.equals("PANTECH")) && (Build.MODEL.equals("IM-A800S"))))
        {
            return 1;
        }
        
        return 0;
    }

    public static int IsDevicePhoton4G()
    {
        if ((Build.MANUFACTURER.equalsIgnoreCase("motorola")) && (Build.MODEL.equalsIgnoreCase("MB855")))
        {
            return 1;
        }
        
        return 0;
    }

    public static int IsDeviceSamsungD700()
    {
        if ((Build.MANUFACTURER.equalsIgnoreCase("Samsung")) && (Build.MODEL.equalsIgnoreCase("SPH-D700")))
        {
            return 1;
        }
        
        return 0;
    }

    public static int IsDeviceSharpIS11SH()
    {
        if ((Build.MANUFACTURER.equalsIgnoreCase("sharp")) && (Build.MODEL.equalsIgnoreCase("is11sh")))
        {
            return 1;
        }
        
        return 0;
    }

    /**
     * Starts the home screen through GameRenderer.appContext, so the renderer must already have
     * been constructed.
     */
    public static void Pause()
    {
        GameRenderer.appContext.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"));
    }

    public static void PrintDebug(String paramString)
    {
    }

    public static void SetKeyBar(int paramInt)
    {

    }

    /**
     * Posts to the UI thread only when both the activity and the progress bar exist. Note that
     * ProgressRunnable takes max before progress.
     */
    public static void UpdateProgressResume(int progress, int max)
    {
        if ((instance != null) && (progressBar != null))
            instance.runOnUiThread(new ProgressRunnable(max, progress));
    }

    /**
     * Called from onDestroy. It does the same sensor, Wi-Fi and listener teardown as Exit, but
     * leaves instance set and the process alive.
     */
    private void releaseSensors()
    {
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        wifiManager = null;
        try
        {
            if (telephonyManager != null)
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        }
        catch (Exception localException)
        {
        }
    }

    public static void desableBackKey()
    {
        Log.i("GAME", "-- BACK KEY DESABLED --");
        backKeyEnabled = false;
    }

    public static void enableBackKey()
    {
        Log.i("GAME", "-- BACK KEY ENABLED --");
        backKeyEnabled = true;
    }

    /**
     * Any nonzero argument turns Wi-Fi on and zero turns it off. It does nothing while wifiManager
     * is null and swallows any exception from the system call.
     */
    public static void enableWifi(int enable)
    {
        try
        {
            if (wifiManager != null)
            {
                if (enable != 0)
                {
                    wifiManager.setWifiEnabled(true);
                }
                else
                {
                	wifiManager.setWifiEnabled(false);
                }
            }
        }
        catch (Exception localException)
        {
        }
    }

    public static boolean getInterrputStatus()
    {
        return interruptStatus;
    }

    /**
     * Returns a device code from the lowercased Build strings, checked in order. Motorola gives 7
     * for inverted-touch models, 8 for mb525, else 1. Samsung gives 2. HTC gives 6 for a "t-mobile
     * g2" model with an "htc_vision" product, else 3. Sony gives 4, Sharp 5, and anything else 0.
     * For example, a Motorola droid2 gives 7, not 1.
     */
    public static int getManufacture()
    {
        if (deviceManufacturer.indexOf("motorola") != -1)
        {
            if (isNeedInvertTouchZone())
            {
                return 7;
            }
            if (deviceModel.indexOf("mb525") != -1)
            {
                return 8;
            }
            
            return 1;
        }
        
        if (deviceManufacturer.indexOf("samsung") != -1)
        {
            return 2;
        }
        
        if (deviceManufacturer.indexOf("htc") != -1)
        {
            if ((deviceModel.indexOf("t-mobile g2") != -1) && (deviceProduct.indexOf("htc_vision") != -1))
            {
                return 6;
            }
            
            return 3;
        }
        
        if (deviceManufacturer.indexOf("sony") != -1)
        {
            return 4;
        }
        
        if (deviceManufacturer.indexOf("sharp") != -1)
        {
            return 5;
        }
        
        return 0;
    }

    /**
     * Reads the "SDFolder" preference from the installer's preference file, with a fixed path
     * under /sdcard as the fallback.
     */
    public static String getSDFolder()
    {
        String str = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
        if (str == "")
        {
            str = "/sdcard/solsatra/games/GloftWWHM";
        }
        return str;
    }

    /**
     * Returns null if the package manager cannot find the package.
     */
    public static String getVersionName(Context context, Class activityClass)
    {
        String str = null;
        try
        {
            ComponentName componentName = new ComponentName(context, activityClass);
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(componentName.getPackageName(), 0);
            str = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
        }
        return str;
    }

    /**
     * Returns 1 when external storage is neither mounted nor mounted read-only, and 0 when it is
     * available.
     */
    private static int hasSDCard()
    {
        String str = Environment.getExternalStorageState();
        if ((!"mounted".equals(str)) && (!"mounted_ro".equals(str)))
            return 1;
        
        return 0;
    }

    /**
     * Posts to the main looper, so the visibility change runs on the UI thread whichever thread
     * calls this. Skipped when the activity or the overlay is missing.
     */
    public static void hideloading()
    {
        if ((instance != null) && (loadingView != null))
        {
            new Handler(Looper.getMainLooper()).post(new HideLoadingRunnable());
        }
    }

    public static void hideloadingResume()
    {
        if ((instance != null) && (loadingBgView != null))
        {
            new Handler(Looper.getMainLooper()).post(new HideLoadingResumeRunnable());
        }
    }

    public static boolean isNeedGcOnFrame()
    {
        return false;
    }

    /**
     * Models whose touch zones are inverted. getManufacture reports them as 7, and
     * isNeedUsedTouchZone includes them.
     */
    public static boolean isNeedInvertTouchZone()
    {
        return (deviceModel.indexOf("droid2") != -1) || (deviceModel.indexOf("milestone2") != -1) || (deviceModel.indexOf("motoa953") != -1);
    }

    public static boolean isNeedUsedTouchZone()
    {
        return (isNeedInvertTouchZone()) || (deviceModel.indexOf("mb525") != -1);
    }

    /**
     * Requires wifiManager to be set, which onResume does only when renderState is not 2.
     */
    public static int isWifiEnabled()
    {
        if (wifiManager.isWifiEnabled())
            return 1;
        
        return 0;
    }

    /**
     * Returns true only when it changed the lock: acquiring one that was not held, or releasing
     * one that was held. Calling keepScreenOn(true) twice returns true, then false. wakeLock must
     * already exist, so call this only after onCreate.
     */
    public static boolean keepScreenOn(boolean on)
    {
        if (on)
        {
            if (!wakeLock.isHeld())
            {
                if (wakeLock != null)
                {
                    wakeLock.acquire();
                    return true;
                }
                return false;
            }
            return false;
        }
        
        if (wakeLock.isHeld())
        {
            if (wakeLock != null)
            {
                wakeLock.release();
                return true;
            }
            return false;
        }
        
        return false;
    }

    /**
     * A negative mode is clamped to 0 before being stored in igpMode.
     */
    public static void launchIGP(int mode)
    {
        if (mode < 0)
            mode = 0;
        igpMode = mode;
    }

    /**
     * Receives accelerometer x, y and z from onSensorChanged.
     */
    private static native void nativeAccelerator(float x, float y, float z);

    private static native int nativeCanInterrupt();

    public static native void nativeGetInfo(String paramString1, String paramString2, String paramString3, String paramString4);

    private static native void nativeOnKeyDown(int keyCode);

    private static native void nativeOnKeyUp(int keyCode);

    /**
     * Receives orientation values from onSensorChanged in the same x, y, z order.
     */
    private static native void nativeOrientation(float x, float y, float z);

    /**
     * Null or empty URLs are ignored. If the launch throws, for example because no app handles the
     * URL, the stack trace is printed and the call returns. Uses GameRenderer.appContext.
     */
    public static void openBrowser(String url)
    {
        if ((url != null) && (url.length() > 0))
        {
            try
            {
                GameRenderer.appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
                return;
            }
        }
    }

    /**
     * Fills the shared memoryInfo in place. Both memoryInfo and activityManager are set at the end
     * of onCreate.
     */
    public static void printMemoryStatus()
    {
        activityManager.getMemoryInfo(memoryInfo);
    }

    /**
     * Sharp devices (code 5) go to the home screen through an intent; all others move the task to
     * the back. Requires instance, and for Sharp, GameRenderer.appContext as well.
     */
    public static void sendAppToBackground()
    {
        if (getManufacture() == 5)
        {
            GameRenderer.appContext.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"));
        }
        else
        {
            instance.moveTaskToBack(true);
        }
    }

    /**
     * Any nonzero status sets the flag to true.
     */
    public static void setInterrputStatus(int status)
    {
        if (status == 0)
            interruptStatus = false;
        else
            interruptStatus = true;
    }
    
    public static void showloading()
    {
        if ((instance != null) && (loadingView != null))
        {
            new Handler(Looper.getMainLooper()).post(new ShowLoadingRunnable());
        }
    }

    public static void showloadingResume()
    {
        if ((instance != null) && (loadingBgView != null))
        {
            new Handler(Looper.getMainLooper()).post(new ShowLoadingResumeRunnable());
        }
    }

    /**
     * Only high or medium accuracy lets readings through. Lower accuracy stops forwarding until a
     * better accuracy is reported.
     */
    public void onAccuracyChanged(int sensor, int accuracy)
    {
        if ((accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) || (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM))
            sensorAccurate = true;
    
        else
            sensorAccurate = false;
    }

    public void onBackPressed()
    {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
 	   super.onCreate(savedInstanceState);
 	   activity=this;
    	// Until the installer has started, this launches it by class name and finishes. If the
    	// launch throws, setup continues here instead.
    	if (!GameInstaller.sbStarted)
        {
            try
            {
                Intent localIntent = new Intent();
                localIntent.setClassName(getPackageName(), getPackageName() + ".installer.GameInstaller");
                startActivity(localIntent);
                finish();
                return;
            }
            catch (Exception localException)
            {
            }
        }

        // Lowercased once so that the later substring checks can compare against lowercase
        // literals.
        deviceManufacturer = Build.MANUFACTURER.toLowerCase();
        deviceModel = Build.MODEL.toLowerCase();
          deviceProduct = Build.PRODUCT.toLowerCase();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which the framework enforces.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set before the view and the overlays are built, because the overlays are inflated
        // through instance.
        instance = this;
        versionName = getVersionName(this, getClass());
        
        glView = new GameGLSurfaceView(this);
        setContentView(glView);
        
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        telephonyManager.getDeviceId();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        PowerManager localPowerManager = (PowerManager)instance.getSystemService("power");
        wakeLock = localPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Game");

        handler = new MainThreadHandler(this);

        // Both overlays are added over the GL view at match-parent size and stay hidden until
        // showloading or showloadingResume is called.
        loadingView = (LinearLayout)instance.getLayoutInflater().inflate(R.layout.loading, null);
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (loadingView != null)
        {
            instance.addContentView(loadingView, localLayoutParams);
            loadingView.setVisibility(View.GONE);
        }

        loadingBgView = (LinearLayout)instance.getLayoutInflater().inflate(R.layout.loadingbg, null);
        if (loadingBgView != null)
        {
            instance.addContentView(loadingBgView, localLayoutParams);
            loadingBgView.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar)loadingBgView.findViewById(R.id.progressBar);

        // Acquires the wake lock created above. onPause releases it and onResume takes it again.
        keepScreenOn(true);

        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager)getSystemService("activity");
    }

    protected void onDestroy()
    {
    	// Stops the sensors and the call-state listener before the activity is destroyed.
    	releaseSensors();
    	phoneStateListener=null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume and camera keys return false so the system handles them. Every other key is
        // consumed, BACK included even while it is disabled.
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_CAMERA)) 
        {
        	// Tracking MENU and SEARCH lets the framework report long presses to onKeyLongPress.
        	if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH))
                event.startTracking();
        	
        	if ((keyCode != KeyEvent.KEYCODE_BACK) || (backKeyEnabled))
            {
                nativeOnKeyDown(keyCode);
            }
        	
        	return true;
        }
        else
        {
        	return false;
        }
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
    	return super.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The first branch runs for non-volume keys. It also runs for volume keys below
        // hardwareKeySdkLimit on devices other than the two HTC models. For example, on SDK 10 on
        // a generic phone, volume up takes the first branch and returns false without setting
        // flags; on SDK 15 it takes the else branch.
        if (((Build.VERSION.SDK_INT < hardwareKeySdkLimit) && !((Build.MANUFACTURER.equals("HTC")) && ((Build.MODEL.equals("ADR6330VW")) || (Build.MODEL.equals("ADR6425LVW"))))) || ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)))
        {
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_CAMERA))
            {
            	return false;
            }
            else
            {
                if ((keyCode != KeyEvent.KEYCODE_BACK) || (backKeyEnabled))
                	nativeOnKeyUp(keyCode);
            	  
            	  return true;
            }
        }
        else
        {
        	// volume key on newer SDKs or the listed HTC models: flag it and let the system handle it
        	backKeyPressed = true;
            GameGLSurfaceView.volumeKeyPressed = true;
            return false;
        }
    }

    protected void onPause()
    {
         unregisterReceiver(screenReceiver);
  	  
          keepScreenOn(false);
        // On the Photon 4G, the GL view gets a focus loss before super.onPause rather than onPause
        // after it. onResume mirrors this with a focus gain.
        if ((IsDevicePhoton4G() == 1) && (glView != null))
            glView.onWindowFocusChanged(false);
        super.onPause();
        if ((IsDevicePhoton4G() == 0) && (glView != null)) {
        	glView.onPause();
        }
    }

    protected void onRestart() {
    	super.onRestart();
    }

    protected void onResume() {
    	super.onResume();
        if ((IsDevicePhoton4G() == 1) && (glView != null)) {
        	glView.onWindowFocusChanged(true);
        }
        keepScreenOn(true);
        IntentFilter filter = new IntentFilter();
          
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(screenReceiver, filter);
          
       
        // Runs on every resume, while the focus call above applies only to the Photon 4G.
        glView.onResume();
        // When renderState is not 2, the Wi-Fi manager is fetched if it is missing and a GC is
        // requested.
        if (renderState != 2) {
	        if (wifiManager == null) {
	        	wifiManager = (WifiManager)getSystemService("wifi");
	        }
	
	        System.gc();
        }
        // Readings arrive in onSensorChanged until onStop or Exit unregisters the listener.
        if (sensorManager == null) {
        	sensorManager = (SensorManager)getSystemService("sensor");
        	// The legacy SensorListener API takes a bitmask, so this single call registers for
        	// both sensors.
        	sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_ORIENTATION);
        }
    }

    public boolean onSearchRequested() {
    	return false;
    }

    public void onSensorChanged(int sensor, float[] values) {
    	// Synchronized on the activity, so readings are forwarded to native code one at a time.
    	synchronized (this) {
    		if ((sensor == SensorManager.SENSOR_ACCELEROMETER) && (this.sensorAccurate)) {
    			nativeAccelerator(values[SensorManager.DATA_X], values[SensorManager.DATA_Y], values[SensorManager.DATA_Z]);
    		}
    		else if ((sensor == SensorManager.SENSOR_ORIENTATION) && (this.sensorAccurate)) {
    			nativeOrientation(values[SensorManager.DATA_X], values[SensorManager.DATA_Y], values[SensorManager.DATA_Z]);
    		}
        }
    }

    protected void onStart() {
    	super.onStart();
    }

    /**
     * Drops the sensors and Wi-Fi here. onResume recreates both, since it checks each for null.
     */
    protected void onStop() {
    	if (this.sensorManager != null) {
    		this.sensorManager.unregisterListener(this);
    		this.sensorManager = null;
    	}
     	wifiManager = null;
     	super.onStop();
     }
  
     /**
      * Called from GameRenderer.onSurfaceCreated after GetPhoneInfo and before the renderer's own
      * native init.
      */
     public static native void nativeInit();  
}
