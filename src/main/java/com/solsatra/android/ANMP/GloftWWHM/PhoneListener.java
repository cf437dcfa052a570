package com.solsatra.android.ANMP.GloftWWHM;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A ringing or answered call marks the game interrupted.
 */
final class PhoneListener extends PhoneStateListener
{
    private Game game;

    PhoneListener(Game paramGame)
    {
        this.game = paramGame;
    }

    public void onCallStateChanged(int paramInt, String paramString)
    {
        if ((paramInt == TelephonyManager.CALL_STATE_RINGING) || (paramInt == TelephonyManager.CALL_STATE_OFFHOOK))
            Game.setInterrputStatus(1);
    }
}
