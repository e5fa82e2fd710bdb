/*
 * Fetches translations from the Google Translate web endpoint and turns the JSON reply into a
 * TranslateResult. translate returns the raw JSON text through translateAPI2014, or an empty
 * string on any failure. Callers then pass that text to convertJsonStringToTranslateResult, which
 * fills sentences, transliteration and HTML dictionary markup. parseURL separately builds a speech
 * URL. The only mutable state is DEFAULT_HOST_LANG, read at each translate call that omits hl.
 */
package cn.veldaria.translatelib.service

import android.net.Uri
import android.text.TextUtils

import cn.veldaria.translatelib.model.Dict
import cn.veldaria.translatelib.model.TranslateResult

import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

object GoogleTranslate {

    /**
     * Used in milliseconds for both connect and read timeouts, ten seconds each.
     */
    val CONNECT_TIME_OUT = 10000

    /*
    https://translate.google.cn/translate_a/t?client=dict-chrome-ex&sc=1&v=2.0&sl=ru&tl=en&q=съешь+же+ещё+этих+мягких+французских+булочек
     */
    private const val TEXT_VAR = "&q="

    /**
     * Two %s slots: target language, then the URL-encoded text, filled by parseURL.
     */
    val GOOGLE_TTS_URL2 =
        "https://translate.google.cn/translate_tts?ie=UTF-8&tl=%s&client=tw-ob&q=%s"

    /**
     * The translate.host system property can replace the host, read once at initialisation. The
     * four %s slots take source, target, interface language and encoded text, e.g. (en, zh, en,
     * hi) gives ...sl=en&tl=zh&hl=en&...&text=hi.
     */
    val GT_PAGE_2015 =
        System.getProperty("translate.host", "https://translate.google.cn") + "/translate_a/t?client=dict-chrome-ex&sc=1&v=2.0&sl=%s&tl=%s&hl=%s&ie=UTF-8&oe=UTF-8&text=%s"

    //默认语言设置
    var DEFAULT_HOST_LANG = "en"

    /**
     * @param text   要翻译的文本
     * @param from   源语言代码
     * @param to     目标翻译语言
     * @param hl     要返回的用户界面语言。
     * @return trans
     */
    @Suppress("SameParameterValue")
    fun translate(
        text: String,
        from: String,
        to: String,
        hl: String = DEFAULT_HOST_LANG
    ): String {
        // Every exception, including the one for empty text, is swallowed here, so callers see an
        // empty string for both failure and empty input.
        try {
            return translateAPI2014(text, from, to, hl)
        } catch (e: Exception) {

        }
        return ""
    }

    //解析JSON数据
    fun convertJsonStringToTranslateResult(
        result: String,
        color1: String = "#000000",
        color2: String = "#999999",
        color3: String = "#FF297E"
    ): TranslateResult {

        val translateResult = TranslateResult()

        try {
            val jsonObj = JSONObject(result)

            if (jsonObj.has("sentences")) {
                val sentences = jsonObj.getJSONArray("sentences")
                var i = 0
                while (i < sentences.length()) {
                    val jobj = sentences.getJSONObject(i)
                    if (jobj.has("trans")) {
                        translateResult.sentences.add(jobj.getString("trans"))
                        // orig is read with getString, so a sentence having trans without orig
                        // throws and the outer catch ends parsing there; otherwise sentences and
                        // origins stay index-aligned.
                        translateResult.origins.add(jobj.getString("orig"))
                    }
                    i++
                }
                // Transliteration is read only from the last sentence object and only when there
                // are at least two; a failure here is logged while the sentences already read are
                // kept.
                if (sentences.length() >= 2) {
                    try {
                        val single = sentences.getJSONObject(sentences.length() - 1)
                        if (single.has("translit")) {
                            translateResult.phonetic = single.getString("translit")
                        }
                        if (single.has("src_translit")) {
                            translateResult.src_translit = single.getString("src_translit")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (jsonObj.has("dict")) {
                val dicts = jsonObj.getJSONArray("dict")
                var i = 0
                if (dicts != null) {
                    while (i < dicts.length()) {
                        val jobj = dicts.getJSONObject(i)
                        val dict = Dict()
                        dict.pos = jobj.getString("pos")
                        val entry = jobj.getJSONArray("entry")
                        val sb = StringBuffer()
                        var j = 0
                        while (j < entry.length()) {
                            val entryObj = entry.getJSONObject(j)
                            sb.append("<strong>")
                                .append(entryObj.getString("word"))
                                .append("</strong>")
                                .append("<br />")
                            // Each entry shows the bold word on one line and its reverse
                            // translations in color2 on the next, then a blank line.
                            val reverse_translation = entryObj.getJSONArray("reverse_translation")
                            sb.append("<font color='")
                                .append(color2)
                                .append("'>")
                            var k = 0
                            while (k < reverse_translation.length()) {
                                sb.append(
                                    reverse_translation.getString(k)
                                )
                                // No comma follows the last item: ["a","b","c"] becomes a,b,c.
                                if (k < reverse_translation.length() - 1) sb.append(",")
                                k++
                            }
                            sb.append("</font>")
                                .append("<br />")
                                .append("<br />")
                            j++
                        }
                        dict.terms = sb.toString()
                        translateResult.dicts.add(dict)
                        i++
                    }
                }
            }
            translateResult.definitions = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return translateResult
    }

    @Throws(Exception::class)
    @Suppress("SameParameterValue")
    private fun translateAPI2014(source: String, from: String, to: String, hl: String): String {
        // Empty text is rejected before any network access.
        if (TextUtils.isEmpty(source)) {
            throw java.lang.IllegalArgumentException("No translation for empty string")
        }
        // Uri.encode percent-encodes the text, spaces becoming %20 rather than +.
        val url = String.format(GT_PAGE_2015, from, to, hl, Uri.encode(source))
        val connection = URL(url).openConnection()
        connection.connectTimeout = CONNECT_TIME_OUT
        connection.readTimeout = CONNECT_TIME_OUT
        connection.addRequestProperty("User-Agent", "AndroidTranslate/2.5.3 2.5.3 (gzip)")
        try {
            return connection.getInputStream().bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection.getInputStream().close()
        }
        return ""
    }

    @Throws(Exception::class)
    fun parseURL(word: String, lang: String): String {
        // URLEncoder turns spaces into + and non-ASCII into UTF-8 percent escapes, e.g. good day
        // becomes good+day.
        return java.lang.String.format(
            GOOGLE_TTS_URL2,
            lang,
            URLEncoder.encode(word, "UTF-8")
        )
    }
}
