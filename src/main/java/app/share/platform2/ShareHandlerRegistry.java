/*
 * A static registry that creates and caches one handler per Platform and routes host lifecycle
 * events to the handler of the last platform requested. Every getHandler call records
 * currentPlatform, and the dispatch and release methods look up that platform's handler again,
 * creating one with the given activity if none is cached. release destroys that handler and drops
 * the whole cache, but it leaves currentPlatform set.
 */
package app.share.platform2;

import android.app.Activity;
import android.content.Intent;

import app.share.platform.Platform;

import java.util.HashMap;
import java.util.Map;

public class ShareHandlerRegistry {
    /**
     * Overwritten by each getHandler call, so events go to whichever platform was asked for last,
     * not necessarily the one that started an activity.
     */
    private static Platform currentPlatform;
    private static Map<Platform, BaseShareHandler> handlerCache;

    public static BaseShareHandler getHandler(Platform platform, Activity activity) {
        // The map is created lazily, so the first call after release starts with a new, empty
        // cache.
        handlerCache = handlerCache == null ? new HashMap<>() : handlerCache;
        BaseShareHandler handler = handlerCache.get(platform) != null ? handlerCache.get(platform) : null;

        currentPlatform = platform;
        if (handler == null) {
            // LINE, SYSTEM, YOUTUBE, WHATSAPP, MESSENGER and INSTAGRAM each get their own
            // IntentShareHandler instance, because the cache is keyed by platform.
            switch (platform) {
                case WEIXIN:
                    handler = new WeixinShareHandler(activity);
                    break;
                case FACEBOOK:
                    handler = new FacebookShareHandler(activity);
                    break;
                case LINE:
                case SYSTEM:
                case YOUTUBE:
                case WHATSAPP:
                case MESSENGER:
                case INSTAGRAM:
                    handler = new IntentShareHandler(activity);
                    break;
                default:
                    break;
            }
            // For a platform without a case, null is stored; since get then returns null, the
            // switch runs again on every call for that platform.
            handlerCache.put(currentPlatform, handler);
        }
        return handler;
    }

    public static void dispatchNewIntent(Activity activity, Intent data) {
        if (currentPlatform == null) {
            return;
        }
        // If the handler for currentPlatform was never created or was released, this call creates
        // a new one bound to the given activity.
        BaseShareHandler handler = getHandler(currentPlatform, activity);
        if (handler != null) handler.onNewIntent(data);
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentPlatform == null) {
            return;
        }
        BaseShareHandler handler = getHandler(currentPlatform, activity);
        if (handler != null) handler.onActivityResult(requestCode, resultCode, data);
    }

    public static void release(Activity activity) {
        if (currentPlatform == null) {
            return;
        }
        BaseShareHandler handler = getHandler(currentPlatform, activity);
        // Only the current platform's handler gets onDestroy; other cached handlers are dropped
        // along with the map without being destroyed.
        if (handler != null) handler.onDestroy();
        handlerCache.clear();
        handlerCache = null;
    }

}
