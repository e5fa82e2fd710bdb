/*
 * Pairs a part-of-speech label with its terms text; both start empty.
 */
package cn.veldaria.translatelib.model

data class Dict(var pos: String = "", var terms: String = "")
