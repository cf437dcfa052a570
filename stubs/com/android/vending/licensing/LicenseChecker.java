/*
 * Stand-in for the licence server's client library: no licence server is reached, and every
 * check is refused through the callback's b() (not licensed).
 */
package com.android.vending.licensing;

public class LicenseChecker {
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.b();
	}
}
