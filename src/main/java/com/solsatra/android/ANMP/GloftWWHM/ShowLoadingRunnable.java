/*
 * Shows Game's loading view when run on the UI thread.
 */
package com.solsatra.android.ANMP.GloftWWHM;

import android.view.View;

final class ShowLoadingRunnable implements Runnable
{
    public void run()
    {
        Game.loadingView.setVisibility(View.VISIBLE);
    }
}
