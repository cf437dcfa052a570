package com.solsatra.android.ANMP.GloftWWHM;

import android.os.Handler;
import android.os.Looper;

final class MainThreadHandler extends Handler
{
    private Game game;

    MainThreadHandler(Game paramGame)
    {
        super(Looper.getMainLooper());
        this.game = paramGame;
    }
}
