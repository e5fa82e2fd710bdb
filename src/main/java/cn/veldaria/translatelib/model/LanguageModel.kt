/*
 * Pairs a language code with a display name and sorts by that name.
 */
package cn.veldaria.translatelib.model

import java.text.Collator
import java.util.Locale

class LanguageModel : Comparable<LanguageModel> {

    var code = ""
    var display = ""

    override fun compareTo(other: LanguageModel): Int {
        // A Collator for the default locale orders names by linguistic rules rather than raw
        // character codes.
        return Collator.getInstance(Locale.getDefault()).compare(display, other.display)
    }

}
