/*
 * Carries a max and a progress value, fixed at construction, onto Game's progress bar when run on
 * the UI thread.
 */
package com.solsatra.android.ANMP.GloftWWHM;

final class ProgressRunnable implements Runnable
{
    private int max;
    private int progress;

    ProgressRunnable(int max, int progress)
    {
        this.max = max;
        this.progress = progress;
    }

    public void run()
    {
        Game.progressBar.setMax(this.max);
        Game.progressBar.setProgress(this.progress);
    }
}
