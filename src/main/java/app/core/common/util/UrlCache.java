package app.core.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The URLs that local files were uploaded to in this process, so a file is not uploaded twice.
 */
public final class UrlCache {
    private static final UrlCache INSTANCE = new UrlCache();
    private final Map<String, String> urls = new HashMap<>();

    public static UrlCache getInstance() {
        return INSTANCE;
    }

    public synchronized String getUrl(String localPath) {
        return urls.get(localPath);
    }

    public synchronized void putUrl(String localPath, String url) {
        urls.put(localPath, url);
    }
}
