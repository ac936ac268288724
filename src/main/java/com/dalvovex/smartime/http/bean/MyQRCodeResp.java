/*
 * Holds one QR record filled by field name from the server's JSON; qrCodeText alone is private and
 * read through getQrCodeText.
 */
package com.dalvovex.smartime.http.bean;

/** A QR code the server keeps for the user (one per type). */
public class MyQRCodeResp {

    public int id;
    public int type;
    private String qrCodeText;
    public int width;
    public int height;
    public String remark;

    public String getQrCodeText() { return qrCodeText; }
}
