/*
 * Stored by QRCodeDao and looked up by userId and type; the code's content is kept as plain text
 * in qrCodeText.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A QR code of a user kept on the phone, one per type. */
@Entity(tableName = "qr_code_data")
public class QRCodeData {

    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Public, with a setter but no getter; Room reads the field directly.
     */
    public int userId;
    private int type;
    private String qrCodeText;

    public void setUserId(int userId) { this.userId = userId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getQrCodeText() { return qrCodeText; }
    public void setQrCodeText(String qrCodeText) { this.qrCodeText = qrCodeText; }
}
