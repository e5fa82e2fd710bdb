/*
 * Stand-in for PreferencesUtils of the trinea Android common library, which no registry serves:
 * strings kept in one private SharedPreferences file of the app.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "preferences_utils";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored string, or null when the key was never stored. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    /**
     * Unlike the library's version, this one returns no commit result.
     */
    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }
}
