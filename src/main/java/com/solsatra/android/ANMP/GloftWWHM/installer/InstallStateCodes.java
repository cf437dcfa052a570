/*
 * Holds four private static int codes, 220 through 223, each one more than the previous.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

public final class InstallStateCodes {

    private static int CODE_220 = 220;
    private static int CODE_221 = CODE_220 + 1;
    private static int CODE_222 = CODE_221 + 1;
    private static int CODE_223 = CODE_222 + 1;
}
