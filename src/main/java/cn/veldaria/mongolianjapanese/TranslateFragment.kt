/*
 * Uses the shared base translate fragment but turns off text-to-speech and the camera after the
 * base onCreate has run.
 */
package cn.veldaria.mongolianjapanese

import android.os.Bundle

import cn.veldaria.translatelib.fragments.BaseTranslateFragment

class TranslateFragment : BaseTranslateFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTTSTo(false)
        this.setCAMERA_TO_ENABLE(false)
    }

    companion object {
        fun newInstance(): TranslateFragment {
            return TranslateFragment()
        }
    }
}
