/*
 * Declares the Room data-access operations on Entry rows: an insert that returns the new row id, a
 * delete, an update, and a lookup that matches day, month, year and type exactly.
 */
package com.milara.mycalendar;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntryDao {

    @Insert
    long insertEntry(Entry event);

    @Delete
    void deleteEntry(Entry event);

    @Update
    void updateEntry(Entry event);

    @Query("SELECT *,'uid' FROM entry WHERE day ==:thisDay AND month ==:thisMonth AND year ==:thisYear AND type==:type")
    List<Entry> getEntriesFromDate(int thisDay, int thisMonth, int thisYear, String type);
}
