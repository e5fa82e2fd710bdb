/*
 * Robolectric tests of the language picker. The first drives it from the translate page's source
 * button and checks the recent and full lists, searching, picking and cancelling. The second
 * checks how the recent list reorders and persists. openPicker builds ChooseLangActivity from the
 * intent that the button started, and the picker's result is handed back to MainActivity with
 * receiveResult.
 */
package cn.veldaria.mongolianjapanese

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.veldaria.translatelib.ChooseLangActivity
import cn.veldaria.translatelib.utils.LanguageDicts
import cn.veldaria.translatelib.utils.TransConstants

import kotlinx.android.synthetic.main.activity_choose_lang.*
import kotlinx.android.synthetic.main.fragment_translate.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.text.Collator
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChooseLangTest {

    /** Taps the language button and builds the picker from the intent that it started. */
    private fun openPicker(activity: MainActivity, button: View): Pair<Intent, ChooseLangActivity> {
        button.performClick()
        // Pops the intent that chooseLang started, so the same K_LANG_TYPE reaches the picker and
        // later goes back with receiveResult.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ChooseLangActivity::class.java, intent).setup().get()
        // Idles the main looper once for 250 ms, so the list is laid out before it is read.
        waitUntil { true }
        return Pair(intent, picker)
    }

    /** Headers and languages that the list shows: each row is a TextView. */
    private fun shownLangs(picker: ChooseLangActivity) = (0 until picker.rvLangs.adapter!!.itemCount)
            .mapNotNull { picker.rvLangs.findViewHolderForAdapterPosition(it)?.itemView as TextView? }
            .map { it.text.toString() }

    private fun search(picker: ChooseLangActivity, query: String) {
        // The second argument false sets the query without submitting it.
        picker.searchView.setQuery(query, false)
        waitUntil { true }
    }

    private fun names(vararg codes: String) = codes.map { Locale(it).displayName }

    @Test
    fun picksSourceLanguageForTranslatePage() {
        val activity = startApp()
        val page = translatePage(activity)
        val (intent, picker) = openPicker(activity, page.btnLangFrom)
        // The full list in the picker's order: display names sorted by the default-locale
        // Collator.
        val allNames = LanguageDicts.allGoogleLangs().map { Locale(it).displayName }
                .sortedWith(Collator.getInstance())
        // A fresh test has no stored recents, so the five defaults sit between the two header
        // rows.
        val expected = listOf("Recent languages") + names("es", "en", "ja", "zh", "fr") +
                "All languages" + allNames
        val shown = shownLangs(picker)
        // Only rows that are laid out have a view holder, so the shown rows are compared as a
        // prefix of the expected list.
        assertEquals(expected.subList(0, shown.size), shown)
        // Total = 2 headers + 5 recents + every language.
        assertEquals(expected.size, picker.rvLangs.adapter!!.itemCount)

        search(picker, "jap")
        // A query leaves only the matching languages, with no header rows.
        assertEquals(listOf("Japanese"), shownLangs(picker))
        search(picker, "")
        // An empty query lists every language without headers or recents.
        assertEquals(allNames.size, picker.rvLangs.adapter!!.itemCount)

        search(picker, "mon")
        row(picker.rvLangs, 0).performClick()
        assertTrue(picker.isFinishing)
        // Feeds the picker's result to MainActivity's onActivityResult, which sets the source
        // button.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitUntil { true }
        assertEquals("Mongolian", page.btnLangFrom.text.toString())

        val (_, again) = openPicker(activity, page.btnLangFrom)
        // The picked "mn" moves to the front and "fr" drops off, keeping five.
        assertEquals(listOf("Recent languages") + names("mn", "es", "en", "ja", "zh") + "All languages",
                shownLangs(again).subList(0, 7))
        again.btnBack.performClick()
        assertTrue(again.isFinishing)
        // Back gives RESULT_CANCELED, so both buttons keep their languages; the target is still
        // the default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals("Mongolian", page.btnLangFrom.text.toString())
        assertEquals("Japanese", page.btnLangTo.text.toString())
    }

    @Test
    fun recentsMoveToFrontOnceAndKeepFiveAcrossStarts() {
        val intent = Intent().putExtra(TransConstants.K_LANG_TYPE, TransConstants.K_LANGTO)
        val picker = Robolectric.buildActivity(ChooseLangActivity::class.java, intent).setup().get()
        // "ja" is already among the recents, so it moves to the front instead of being added
        // twice: [es, en, ja, zh, fr] becomes [ja, es, en, zh, fr].
        picker.addFavoriteLanguage("ja")
        assertEquals(listOf("ja", "es", "en", "zh", "fr"), picker.favList.map { it.code })
        // A new code goes in front and the last one ("fr") is dropped.
        picker.addFavoriteLanguage("mn")
        assertEquals(listOf("mn", "ja", "es", "en", "zh"), picker.favList.map { it.code })

        // A fresh picker shows the same order, so the list outlives the activity.
        val next = Robolectric.buildActivity(ChooseLangActivity::class.java, intent).setup().get()
        assertEquals(listOf("mn", "ja", "es", "en", "zh"), next.favList.map { it.code })
    }
}
