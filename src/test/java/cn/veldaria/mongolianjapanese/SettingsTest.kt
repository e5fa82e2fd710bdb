/*
 * Robolectric tests of the settings page. Turning the phonetic switch off blanks the phonetic line
 * of the next translation. The privacy row opens PrivacyActivity with its policy as rendered text.
 * Recreating MainActivity leaves a single preference list in frameSetting.
 */
package cn.veldaria.mongolianjapanese

import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat

import cn.veldaria.translatelib.PrivacyActivity
import cn.veldaria.translatelib.fragments.PrefFragment
import cn.veldaria.translatelib.utils.PrefUtils

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_privacy.*
import kotlinx.android.synthetic.main.fragment_translate.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun switchesPhoneticOffAndOpensPrivacyPolicy() {
        val activity = startApp()
        activity.nav_view.findViewById<View>(R.id.navigation_setting).performClick()
        waitUntil { true }
        // Item 1 of fragmentList is the settings page; its PrefFragment sits in the child frame
        // frameSetting.
        val prefs = activity.fragmentList[1].childFragmentManager.findFragmentById(R.id.frameSetting) as PrefFragment
        val phonetic = prefs.findPreference<SwitchPreferenceCompat>(PrefUtils.PREF_DISPLAY_PHONETIC)!!
        assertTrue(phonetic.isChecked)
        assertFalse(prefs.findPreference<SwitchPreferenceCompat>(PrefUtils.PREF_AUTO_SPEAK)!!.isChecked)

        // The rows in xml/pref order: display phonetic, auto speak, privacy.
        row(prefs.listView, 0).performClick()
        // The fallback true makes the check pass only if false was stored by the tap.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(PrefUtils.PREF_DISPLAY_PHONETIC, true))
        activity.nav_view.findViewById<View>(R.id.navigation_translate).performClick()
        translate(activity, "ус")
        // The translation still shows; only the phonetic line is affected, since showResult reads
        // the preference for each result.
        assertEquals("水\n", translatePage(activity).tvTranslation.text.toString())
        assertEquals("", translatePage(activity).tvPhonetic.text.toString())

        // Row 2 is privacy; the auto speak row is left alone.
        row(prefs.listView, 2).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        // The policy text arrives asynchronously, so the test waits for it.
        waitUntil { privacy.tvPrivacy.text.startsWith("Privacy policy") }
        // No "<" left means the markup was rendered, not shown raw.
        assertFalse(privacy.tvPrivacy.text.contains("<"))
        privacy.btnBack.performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun showsOnePreferenceListAfterRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { true }
        controller.recreate()
        waitUntil { true }
        // One child proves the preference fragment is not added a second time on recreation.
        assertEquals(1, controller.get().findViewById<ViewGroup>(R.id.frameSetting).childCount)
    }
}
