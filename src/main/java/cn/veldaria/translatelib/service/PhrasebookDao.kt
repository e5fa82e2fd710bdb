/*
 * Declares the Room queries on the phrasebook table that PhrasebookService calls, reading and
 * trimming rows by their date column. clearOutOfDate keeps the 70 newest rows, which is more than
 * the 50 that list returns.
 */
package cn.veldaria.translatelib.service

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import cn.veldaria.translatelib.model.PhraseBook

@Dao
interface PhrasebookDao {
    /**
     * Newest first by date, and at most 50 rows.
     */
    @Query("select * from phrasebook order by date desc limit 50 ")
    fun list(): List<PhraseBook>

    /**
     * Matches all three columns exactly and returns null when no row fits, which save uses to
     * choose between insert and update.
     */
    @Query("select * from phrasebook where  query = :query and lang_from = :lang_from and lang_to = :lang_to  limit 1 ")
    fun findByWord(query: String, lang_from: String, lang_to: String): PhraseBook?

    @Query("DELETE FROM phrasebook")
    fun clear()

    @Update
    fun update(pb: PhraseBook)

    @Insert
    fun add(pb: PhraseBook)

    /**
     * An id that matches no row deletes nothing.
     */
    @Query("delete from phrasebook as g where g.id = :id")
    fun delete(id: Int)

    //清除过期的记录
    @Query("delete from phrasebook where id not in (select id from phrasebook order by date desc limit 70)")
    fun clearOutOfDate()
}
