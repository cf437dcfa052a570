/*
 * Stand-in for the licence server's client library: the callback that the installer's
 * LicenseCallback implements. a(): licensed, b(): not licensed, c(): the check failed.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void a();

	void b();

	void c();
}
