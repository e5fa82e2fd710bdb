/*
 * Shows a two-page pager, with translate at index 0 and settings at index 1, and switches pages
 * from a bottom navigation bar. onCreate sets up the phonetic and auto-speak preferences, then
 * fills the titles and fragmentList, and only then calls initViews. That order matters because the
 * pager adapter reads titles for its page count and fragmentList for its pages. The navigation
 * listener and the adapter therefore depend on the same index order.
 */
package cn.veldaria.mongolianjapanese

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.veldaria.translatelib.fragments.SettingFragment
import cn.veldaria.translatelib.utils.PrefUtils

import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.activity_main.*

import java.util.Locale

class MainActivity : AppCompatActivity() {

    private var textMessage: TextView? = null

    lateinit var titles: Array<String>
    var fragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Maps each navigation item to a pager index and returns true so the bar shows the item as
     * selected; any other item id returns false and the selection does not change.
     */
    private val onNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.navigation_translate -> {
                        vp.currentItem = 0
                        return@OnNavigationItemSelectedListener true
                    }
                    R.id.navigation_setting -> {
                        vp.currentItem = 1
                        return@OnNavigationItemSelectedListener true
                    }
                }
                false
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        PrefUtils.initBoolean(this, PrefUtils.PREF_DISPLAY_PHONETIC, true)
        PrefUtils.initBoolean(this, PrefUtils.PREF_AUTO_SPEAK, false)

        // The order here must match fragmentList and the navigation indices, because the adapter
        // takes its count from titles and its pages from fragmentList by the same position.
        titles = arrayOf(getString(R.string.label_translate),getString(R.string.label_setting))

        fragmentList.add(TranslateFragment.newInstance())
        fragmentList.add(SettingFragment.newInstance())
        initViews()
    }

    /**
     * Changes the default locale and the resource configuration, so only resources looked up
     * afterwards use the new language; views already inflated keep their text.
     */
    fun updateLocale(lang: String) {
        val configuration = resources.configuration

        val targetLocale = Locale(lang)
        Locale.setDefault(targetLocale)
        configuration.apply {
            locale = targetLocale
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun initViews() {
        nav_view.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        vp.adapter = TranslatePagerAdapter(supportFragmentManager)
    }

    /* Translate page 's adapter class */
    inner class TranslatePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Position 0 returns TranslateFragment and position 1 returns SettingFragment;
         * fragmentList must be at least as long as titles or this index fails.
         */
        override fun getItem(i: Int): Fragment {
            return fragmentList[i]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return titles.size
        }
    }

}
