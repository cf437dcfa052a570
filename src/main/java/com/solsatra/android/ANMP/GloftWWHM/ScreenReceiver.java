/*
 * Sets Game's interrupt status to 1 on the screen-off broadcast; any other action has no effect,
 * and nothing here clears the status.
 */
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

    ScreenReceiver(Game game)
    {
        this.game = game;
    }

    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            Game.setInterrputStatus(1);
    }
}
