package cn.veldaria.mongolianjapanese

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_translate.*

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/** Idles the main looper until the condition holds: AsyncTask and BackgroundExecutor use real threads. */
fun waitUntil(condition: () -> Boolean) {
    // Ten seconds. After that check throws IllegalStateException("timed out").
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // 250 ms also passes the history page's 200 ms delayed reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // Checked after idling, so results posted from background threads have already run.
        // waitUntil { true } idles once.
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Gives the background threads time before the next idle pass.
        Thread.sleep(20)
    }
}

fun startApp(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil { true }
    return activity
}

fun translatePage(activity: MainActivity) = activity.fragmentList[0] as TranslateFragment

fun historyList(activity: MainActivity): RecyclerView =
        translatePage(activity).historyFragment().view!!.findViewById(R.id.rvHistory)

/** The texts of the given view in each row that the list shows, top first. */
fun shownTexts(list: RecyclerView, id: Int): List<String> =
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) }
                .map { it.itemView.findViewById<TextView>(id).text.toString() }

/**
 * Throws NullPointerException if the row is not bound on screen.
 */
fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

/**
 * Types the text on the translate page, taps Translate and waits until the history list shows it
 * on top: a row shows the sentences that the stand-in split after ". " joined.
 */
fun translate(activity: MainActivity, text: String) {
    val page = translatePage(activity)
    page.etInput.setText(text)
    page.btnTranslate.performClick()
    // Saved sentences are joined without the space. For example, "би ус ууна. чи ном уншина."
    // shows as "би ус ууна.чи ном уншина.".
    waitUntil { shownTexts(historyList(activity), R.id.tvHistoryQuery).firstOrNull() == text.replace(". ", ".") }
}
