/*
 * Robolectric test of MainActivity's start. It checks the stored defaults for phonetic and auto
 * speak, the bottom bar switching the ViewPager between the translate and settings pages, and
 * updateLocale changing both the resources' locale and the JVM default.
 */
package cn.veldaria.mongolianjapanese

import android.view.View

import androidx.preference.PreferenceManager

import cn.veldaria.translatelib.fragments.SettingFragment
import cn.veldaria.translatelib.utils.PrefUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTranslatePageAndBottomBarSwitchesPages() {
        val activity = startApp()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Each default is read with the opposite fallback, so the check passes only if a value was
        // actually stored.
        assertTrue(prefs.getBoolean(PrefUtils.PREF_DISPLAY_PHONETIC, false))
        assertFalse(prefs.getBoolean(PrefUtils.PREF_AUTO_SPEAK, true))
        assertTrue(activity.fragmentList[activity.vp.currentItem] is TranslateFragment)

        activity.nav_view.findViewById<View>(R.id.navigation_setting).performClick()
        waitUntil { true }
        assertTrue(activity.fragmentList[activity.vp.currentItem] is SettingFragment)

        activity.nav_view.findViewById<View>(R.id.navigation_translate).performClick()
        waitUntil { true }
        // The translate page is item 0.
        assertEquals(0, activity.vp.currentItem)

        activity.updateLocale("ja")
        assertEquals("ja", activity.resources.configuration.locale.language)
        // The JVM default changes too, which also changes the display names on the language
        // buttons.
        assertEquals("ja", Locale.getDefault().language)
    }
}
