/*
 * Holds one parsed translation reply and renders its lists as display text.
 */
package cn.veldaria.translatelib.model

class TranslateResult {

    var trans: String = ""
    var orign: String = ""
    var from: String = ""
    var to: String = ""
    var phonetic: String = ""
    var phonetic2: String = ""
    var definitions: String = ""
    var synonyms: String = ""
    var sentences: ArrayList<String> = ArrayList()
    var origins: ArrayList<String> = ArrayList()
    var dicts: ArrayList<Dict> = ArrayList()
    var src_translit: String = ""
    var relationWords: ArrayList<String> = ArrayList()
    var id: Int = -1

    /**
     * Each dict becomes its pos in italics and the given colour, then its terms, each followed by
     * a line break; e.g. one dict with pos noun gives <i><font color='#999999'>noun</font></i><br
     * />terms<br />.
     */
    fun dictToString(color: String = "#999999"): String {
        if (dicts.size > 0) {
            val building = StringBuffer()
            for (dict in dicts) {
                building.append("<i>")
                    .append("<font color='")
                    .append(color)
                    .append("'>")
                    .append(dict.pos)
                    .append("</font>")
                    .append("</i>")
                    .append("<br />")
                building.append(dict.terms)
                    .append("<br />")
            }
            return building.toString()
        }
        return ""
    }

    /**
     * A newline follows every sentence, so the output ends with one; an empty list gives an empty
     * string.
     */
    fun sentenceToString(): String {
        val building = StringBuffer()
        for (sen: String in sentences) {
            building.append(sen).append("\n")
        }
        return building.toString()
    }

    /**
     * Same layout as sentenceToString, applied to the source-side texts.
     */
    fun originToString(): String {
        val building = StringBuffer()
        for (sen: String in origins) {
            building.append(sen).append("\n")
        }
        return building.toString()
    }
}
