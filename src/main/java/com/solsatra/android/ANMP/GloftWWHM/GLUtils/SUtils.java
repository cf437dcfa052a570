/*
 * Reads and writes string values in named private shared preferences through one static context,
 * so setContext must run before any other call or the call fails on a null context.
 */
package com.solsatra.android.ANMP.GloftWWHM.GLUtils;

import android.content.Context;

/**
 * Shared preferences by name. The installer sets the context before anything is read or written.
 */
public final class SUtils
{
    private static Context context;

    public static void setContext(Context newContext)
    {
        context = newContext;
    }

    /**
     * An absent key gives the literal "", so callers may compare the result with ==.
     */
    public static String getPreferenceString(String key, String preferencesName)
    {
        return context.getSharedPreferences(preferencesName, 0).getString(key, "");
    }

    public static void setPreference(String key, String value, String preferencesName)
    {
        // commit writes before returning, so the next read sees the value.
        context.getSharedPreferences(preferencesName, 0).edit().putString(key, value).commit();
    }
}
