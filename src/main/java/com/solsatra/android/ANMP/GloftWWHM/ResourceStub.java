/*
 * Declares an empty final class with no members or behavior.
 */
package com.solsatra.android.ANMP.GloftWWHM;

public final class ResourceStub
{
}
