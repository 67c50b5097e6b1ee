/*
 * Map step for CacheManager.loadTheme. It copies clipData from the loaded theme onto the theme
 * given at construction, and rewrites the loaded theme's music url in place, resolved against the
 * constructor theme's resource path. It emits the constructor theme, not the loaded one.
 */
package app.video.layers;

import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.VideoTheme;

import io.reactivex.functions.Function;

public final class VideoThemeMapper implements Function {
    private final VideoTheme theme;

    public VideoThemeMapper(VideoTheme videoTheme) {
        this.theme = videoTheme;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        VideoTheme videoTheme = this.theme;
        VideoTheme videoTheme2 = (VideoTheme) obj;
        videoTheme.clipData = videoTheme2.clipData;
        Music music = videoTheme2.getMusic();
        // Music is optional. Without it, only clipData is copied.
        if (music != null) {
            music.url = videoTheme.getResourcePath(music.url);
        }
        return videoTheme;
    }
}
