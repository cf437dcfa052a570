/*
 * Handler on the main looper, so posted work runs on the UI thread; keeps its Game.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.os.Handler;
import android.os.Looper;

final class MainThreadHandler extends Handler
{
    private Game game;

    MainThreadHandler(Game game)
    {
        super(Looper.getMainLooper());
        this.game = game;
    }
}
