/* Plain stand-in for an analytics SDK (not rebuilt): the start-up initialisation it is given. */
package discovery.sdk;

import android.app.Application;

public final class DiscoveryDataSDKAgent {
    private static final DiscoveryDataSDKAgent INSTANCE = new DiscoveryDataSDKAgent();
    private Application application;

    public static DiscoveryDataSDKAgent getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
