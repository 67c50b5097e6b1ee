/*
 * Release-log sink that ReleaseTree calls with log lines and with warning or error traces.
 */
package app.util.log;

public final class Logs {

    public static void logLine(int priority, String tag, String message) {
    }

    public static void logErrorTrace(Throwable t) {

    }

    public static void logWarnTrace(Throwable t) {
    }

}
