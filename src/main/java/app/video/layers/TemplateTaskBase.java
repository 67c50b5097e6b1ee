/*
 * Base for template tasks. It holds the ApiRepository given at construction, plus a theme and a
 * music item set later through setters. LayerLoader passes a null client. onStateChanged does
 * nothing here.
 */
package app.video.layers;

import app.manager.ApiRepository;

import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.VideoTheme;

public abstract class TemplateTaskBase implements TaskMarker {
    private ApiRepository client;

    public ApiRepository getClient() {
        return client;
    }

    public TemplateTaskBase(ApiRepository client)
    {
        this.client = client;
    }

    private VideoTheme theme;
    private Music music;

    public Music getMusic() {
        return music;
    }

    public VideoTheme getTheme() {
        return theme;
    }

    public void setTheme(VideoTheme theme) {
        this.theme = theme;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void onStateChanged(boolean b) {

    }
}
