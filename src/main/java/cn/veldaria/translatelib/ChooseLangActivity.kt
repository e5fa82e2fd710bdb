/*
 * Lets the user pick a language code and returns it with RESULT_OK, together with the lang type
 * the caller passed in. The list mixes String group headers with LanguageModel rows: a recent
 * header, the favorites, an all header, then every language. SlimAdapter picks the row layout by
 * the runtime type of each item. A pick moves that code to the front of the favorites, keeps at
 * most five and saves them as one comma-joined preference that the next launch reads back.
 */
package cn.veldaria.translatelib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.veldaria.translatelib.model.LanguageModel
import cn.veldaria.translatelib.utils.LanguageDicts
import cn.veldaria.translatelib.utils.TransConstants
import cn.trinea.android.common.util.PreferencesUtils

import kotlinx.android.synthetic.main.activity_choose_lang.*

import java.util.Locale

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class ChooseLangActivity : AppCompatActivity() {

    lateinit var adapter: SlimAdapter
    lateinit var langType: String
    /**
     * Typed Any because it holds both String headers and LanguageModel rows.
     */
    var langList: ArrayList<Any> = ArrayList()
    var allLangList: ArrayList<LanguageModel> = ArrayList()
    var favList: ArrayList<LanguageModel> = ArrayList()
    var searchLangList: ArrayList<LanguageModel> = ArrayList()
    /**
     * Upper bound on favList; addFavoriteLanguage drops the last entry when an insert goes past
     * it.
     */
    val maxFavoriteLanguages: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_lang)
        // The caller must supply this; it is sent back unchanged in the result bundle.
        langType = intent.getStringExtra(TransConstants.K_LANG_TYPE)

        // Both lists must be loaded before langList is built from them below.
        getAllLanguages()
        getFavoriteLanguages()

        langList.add(getString(R.string.recent_languages))
        langList.addAll(favList)

        langList.add(getString(R.string.all_languages))
        langList.addAll(allLangList)

        initViews()
    }

    fun initViews() {
        val recyclerLayoutManager = LinearLayoutManager(this)
        recyclerLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvLangs.layoutManager = recyclerLayoutManager
        rvLangs.itemAnimator = DefaultItemAnimator()
        // One injector per item type: LanguageModel rows are clickable and return a result, while
        // String rows are plain group titles.
        adapter = SlimAdapter.create().register<LanguageModel>(android.R.layout.simple_list_item_1,object : SlimInjector<LanguageModel> {
            override fun onInject(data: LanguageModel, injector: IViewInjector<out IViewInjector<*>>) {
                injector.text(android.R.id.text1, data.display)
                injector.clicked(android.R.id.text1, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Saves the pick before finish so the recent list already includes it on
                        // the next launch.
                        addFavoriteLanguage(data.code)//添加收藏
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putString(TransConstants.K_LANG, data.code)
                        bundle.putString(TransConstants.K_LANG_TYPE, langType)
                        intent.putExtras(bundle)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
            }
        }).register<String>(R.layout.group_item, object : SlimInjector<String> {
            override fun onInject(data: String, injector: IViewInjector<out IViewInjector<*>>) {
                injector.text(R.id.tvGroupTitle, data)
            }

        }).attachTo(rvLangs)

        adapter.updateData(langList)

        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Together with hideKeyboard at the end, this keeps the soft keyboard closed when the
        // screen opens.
        searchView.clearFocus()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String?): Boolean {
                search(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                search(newText)
                return false
            }

        })

        hideKeyboard()
    }


    fun updateLocale(lang: String) {
        val targetLocale = Locale(lang)
        Locale.setDefault(targetLocale)
        resources.configuration.apply {
            locale = targetLocale
            resources.updateConfiguration(this, resources.displayMetrics)
        }
    }

    /**
     * Moves focus to the list so the search field does not keep it.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        rvLangs.requestFocus()
    }

    /**
     * A null or empty query shows allLangList alone, without headers or favorites. Otherwise the
     * match is a case-insensitive prefix on the display name: "ja" matches "Japanese", but "pan"
     * does not, because the index must be 0.
     */
    fun search(query: String?) {
        if (!TextUtils.isEmpty(query)) {
            searchLangList.clear()
            for (langModel: LanguageModel in allLangList) {
                if (langModel.display.toLowerCase().indexOf(query!!.toLowerCase()) == 0) {
                    searchLangList.add(langModel)
                }
            }
            adapter.updateData(searchLangList)
        } else {
            adapter.updateData(allLangList)
        }
    }

    fun getAllLanguages() {
        for (language: String in LanguageDicts.allGoogleLangs()) {
            val lang: LanguageModel = LanguageModel()
            lang.code = language
            // In debug mode the raw code is shown instead of the locale's display name.
            lang.display = if (LangConstants.isDebug) language else Locale(language).displayName
            allLangList.add(lang)
        }
        // Uses LanguageModel's natural ordering.
        allLangList.sort()
    }

    /**
     * An empty or missing preference falls back to the defaults for the current locale's language;
     * otherwise the stored value is split on commas, so "ja,en" gives two entries in that order.
     */
    fun getFavoriteLanguages() {
        var favoriteLang: String? = PreferencesUtils.getString(this, TransConstants.K_FAVORITE_LANG)
        val favLangCodes: List<String>?
        if (TextUtils.isEmpty(favoriteLang)) {
            favLangCodes = LanguageDicts.defaultFavs(resources.configuration.locale.language)
        } else {
            favLangCodes = favoriteLang?.split(",")
        }
        if (favLangCodes != null)
            for (favLang: String in favLangCodes) {
                val lang: LanguageModel = LanguageModel()
                lang.code = favLang
                lang.display = if (LangConstants.isDebug) favLang else Locale(favLang).displayName
                favList.add(lang)
            }
    }

    /**
     * Removes any existing entry with the same code, inserts the new one at the front, trims to
     * the cap and saves. With [en, ja, fr, de, es], picking fr gives [fr, en, ja, de, es]; picking
     * ko gives six entries, and es is dropped.
     */
    fun addFavoriteLanguage(code: String) {
        val size = favList.size - 1
        if (size >= 0)
            for (i: Int in 0..size) {
                val favLang = favList[i]
                if (favLang.code == code) {
                    favList.removeAt(i)
                    break
                } else if (i == size) {
                    break
                }
            }
        val newFavLang: LanguageModel = LanguageModel()
        newFavLang.code = code
        newFavLang.display = Locale(code).displayName
        favList.add(0, newFavLang)

        if (favList.size > maxFavoriteLanguages) {
            favList.removeAt(favList.size - 1)
        }
        overwriteFavoriteLanguages()
    }

    /**
     * Writes the same comma-joined format that getFavoriteLanguages splits.
     */
    fun overwriteFavoriteLanguages() {
        var langCodes: ArrayList<String?> = ArrayList()
        for (favLang: LanguageModel in favList) {
            langCodes.add(favLang.code)
        }

        val favString: String = langCodes.joinToString(",")

        PreferencesUtils.putString(this, TransConstants.K_FAVORITE_LANG, favString)
    }




}
