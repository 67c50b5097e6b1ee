/*
 * Logging tree for release builds: drops verbose and debug output and forwards every other level
 * to Logs. It adds the throwable's trace only at error or warning priority.
 */
package app.util.log;

import android.util.Log;

public class ReleaseTree extends Logger.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        switch (priority) {
            case Log.VERBOSE:
            case Log.DEBUG:
                return;
            default:
                Logs.logLine(priority, tag, message);
                if (t != null) {
                    if (priority == Log.ERROR) {
                        Logs.logErrorTrace(t);
                    } else if (priority == Log.WARN) {
                        Logs.logWarnTrace(t);
                    }
                }
        }
    }
}
