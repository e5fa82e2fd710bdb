/*
 * Robolectric tests of the translate page. They check the default Mongolian to Japanese pair, what
 * a two-sentence input and a single word fill in, the history order, and that empty input neither
 * translates nor saves.
 */
package cn.veldaria.mongolianjapanese

import cn.veldaria.translatelib.service.HistoryService

import kotlinx.android.synthetic.main.fragment_translate.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslateTest {

    @Test
    fun translatesMongolianToJapaneseAndKeepsHistory() {
        val activity = startApp()
        val page = translatePage(activity)
        assertEquals("Mongolian", page.btnLangFrom.text.toString())
        assertEquals("Japanese", page.btnLangTo.text.toString())

        translate(activity, "би ус ууна. чи ном уншина.")
        // Each sentence ends with "\n".
        assertEquals("私水飲む.\nあなた本読む.\n", page.tvTranslation.text.toString())
        assertEquals("watashi mizu nomu anata hon yomu", page.tvPhonetic.text.toString())
        // No dictionary for this input, so the rendered markup is empty.
        assertEquals("", page.tvDict.text.toString())

        translate(activity, "ус")
        assertEquals("水\n", page.tvTranslation.text.toString())
        assertEquals("mizu", page.tvPhonetic.text.toString())
        // The rendered dictionary gives part of speech, word and reverse translation on separate
        // lines; trim drops the trailing breaks.
        assertEquals("noun\n水\nус", page.tvDict.text.toString().trim())
        // Newest first, and the stored query has no space after ". ".
        assertEquals(listOf("ус", "би ус ууна.чи ном уншина."),
                shownTexts(historyList(activity), R.id.tvHistoryQuery))
    }

    @Test
    fun emptyInputTranslatesAndSavesNothing() {
        val activity = startApp()
        val page = translatePage(activity)
        // etInput is empty, so translate returns at once.
        page.btnTranslate.performClick()
        waitUntil { true }
        assertEquals("", page.tvTranslation.text.toString())
        // No history row was written for the empty input.
        assertTrue(HistoryService(activity).list().isEmpty())
    }
}
