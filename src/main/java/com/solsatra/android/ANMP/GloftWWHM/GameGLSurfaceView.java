/*
 * Keeps the surface's last reported size in public static fields the renderer reads, and gives
 * each new view its own GameRenderer built on the same context.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The game's GL view, drawn by a GameRenderer. The renderer waits until surfaceWidth and
 * surfaceHeight leave -1, which happens when the surface first reports its size.
 */
public class GameGLSurfaceView extends GLSurfaceView
{
    public static int surfaceWidth = -1;
    public static int surfaceHeight = -1;
    public static boolean volumeKeyPressed = false;

    public GameGLSurfaceView(Context context)
    {
        super(context);
        setRenderer(new GameRenderer(context));
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Stored before the superclass passes the change on, so the size is in place when the
        // renderer hears of it.
        surfaceWidth = width;
        surfaceHeight = height;
        super.surfaceChanged(holder, format, width, height);
    }
}
