/*
 * Global switch; when true, the language lists show raw codes instead of display names.
 */
package cn.veldaria.translatelib

object LangConstants {

    var isDebug: Boolean = false

}
