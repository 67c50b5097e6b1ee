package lib.common.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time (seconds or milliseconds since 1970) as date and time of day.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String formatTime(long time) {
        long millis = time < 10000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(millis));
    }
}
