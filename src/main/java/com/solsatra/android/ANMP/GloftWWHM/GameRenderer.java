/*
 * Drives rendering through native code. The GL thread calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame, which forward to native init, resize and render. The constructor stores the context
 * in the static appContext, which Game uses to start intents. It also records the display size
 * through Game.instance, which must already be set.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.content.Context;
import android.util.Log;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer
  implements android.opengl.GLSurfaceView.Renderer
{
	
  public static Context appContext = null;
  private static int screenHeight;
  private static int screenWidth;
  

  public GameRenderer(Context context)
  {
    Log.i("GAME", "GameRenderer");
    appContext = context;
    Display display = Game.instance.getWindowManager().getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
  }

  private static native void nativeDestroy();

  private static native void nativeInit(int manufacturer, int width, int height, String versionName);

  private static native void nativeRender();

  private static native void nativeResize(int width, int height);

  private static void onSurfaceLost()
  {
  }

  public void onDrawFrame(GL10 gl)
  {
    nativeRender();
  }

  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    Log.i("GAME", "GameRenderer onSurfaceChanged");
    nativeResize(width, height);
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    Log.i("GAME", "GameRenderer onSurfaceCreated");
    // wait until the surface view knows its size
    while ((GameGLSurfaceView.surfaceWidth == -1) || (GameGLSurfaceView.surfaceHeight == -1))
    {
      try
      {
        Thread.sleep(50L);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Device info is gathered on the GL thread before native init. Native init then gets the
    // manufacturer code and the display size from the constructor, not the surface size.
    Game.GetPhoneInfo();
    Game.nativeInit();
    nativeInit(Game.getManufacture(), screenWidth, screenHeight, Game.versionName);
  }
}
