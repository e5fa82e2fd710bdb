/*
 * String keys shared between components, each equal to its own name.
 */
package cn.veldaria.translatelib.ocr

object OCRConstant {

    val EXTRA_TRANS_RESULT = "EXTRA_TRANS_RESULT"

    val PREF_LANG_FROM = "PREF_LANG_FROM"

    val PREF_LANG_TO = "PREF_LANG_TO"

}
