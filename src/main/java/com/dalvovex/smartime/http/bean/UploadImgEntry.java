/*
 * Carries only url, read through getUrl once the upload is answered.
 */
package com.dalvovex.smartime.http.bean;

/** The server's answer to a head image upload: where the image is kept. */
public class UploadImgEntry {

    private String url;

    public String getUrl() { return url; }
}
