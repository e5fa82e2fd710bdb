package cn.veldaria.translatelib.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.veldaria.translatelib.R

class SettingFragment : Fragment() {

    lateinit var sfm: FragmentManager

    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_setting, container, false)
        // Throws if the fragment is not attached to an activity.
        sfm = activity!!.supportFragmentManager
        val transaction = sfm.beginTransaction()
        // The pref fragment goes into the activity's fragment manager, not childFragmentManager,
        // so frameSetting must be in the activity's view hierarchy once this root is attached.
        transaction.add(R.id.frameSetting, PrefFragment.newInstance()).commit()
        return root
    }

}
