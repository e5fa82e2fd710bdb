/*
 * Declares how history entries are stored, pruned and read back. Writes abort on a key conflict,
 * pruning keeps only the 50 most recent rows by date, and listing returns at most the 20 newest.
 */
package cn.veldaria.translatelib.service;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.veldaria.translatelib.model.History;

import java.util.List;

@Dao
public interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addHistory(History history);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(History history);

    /**
     * When several rows share the date at the 50th place, which of them survive is not fixed,
     * since the subquery orders only by date.
     */
    @Query("DELETE FROM histories WHERE _id NOT IN (SELECT _id FROM histories ORDER BY date DESC LIMIT 50)")
    void clearOutOfDate();

    @Query("DELETE FROM histories")
    void clearHistories();

    @Query("DELETE FROM histories WHERE _id=:id")
    void delete(int id);

    @Query("SELECT * FROM histories WHERE `query`=:query AND lang_from=:langFrom AND lang_to=:langTo LIMIT 1")
    History findByWord(String query, String langFrom, String langTo);

    @Query("SELECT * FROM histories ORDER BY date DESC LIMIT 20")
    List<History> list();
}
