package com.soldalin.intmpa.ui.loading;

import com.soldalin.intmpa.R;

/**
 * The kind of list a loading view belongs to, which picks the text of its empty view.
 */
public enum ErrorType {
    DEFAULT, MUSIC, ALBUM_GALLERY;

    public static int getTextRes(ErrorType type) {
        switch (type == null ? DEFAULT : type) {
            case MUSIC:
                return R.string.empty_music;
            case ALBUM_GALLERY:
                return R.string.empty_gallery;
            default:
                return R.string.empty_default;
        }
    }

    /** No type has an icon: 0. */
    public static int getIconRes(ErrorType type) {
        return 0;
    }
}
