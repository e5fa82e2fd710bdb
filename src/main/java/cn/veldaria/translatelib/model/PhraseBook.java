/*
 * Room row of the phrasebooks table, with the same columns as History. Room assigns _id on insert
 * while the field is 0.
 */
package cn.veldaria.translatelib.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "phrasebooks")
public class PhraseBook {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    public String query;

    public String trans;

    public long date;

    public String lang_from;

    public String lang_to;
}
