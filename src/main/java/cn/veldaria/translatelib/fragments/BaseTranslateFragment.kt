/*
 * Drives the translate page. Language codes restored from preferences label the two buttons, and
 * ChooseLangActivity changes them through onActivityResult. A tap on Translate passes the input to
 * translate, which fetches and parses the reply on a background thread and saves it to the history
 * if it has sentences. It then posts the result through handler_ to showResult, which fills the
 * text views; for a result with sentences it also reloads the child HistoryFragment and may have
 * it speak. langFrom and langTo are shared by the buttons, the picker result and each request.
 */
package cn.veldaria.translatelib.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.veldaria.translatelib.ChooseLangActivity
import cn.veldaria.translatelib.R
import cn.veldaria.translatelib.model.TranslateResult
import cn.veldaria.translatelib.ocr.OCRConstant
import cn.veldaria.translatelib.service.GoogleTranslate
import cn.veldaria.translatelib.service.HistoryService
import cn.veldaria.translatelib.utils.PrefUtils
import cn.veldaria.translatelib.utils.TransConstants
import cn.trinea.android.common.util.PreferencesUtils

import kotlinx.android.synthetic.main.fragment_translate.*

import org.androidannotations.api.BackgroundExecutor

import java.util.Locale

/**
 * Translate page: source and target language, the input, the translation with its phonetic and
 * dictionary, and the history list below them.
 */
open class BaseTranslateFragment : Fragment() {
    /**
     * Bound to the main looper so translate can hand the background result to showResult, which
     * touches views.
     */
    val handler_ = Handler(Looper.getMainLooper())
    var langFrom = "mn"
    var langTo = "ja"
    /**
     * When false, showResult never auto-plays, whatever PREF_AUTO_SPEAK holds.
     */
    private var ttsEnabled = true
    // Kept for camera input; the library has no camera or OCR code that reads it.
    private var cameraEnabled = true

    fun setTTSTo(enabled: Boolean) {
        ttsEnabled = enabled
    }

    fun setCAMERA_TO_ENABLE(enabled: Boolean) {
        cameraEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A code that was never stored reads as null, so the elvis keeps the default, e.g. "mn" on
        // first start.
        langFrom = PreferencesUtils.getString(context, OCRConstant.PREF_LANG_FROM) ?: langFrom
        langTo = PreferencesUtils.getString(context, OCRConstant.PREF_LANG_TO) ?: langTo
        // On recreation the child fragment manager restores the HistoryFragment by itself; adding
        // it again would stack a second one in frameHistory.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.frameHistory, HistoryFragment.newInstance()).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_translate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateLangButtons()
        btnLangFrom.setOnClickListener { chooseLang(TransConstants.K_LANGFROM) }
        btnLangTo.setOnClickListener { chooseLang(TransConstants.K_LANGTO) }
        btnTranslate.setOnClickListener { translate(etInput.text.toString()) }
    }

    fun historyFragment(): HistoryFragment {
        // The cast throws if frameHistory holds no HistoryFragment, e.g. before the transaction
        // committed in onCreate has run.
        return childFragmentManager.findFragmentById(R.id.frameHistory) as HistoryFragment
    }

    fun updateLangButtons() {
        // displayName follows the default locale: under English, "mn" shows "Mongolian" and "ja"
        // shows "Japanese".
        btnLangFrom.text = Locale(langFrom).displayName
        btnLangTo.text = Locale(langTo).displayName
    }

    fun chooseLang(langType: String) {
        val intent = Intent(context, ChooseLangActivity::class.java)
        // The type goes to the picker, and onActivityResult reads K_LANG_TYPE back from the result
        // data to decide which side changed.
        intent.putExtra(TransConstants.K_LANG_TYPE, langType)
        startActivityForResult(intent, TransConstants.REQUEST_CODE_SELECTLANG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves both codes as they were, as does a result for another request.
        if (requestCode != TransConstants.REQUEST_CODE_SELECTLANG || resultCode != Activity.RESULT_OK) return
        val lang = data?.getStringExtra(TransConstants.K_LANG) ?: return
        // Any type other than K_LANGFROM, including a missing one, sets the target language.
        if (data.getStringExtra(TransConstants.K_LANG_TYPE) == TransConstants.K_LANGFROM) {
            langFrom = lang
            // Stored so that the next onCreate restores this choice.
            PreferencesUtils.putString(context, OCRConstant.PREF_LANG_FROM, lang)
        } else {
            langTo = lang
            PreferencesUtils.putString(context, OCRConstant.PREF_LANG_TO, lang)
        }
        updateLangButtons()
    }

    /**
     * Requests the translation off the main thread under the id "translate", which a new playback
     * cancels; a result with sentences is saved to the history.
     */
    fun translate(text: String) {
        // Empty input stops here, so nothing is fetched, shown or saved.
        if (TextUtils.isEmpty(text)) return
        // Copied on the main thread, so a language change during the request cannot split the pair
        // used for saving and for showing.
        val from = langFrom
        val to = langTo
        // Taken before the background work starts, since requireContext throws once the fragment
        // is detached.
        val context = requireContext()
        BackgroundExecutor.execute(Runnable {
            val result = GoogleTranslate.convertJsonStringToTranslateResult(
                    GoogleTranslate.translate(text, from, to))
            // A reply without sentences is still shown but not saved.
            if (result.sentences.isNotEmpty()) HistoryService(context).save(result, from, to)
            handler_.post { showResult(result, to) }
        }, "translate", null)
    }

    fun showResult(result: TranslateResult, to: String) {
        val context = requireContext()
        tvTranslation.text = result.sentenceToString()
        // Read for each result, so switching the setting affects the next translation without a
        // restart.
        tvPhonetic.text =
                if (PrefUtils.getBoolean(context, PrefUtils.PREF_DISPLAY_PHONETIC)) result.phonetic else ""
        // dictToString returns HTML markup, which fromHtml renders as styled text.
        tvDict.text = Html.fromHtml(result.dictToString())
        // Same condition as the save in translate, so the list reloads only when a row may have
        // been added.
        if (result.sentences.isNotEmpty()) {
            historyFragment().loadHistory()
            if (ttsEnabled && PrefUtils.getBoolean(context, PrefUtils.PREF_AUTO_SPEAK)) {
                historyFragment().play(result.sentenceToString(), to)
            }
        }
    }
}
