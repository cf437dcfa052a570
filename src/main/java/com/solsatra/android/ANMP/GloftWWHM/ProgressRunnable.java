package com.solsatra.android.ANMP.GloftWWHM;

final class ProgressRunnable implements Runnable
{
    private int max;
    private int progress;

    ProgressRunnable(int paramMax, int paramProgress)
    {
        this.max = paramMax;
        this.progress = paramProgress;
    }

    public void run()
    {
        Game.progressBar.setMax(this.max);
        Game.progressBar.setProgress(this.progress);
    }
}
