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
        sfm = childFragmentManager
        // The pref fragment is this fragment's child: it outlives this view and is put back into
        // the new root, and is restored after a configuration change, so it is added only once.
        if (sfm.findFragmentById(R.id.frameSetting) == null) {
            sfm.beginTransaction().add(R.id.frameSetting, PrefFragment.newInstance()).commit()
        }
        return root
    }

}
