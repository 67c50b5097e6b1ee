/*
 * Keeps a per-platform share title and text in a process-wide static registry; register fills it
 * and configFor reads it.
 */
package app.share.platform;

import java.util.EnumMap;

public class ShareConfig {

    /**
     * Keyed by Platform; registering a platform again replaces its earlier config.
     */
    private static EnumMap<Platform, ShareConfig> CONFIGS = new EnumMap<Platform, ShareConfig>(Platform.class);

    private String title;
    private String text;

    public ShareConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareConfig setText(String text) {
        this.text = text;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public static void register(Platform platform, ShareConfig config) {
        CONFIGS.put(platform, config);
    }

    /**
     * Returns null for a platform that was never registered.
     */
    public static ShareConfig configFor(Platform platform) {
        return CONFIGS.get(platform);
    }

}
