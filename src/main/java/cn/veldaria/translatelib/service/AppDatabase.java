/*
 * Declares a database holding History and PhraseBook rows at schema version 2, with one accessor
 * for each of its two data-access interfaces.
 */
package cn.veldaria.translatelib.service;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.veldaria.translatelib.model.History;
import cn.veldaria.translatelib.model.PhraseBook;

@Database(entities = {History.class, PhraseBook.class},version = 2)
public abstract class AppDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();

    public abstract PhrasebookDao phrasebookDao();
}
