/*
 * Sets Game's interrupt status to 1 when the call state turns ringing or off-hook; the idle state
 * and the phone number are ignored, and nothing here clears the status.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A ringing or answered call marks the game interrupted.
 */
final class PhoneListener extends PhoneStateListener
{
    private Game game;

    PhoneListener(Game game)
    {
        this.game = game;
    }

    public void onCallStateChanged(int state, String phoneNumber)
    {
        if ((state == TelephonyManager.CALL_STATE_RINGING) || (state == TelephonyManager.CALL_STATE_OFFHOOK))
            Game.setInterrputStatus(1);
    }
}
