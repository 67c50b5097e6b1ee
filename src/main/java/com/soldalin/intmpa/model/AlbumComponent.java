package com.soldalin.intmpa.model;

/**
 * A row of the album list: a date header (type 0, with time and whether the year shows) or an
 * album (type 1).
 */
public class AlbumComponent {
    public int type;
    public long time;
    public boolean isYearVisiable;
    public Album mAlbum;
}
