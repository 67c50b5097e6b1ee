package app.manager;

import android.text.TextUtils;

import app.util.log.Logger;

/**
 * The app's analytics: every event (name, optional label, screen) goes to the log at INFO, which
 * the release log keeps; no analytics service is reached. Also keeps the deep link the app was
 * opened with.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private String deepLink;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event, Object label, String screen) {
        Logger.info("event " + event + (label == null ? "" : " [" + label + "]") + " @" + screen);
    }

    public void logEvent(String event, String screen) {
        logEvent(event, null, screen);
    }

    public void logLabeledEvent(String event, String label, String screen) {
        logEvent(event, label, screen);
    }

    public void onEvent(String event, String screen) {
        logEvent(event, null, screen);
    }

    public void recordEvent(String event, Object label, String screen) {
        logEvent(event, label, screen);
    }

    public void report(String event, Object label, String screen) {
        logEvent(event, label, screen);
    }

    public void reportEvent(String event, Object label, String screen) {
        logEvent(event, label, screen);
    }

    public void trackEvent(String event, Object label, String screen) {
        logEvent(event, label, screen);
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = TextUtils.isEmpty(deepLink) ? null : deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
