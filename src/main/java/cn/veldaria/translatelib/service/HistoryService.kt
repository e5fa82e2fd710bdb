/*
 * Keeps translation history in a Room database: each method gets the history DAO from the database
 * field, makes its calls and then closes that database before returning. save looks up a record by
 * original text and language pair. It inserts a new row when there is none and otherwise only
 * refreshes the existing row's timestamp, so this path never adds a second row for the same query
 * and pair. Queries may run on the main thread, and a schema change drops the stored data instead
 * of migrating it.
 */
package cn.veldaria.translatelib.service

import android.content.Context

import androidx.room.Room

import cn.veldaria.translatelib.model.History
import cn.veldaria.translatelib.model.TranslateResult
import cn.veldaria.translatelib.utils.TransConstants

class HistoryService(context: Context) {
    /**
     * Built once per service instance under TransConstants.DATABASE_NAME, the same name and
     * AppDatabase class that PhrasebookService uses, so both services open the same database file.
     */
    var database: AppDatabase = Room.databaseBuilder(context,
        AppDatabase::class.java, TransConstants.DATABASE_NAME)
        .allowMainThreadQueries().fallbackToDestructiveMigration().build()

    fun clearHistory() {
        database.historyDao().clearHistories()
        database.close()
    }

    //清除过期记录
    fun clearOutOfDate() {
        database.historyDao().clearOutOfDate()
        database.close()
    }

    fun list(): List<History> {
        val list = database.historyDao().list()
        database.close()
        return list
    }

    fun save(translateResult: TranslateResult, langFrom: String, langTo: String) {
        val history = database.historyDao()
            .findByWord(translateResult.originToString(), langFrom, langTo)

        if (history == null) {
            val newHistory = History()
            newHistory.lang_from = langFrom
            newHistory.lang_to = langTo
            newHistory.query = translateResult.originToString()
            newHistory.trans = translateResult.sentenceToString()
            newHistory.date = System.currentTimeMillis()

            database.historyDao().addHistory(newHistory) //增加新记录
        } else {
            // An existing entry keeps its stored trans text; only date moves to the current time,
            // and the new sentence is not written.
            history.date = System.currentTimeMillis()
            database.historyDao().update(history)
        }

        database.close()
    }

    fun delete(id: Int) {
        database.historyDao().delete(id)
        database.close()
    }

    /**
     * Inserts a fixed zh-to-ja row whose trans is the current time in milliseconds as text, so
     * repeated calls give rows with different trans values.
     */
    fun addTestData() {
        val history = History()
        history.lang_from = "zh"
        history.lang_to = "ja"
        history.query = "你好"
        history.trans = System.currentTimeMillis().toString()
        history.date = System.currentTimeMillis()

        database.historyDao().addHistory(history) //增加新记录
    }
}
