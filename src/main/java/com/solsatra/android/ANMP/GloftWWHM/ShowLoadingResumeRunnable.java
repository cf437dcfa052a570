/*
 * Shows Game's loading background view when run on the UI thread.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.view.View;

final class ShowLoadingResumeRunnable implements Runnable
{
    public void run()
    {
        Game.loadingBgView.setVisibility(View.VISIBLE);
    }
}
