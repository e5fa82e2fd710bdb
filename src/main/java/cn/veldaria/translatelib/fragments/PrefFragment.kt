/*
 * Builds the settings screen from R.xml.pref and opens PrivacyActivity when the "privacy"
 * preference is tapped.
 */
package cn.veldaria.translatelib.fragments

import android.content.Intent
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import cn.veldaria.translatelib.PrivacyActivity
import cn.veldaria.translatelib.R

class PrefFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref, rootKey)
        // The listener starts the activity and then returns false, which reports the click as not
        // consumed.
        findPreference<Preference>("privacy")!!.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(
                    view!!.context,
                    PrivacyActivity::class.java
            )
            startActivity(intent)
            false
        }
    }

    companion object {
        /**
         * Takes no arguments, so each call returns a plain fragment with no arguments bundle.
         */
        fun newInstance(): PrefFragment {
            return PrefFragment()
        }
    }
}
