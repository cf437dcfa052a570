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

    public GameGLSurfaceView(Context paramContext)
    {
        super(paramContext);
        setRenderer(new GameRenderer(paramContext));
    }

    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
    {
        surfaceWidth = paramInt2;
        surfaceHeight = paramInt3;
        super.surfaceChanged(paramSurfaceHolder, paramInt1, paramInt2, paramInt3);
    }
}
