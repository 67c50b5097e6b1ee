/*
 * One row of a photo list: either a TIME header carrying time or a PHOTO carrying photoInfo.
 */
package com.soldalin.intmpa.model;

public class PhotoTime {
    public static final int TIME = 0;
    public static final int PHOTO = 1;
    public int type;
    public long time;
    public PhotoInfo photoInfo;
}
