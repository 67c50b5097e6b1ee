/*
 * Map step for CacheManager.downloadMusic. It ignores the downloaded File and emits the string
 * given at construction, so both download branches yield the same item.
 */
package app.video.layers;

import io.reactivex.functions.Function;

import java.io.File;

public final class MusicPathMapper implements Function {
    private final String result;

    public MusicPathMapper(String str) {
        this.result = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String str = this.result;
        File file = (File) obj;
        return str;
    }
}
