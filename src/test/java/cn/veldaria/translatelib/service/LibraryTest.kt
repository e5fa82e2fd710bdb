/*
 * Robolectric tests that call the services and the parser directly, with no activity. They cover
 * PhrasebookService and HistoryService saving, listing, deleting and clearing, the history's
 * limits, and GoogleTranslate's JSON parsing and its reply for empty text. result builds a
 * TranslateResult with one original and one translated sentence, which a save stores with a
 * trailing newline.
 */
package cn.veldaria.translatelib.service

import cn.veldaria.translatelib.model.History
import cn.veldaria.translatelib.model.TranslateResult

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun result(orig: String, trans: String) = TranslateResult().apply {
        origins.add(orig)
        sentences.add(trans)
    }

    @Test
    fun phrasebookSavesListsDeletesAndClears() {
        PhrasebookService(context).save(result("ус", "水"), "mn", "ja")
        // Lets the second save carry a later date; the newest-first order asserted below relies on
        // it.
        Thread.sleep(5)
        PhrasebookService(context).save(result("ном", "本"), "mn", "ja")
        val books = PhrasebookService(context).list()
        // Newest first, each text ending in "\n".
        assertEquals(listOf("ном\n", "ус\n"), books.map { it.query })
        assertEquals(listOf("本\n", "水\n"), books.map { it.trans })

        // books[0] is the newest row, "ном".
        PhrasebookService(context).delete(books[0].id)
        assertEquals(listOf("ус\n"), PhrasebookService(context).list().map { it.query })
        PhrasebookService(context).clearHistory()
        assertTrue(PhrasebookService(context).list().isEmpty())
    }

    @Test
    fun repeatSaveKeepsOneRowWithFirstTranslationAndNewerDate() {
        // Both services get the same first save, so their behaviour on a repeat can be compared.
        HistoryService(context).save(result("ус", "水"), "mn", "ja")
        PhrasebookService(context).save(result("ус", "水"), "mn", "ja")
        val firstHistory = HistoryService(context).list().single()
        val firstBook = PhrasebookService(context).list().single()
        Thread.sleep(5)
        HistoryService(context).save(result("ус", "お水"), "mn", "ja")
        PhrasebookService(context).save(result("ус", "お水"), "mn", "ja")

        val history = HistoryService(context).list().single()
        // A repeat save of the same query keeps the first translation, "水\n", not "お水\n".
        assertEquals("水\n", history.trans)
        // The repeat still refreshes the date of the single row.
        assertTrue(history.date > firstHistory.date)
        val book = PhrasebookService(context).list().single()
        assertEquals("水\n", book.trans)
        assertTrue(book.date > firstBook.date)
    }

    @Test
    fun historyListsTwentyNewestAndClearOutOfDateKeepsFifty() {
        val dao = HistoryService(context).database.historyDao()
        // 55 rows written straight through the DAO with dates 1 to 55, bypassing save.
        for (i in 1..55) dao.addHistory(History().apply { query = "q$i"; date = i.toLong() })

        // list returns only the 20 newest: dates 55 down to 36.
        assertEquals((55 downTo 36).map { "q$it" }, HistoryService(context).list().map { it.query })
        HistoryService(context).clearOutOfDate()
        HistoryService(context).database.query("SELECT COUNT(*), MIN(date) FROM histories", null).use {
            it.moveToFirst()
            assertEquals(50, it.getInt(0))
            // 50 rows are kept and dates 1 to 5 are gone, so the oldest left is 6.
            assertEquals(6L, it.getLong(1))
        }
    }

    @Test
    fun parsesSentencesPhoneticAndDictionary() {
        val result = GoogleTranslate.convertJsonStringToTranslateResult(
                "{\"sentences\":[{\"trans\":\"私水飲む.\",\"orig\":\"би ус ууна.\"},{\"trans\":\"本\",\"orig\":\"ном\"}," +
                        "{\"translit\":\"watashi mizu nomu hon\",\"src_translit\":\"bi us uuna nom\"}]," +
                        "\"dict\":[{\"pos\":\"noun\",\"entry\":[{\"word\":\"本\",\"reverse_translation\":[\"ном\",\"book\"]}]}]}")
        // The entry holding translit adds no sentence, so only two sentences are parsed.
        assertEquals(listOf("私水飲む.", "本"), result.sentences)
        // originToString ends each original with "\n".
        assertEquals("би ус ууна.\nном\n", result.originToString())
        assertEquals("watashi mizu nomu hon", result.phonetic)
        // src_translit keeps the source-side transliteration apart from phonetic.
        assertEquals("bi us uuna nom", result.src_translit)
        // Part of speech in grey italics, the word in bold, reverse translations joined by commas
        // in grey, then line breaks.
        assertEquals("<i><font color='#999999'>noun</font></i><br /><strong>本</strong><br />" +
                "<font color='#999999'>ном,book</font><br /><br /><br />", result.dictToString())
    }

    @Test
    fun malformedReplyKeepsWhatWasParsedAndEmptyTextGivesNoReply() {
        val result = GoogleTranslate.convertJsonStringToTranslateResult(
                "{\"sentences\":[{\"trans\":\"水\",\"orig\":\"ус\"}],\"dict\":[{\"pos\":\"noun\"}]}")
        assertEquals(listOf("水"), result.sentences)
        // A dict entry without "entry" gives an empty dictionary, while the sentences parsed
        // before it remain.
        assertEquals("", result.dictToString())
        // Empty text gives an empty reply string.
        assertEquals("", GoogleTranslate.translate("", "mn", "ja"))
    }
}
