package com.solsatra.android.ANMP.GloftWWHM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turning the screen off marks the game interrupted.
 */
final class ScreenReceiver extends BroadcastReceiver
{
    private Game game;

    ScreenReceiver(Game paramGame)
    {
        this.game = paramGame;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
        if (Intent.ACTION_SCREEN_OFF.equals(paramIntent.getAction()))
            Game.setInterrputStatus(1);
    }
}
