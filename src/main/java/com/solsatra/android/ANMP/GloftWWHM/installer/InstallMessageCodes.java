/*
 * Holds eighteen private static int codes, 500 through 517, each set to the previous code plus
 * one.
 */
package com.solsatra.android.ANMP.GloftWWHM.installer;

public final class InstallMessageCodes {
	private static int CODE_500 = 500;
	/**
	 * Because each code is chained from CODE_500, changing that one base value shifts every later
	 * code by the same amount.
	 */
	private static int CODE_501 = CODE_500 + 1;
	private static int CODE_502 = CODE_501 + 1;
	private static int CODE_503 = CODE_502 + 1;
	private static int CODE_504 = CODE_503 + 1;
	private static int CODE_505 = CODE_504 + 1;
	private static int CODE_506 = CODE_505 + 1;
	private static int CODE_507 = CODE_506 + 1;
	private static int CODE_508 = CODE_507 + 1;
	private static int CODE_509 = CODE_508 + 1;
	private static int CODE_510 = CODE_509 + 1;
	private static int CODE_511 = CODE_510 + 1;
	private static int CODE_512 = CODE_511 + 1;
	private static int CODE_513 = CODE_512 + 1;
	private static int CODE_514 = CODE_513 + 1;
	private static int CODE_515 = CODE_514 + 1;
	private static int CODE_516 = CODE_515 + 1;
	private static int CODE_517 = CODE_516 + 1;
}
