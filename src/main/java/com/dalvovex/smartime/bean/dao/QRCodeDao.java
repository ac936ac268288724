/*
 * Plain insert adds a row even if the user already has that type, because the table has no unique
 * index; query by type can therefore return several rows, and the per-user list is ordered by
 * type.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/** Reads and writes the QR codes kept on the phone. */
@Dao
public interface QRCodeDao {

    @Insert
    void insert(QRCodeData data);

    @Delete
    void deleteAll(List<QRCodeData> list);

    @Query("SELECT * FROM qr_code_data WHERE type = :type AND userId = :userId")
    List<QRCodeData> query(int type, int userId);

    @Query("SELECT * FROM qr_code_data WHERE userId = :userId ORDER BY type")
    List<QRCodeData> query(int userId);
}
