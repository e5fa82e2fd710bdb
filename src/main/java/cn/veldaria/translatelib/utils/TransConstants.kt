/*
 * Holds the intent and preference keys, the database name and the request codes that the other
 * files share.
 */
package cn.veldaria.translatelib.utils

object TransConstants {
    val K_LANG_TYPE = "k_lang_type"
    val K_LANG = "k_lang" //语言
    val DATABASE_NAME = "translate"
    val K_FAVORITE_LANG = "k_favorite_lang"
    val K_RECOGNITION_LANG = "K_RECOGNITION_LANG"

    //请求码
    val REQUEST_CODE_SELECTLANG = 200 //选择语言的请求码
    val K_LANGFROM = "lang_from"
    val K_LANGTO = "lang_to"
    /**
     * Differs from REQUEST_CODE_SELECTLANG (200), so the two kinds of result can be told apart.
     */
    val VOICE_RECOGNITION_REQUEST_CODE = 100
}
