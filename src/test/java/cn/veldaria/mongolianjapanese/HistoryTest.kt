/*
 * Robolectric test of the history list under the translate page. Two translations fill it, then
 * each row's play, copy and delete buttons and the trash button are tapped and checked.
 * ShadowMediaPlayer is told in advance which URLs to expect, and the delete and clear
 * confirmations are answered through the latest AlertDialog.
 */
package cn.veldaria.mongolianjapanese

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ProgressBar

import cn.veldaria.translatelib.service.GoogleTranslate

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /**
     * Taps the given button constant, e.g. BUTTON_NEGATIVE, on the most recently shown
     * AlertDialog.
     */
    private fun answerLatestDialog(button: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun listsPlaysCopiesDeletesAndClears() {
        val activity = startApp()
        translate(activity, "ус")
        translate(activity, "ном")
        val history = translatePage(activity).historyFragment()
        val list = historyList(activity)
        // Newest first: "ном", translated second, is on top.
        assertEquals(listOf("ном", "ус"), shownTexts(list, R.id.tvHistoryQuery))
        assertEquals(listOf("本", "水"), shownTexts(list, R.id.tvHistoryTrans))

        val progressBar = history.view!!.findViewById<ProgressBar>(R.id.progressBar)
        // Each URL is built from the row's text plus "\n" and that side's language, "mn" for the
        // query and "ja" for the translation; the player's data source must match it exactly.
        for ((button, url) in listOf(R.id.btnItemPlayFrom to GoogleTranslate.parseURL("ном\n", "mn"),
                R.id.btnItemPlayTo to GoogleTranslate.parseURL("本\n", "ja"))) {
            // ShadowMediaPlayer rejects a data source it has no info for; this one lasts 1000 ms
            // and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
            row(list, 0).findViewById<View>(button).performClick()
            // Waits until the player holds this button's URL and the spinner is gone, instead of
            // assuming playback starts at once.
            waitUntil { history.mediaPlayer?.let { shadowOf(it).dataSource } == DataSource.toDataSource(url) &&
                    progressBar.visibility == View.GONE }
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(history.mediaPlayer).state)
        }
        // A stream that fails to load hides the spinner as well.
        ShadowMediaPlayer.addException(DataSource.toDataSource(GoogleTranslate.parseURL("ус\n", "mn")), IOException())
        row(list, 1).findViewById<View>(R.id.btnItemPlayFrom).performClick()
        waitUntil { progressBar.visibility == View.GONE }

        row(list, 0).findViewById<View>(R.id.btnItemCopy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is the query, a blank line and the translation: "ном\n" + "\n" + "本\n".
        assertEquals("ном\n\n本\n", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Translation copied", ShadowToast.getTextOfLatestToast())

        row(list, 0).findViewById<View>(R.id.btnItemDelete).performClick()
        answerLatestDialog(AlertDialog.BUTTON_NEGATIVE)
        waitUntil { true }
        // Cancelling the confirmation keeps both rows.
        assertEquals(listOf("ном", "ус"), shownTexts(list, R.id.tvHistoryQuery))
        row(list, 0).findViewById<View>(R.id.btnItemDelete).performClick()
        answerLatestDialog(AlertDialog.BUTTON_POSITIVE)
        // Confirming removes the top row; the list reloads asynchronously, hence the wait.
        waitUntil { shownTexts(list, R.id.tvHistoryQuery) == listOf("ус") }

        history.view!!.findViewById<View>(R.id.btnTrash).performClick()
        answerLatestDialog(AlertDialog.BUTTON_POSITIVE)
        // Confirming the trash button empties the list.
        waitUntil { list.adapter!!.itemCount == 0 }
    }
}
