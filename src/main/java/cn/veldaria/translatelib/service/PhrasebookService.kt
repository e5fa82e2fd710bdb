/*
 * Stores translations in the phrasebook table through PhrasebookDao, opening its own Room database
 * under the shared database name and closing it at the end of each method. save inserts a row only
 * when no entry has the same original text and language pair. Otherwise it moves that entry's date
 * to now, which puts it first in list, since list orders by date descending.
 */
package cn.veldaria.translatelib.service

import android.content.Context

import androidx.room.Room

import cn.veldaria.translatelib.model.PhraseBook
import cn.veldaria.translatelib.model.TranslateResult
import cn.veldaria.translatelib.utils.TransConstants

class PhrasebookService(context: Context) {
    var database: AppDatabase = Room.databaseBuilder(context,
        AppDatabase::class.java, TransConstants.DATABASE_NAME)
        .allowMainThreadQueries().fallbackToDestructiveMigration().build()

    /**
     * Deletes every phrasebook row through clear().
     */
    fun clearHistory() {
        database.phrasebookDao().clear()
        database.close()
    }

    /**
     * Returns at most the 50 newest entries, as limited by the DAO query.
     */
    fun list(): List<PhraseBook> {
        val list = database.phrasebookDao().list()
        database.close()
        return list
    }

    fun save(translateResult: TranslateResult, langFrom: String, langTo: String) {
        val book = database.phrasebookDao()
            .findByWord(translateResult.originToString(), langFrom, langTo)
        if (book == null) { //如果词汇本中没有,则新加
            val newBook = PhraseBook()
            newBook.lang_from = langFrom
            newBook.lang_to = langTo
            newBook.query = translateResult.originToString()
            newBook.trans = translateResult.sentenceToString()
            newBook.date = System.currentTimeMillis()

            database.phrasebookDao().add(newBook) //增加新记录
        } else {
            // The translation text stays as first saved, and the refreshed date makes this entry
            // sort as the newest.
            book.date = System.currentTimeMillis()
            database.phrasebookDao().update(book)
        }

        database.close()
    }

    fun delete(id: Int) {
        database.phrasebookDao().delete(id)
        database.close()
    }
}
