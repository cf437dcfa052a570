/*
 * Holds seven private static int codes, 240 through 246, each its predecessor plus one, so
 * changing CODE_240 shifts all.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

public final class InstallErrorCodes {
	private static int CODE_240 = 240;
	private static int CODE_241 = CODE_240 + 1;
	private static int CODE_242 = CODE_241 + 1;
	private static int CODE_243 = CODE_242 + 1;
	private static int CODE_244 = CODE_243 + 1;
	private static int CODE_245 = CODE_244 + 1;
	private static int CODE_246 = CODE_245 + 1;
}
