/*
 * Acts as an RxJava mapping step: it passes the VideoTheme it was built with and the incoming
 * Boolean to ThemeProcessor.access$2100, then emits that theme instead of the Boolean.
 */
package app.util;

import com.soldalin.intmpa.model.VideoTheme;

import io.reactivex.functions.Function;

public final class ThemeSaver implements Function {
    private final VideoTheme theme;

    public ThemeSaver(VideoTheme theme) {
        this.theme = theme;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // The cast throws ClassCastException if the upstream item is not a Boolean.
        ThemeProcessor.access$2100(this.theme, (Boolean) o);
        return this.theme;
    }
}
