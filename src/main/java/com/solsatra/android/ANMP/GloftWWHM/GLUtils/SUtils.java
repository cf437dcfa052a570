package com.solsatra.android.ANMP.GloftWWHM.GLUtils;

import android.content.Context;

/**
 * Shared preferences by name. The installer sets the context before anything is read or written.
 */
public final class SUtils
{
    private static Context context;

    public static void setContext(Context paramContext)
    {
        context = paramContext;
    }

    /**
     * An absent key gives the literal "", so callers may compare the result with ==.
     */
    public static String getPreferenceString(String paramKey, String paramPreferencesName)
    {
        return context.getSharedPreferences(paramPreferencesName, 0).getString(paramKey, "");
    }

    public static void setPreference(String paramKey, String paramValue, String paramPreferencesName)
    {
        context.getSharedPreferences(paramPreferencesName, 0).edit().putString(paramKey, paramValue).commit();
    }
}
