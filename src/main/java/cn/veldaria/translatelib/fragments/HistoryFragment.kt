/*
 * Shows the saved translation history in a RecyclerView and lets the user replay, copy, delete or
 * clear entries. Every list change runs in an AsyncTask: the HistoryService call runs on a
 * background thread, then onPostExecute updates the SlimAdapter on the main thread. Playback goes
 * the other way. play cancels earlier audio work, shows the progress bar and builds a URL with
 * GoogleTranslate.parseURL. playBackground then drives the shared mediaPlayer on
 * BackgroundExecutor, and playComplete posts back to the main looper to hide the bar.
 */
package cn.veldaria.translatelib.fragments

import android.app.AlertDialog
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.veldaria.translatelib.R
import cn.veldaria.translatelib.model.History
import cn.veldaria.translatelib.service.AppDatabase
import cn.veldaria.translatelib.service.GoogleTranslate
import cn.veldaria.translatelib.service.HistoryService
import cn.veldaria.translatelib.utils.TranslateUtil

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.viewinjector.IViewInjector

import org.androidannotations.api.BackgroundExecutor

class HistoryFragment : Fragment() {
    var database: AppDatabase? = null
    /**
     * Bound to the main looper so code running on background threads can reach the views through
     * playComplete.
     */
    val handler_ = Handler(Looper.getMainLooper())
    var adapter: SlimAdapter? = null
    /**
     * Created on the first play and reused after that with reset. onDestroy releases it and sets
     * it to null, so a later play builds a new one.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment resumes, after a 200 ms delay. The background
        // query reads view!!.context.
        Handler().postDelayed({ loadHistory() }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        val context = view.context

        // 历史记录列表
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.rvHistory).layoutManager = manager
        view.findViewById<RecyclerView>(R.id.rvHistory).itemAnimator = DefaultItemAnimator()
        // Each History row shows the query and the translation with newlines removed, so "a\nb"
        // shows as "ab". Each play button speaks its own text in its own language. Copy joins both
        // texts with a newline, and delete asks for confirmation before removing the entry by id.
        adapter = SlimAdapter.create()
                .register(
                        R.layout.phrasebook_item
                ) { history: History, injector: IViewInjector<out IViewInjector<*>> ->
                    injector.text(R.id.tvHistoryQuery, history.query.toString().replace("\n", ""))
                            .text(R.id.tvHistoryTrans, history.trans.toString().replace("\n", ""))
                            .clicked(R.id.layoutHistoryItem) { }
                            .clicked(R.id.btnItemPlayFrom) { play(history.query, history.lang_from) }
                            .clicked(R.id.btnItemPlayTo) { play(history.trans, history.lang_to) }
                            .clicked(R.id.btnItemDelete) { v: View? ->
                                val builder = AlertDialog.Builder(this@HistoryFragment.context)
                                builder.setTitle(getString(R.string.delete_history))
                                builder.setCancelable(true)
                                // Confirming deletes by id, and deleteHistory then reloads the
                                // list. Cancel only closes the dialog.
                                builder.setPositiveButton(getString(android.R.string.ok)
                                ) { _, _ -> deleteHistory(history.id) }
                                builder.setNegativeButton(
                                        getString(android.R.string.cancel)
                                ) { dialog, _ -> dialog.dismiss() }
                                builder.create().show()
                            }
                            .clicked(R.id.btnItemCopy) { v: View? ->
                                TranslateUtil.copy(
                                        this@HistoryFragment.view!!.context,
                                        "${history.query}\n${history.trans}"
                                )
                            }
                }.attachTo(view.findViewById(R.id.rvHistory))

        // 清空按钮
        view.findViewById<ImageButton>(R.id.btnTrash).setOnClickListener { v: View? ->
            val builder = AlertDialog.Builder(this@HistoryFragment.context)
            // Asks for confirmation before clearHistory wipes every entry.
            builder.setTitle(getString(R.string.clear_history))
            builder.setCancelable(true)
            builder.setPositiveButton(
                    getString(android.R.string.ok)
            ) { _, _ -> clearHistory() }
            builder.setNegativeButton(
                    getString(android.R.string.cancel)
            ) { dialog, _ -> dialog.dismiss() }
            builder.create().show()
        }

        // 进度条
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        return view
    }

    /**
     * Clears the store in the background, then passes null to updateData to empty the list without
     * querying again.
     */
    fun clearHistory() {
        object : AsyncTask<Void, Void, List<History>?>() {
            override fun doInBackground(vararg params: Void): List<History>? {
                HistoryService(view!!.context).clearHistory()
                return null
            }

            override fun onPostExecute(result: List<History>?) {
                adapter!!.updateData(null)
            }
        }.execute()
    }

    /**
     * Removes one entry by id, then calls loadHistory to fetch the list again instead of removing
     * the row locally.
     */
    fun deleteHistory(id: Int) {
        object : AsyncTask<Void, Void, Unit>() {
            override fun onPostExecute(result: Unit) {
                loadHistory()
            }

            override fun doInBackground(vararg params: Void) {
                HistoryService(view!!.context).delete(id)
            }
        }.execute()
    }

    /**
     * Replaces the adapter's data with the full list returned by HistoryService.
     */
    fun loadHistory() {
        object : AsyncTask<Void, Void, List<History>?>() {
            override fun doInBackground(vararg params: Void): List<History>? {
                return HistoryService(view!!.context).list()
            }

            override fun onPostExecute(result: List<History>?) {
                adapter!!.updateData(result)
            }
        }.execute()
    }

    /**
     * An empty text only cancels the earlier tasks. Nothing plays, and the progress bar stays as
     * it was.
     */
    fun play(text: String, lang: String) {
        // Cancels both the "play" and "translate" tasks, and the true flag lets a running task be
        // interrupted, so only the newest request keeps going.
        BackgroundExecutor.cancelAll("play", true)
        BackgroundExecutor.cancelAll("translate", true)
        if (!TextUtils.isEmpty(text)) {
            toggleProgressBar(true)
            try {
                playBackground(GoogleTranslate.parseURL(text, lang))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs under the id "play" so that play can cancel it. prepare blocks while the audio loads,
     * which is why this work stays off the main thread.
     */
    fun playBackground(url: String) {
        BackgroundExecutor.execute(Runnable {
            try {
                if (mediaPlayer == null) mediaPlayer = MediaPlayer()
                // reset puts a reused player back into its idle state, so setDataSource accepts
                // the new URL on a second play.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(url)
                mediaPlayer?.prepare()
                mediaPlayer?.start()
                // Runs right after start, so the bar hides once the audio begins, not when it
                // ends. The catch block hides it on any failure too.
                playComplete()
            } catch (e: Throwable) {
                playComplete()
            }
        }, "play", null)
    }

    /**
     * Posts to the main-looper handler because it is called from the background runnable, and the
     * views must be changed on the UI thread.
     */
    fun playComplete() {
        handler_.post { toggleProgressBar(false) }
    }

    /**
     * true shows an indeterminate spinner. false hides the spinner and turns indeterminate mode
     * off.
     */
    fun toggleProgressBar(b: Boolean) {
        if (b) {
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            view!!.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        } else {
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = false
        }
    }

    companion object {
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }
}
