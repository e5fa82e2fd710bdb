/*
 * Reads and writes boolean settings in the default SharedPreferences and names the keys for auto
 * speak and phonetic display.
 */
package cn.veldaria.translatelib.utils

import android.content.Context

import androidx.preference.PreferenceManager

object PrefUtils {
    val PREF_AUTO_SPEAK = "pref_auto_speak"
    val PREF_DISPLAY_PHONETIC = "pref_display_phonetic"

    fun putBoolean(context: Context, key: String, value: Boolean) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        editor.putBoolean(key, value)
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit()
    }

    fun getBoolean(context: Context, key: String): Boolean {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // A key that was never stored reads as false.
        return sp.getBoolean(key, false)
    }

    /**
     * Writes value only when the key is absent, so an earlier stored choice, even false, is kept.
     */
    fun initBoolean(context: Context, key: String, value: Boolean) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        if (!sp.contains(key)) {
            putBoolean(context, key, value)
        }
    }
}
