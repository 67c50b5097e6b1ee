/*
 * Holds one IWXAPI, created and registered with the WEIXIN config's title as the app id. The
 * activity is held through a SoftReference, so once it is cleared the not-installed message is
 * skipped. Each of the three entry points first checks that WeChat is installed, then builds the
 * matching SDK request and sends it with sendReq without waiting. The auth state and the share
 * transaction are filled from the clock.
 */
package app.share.platform2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.share.AuthCallback;
import app.share.R;
import app.share.platform.Platform;
import app.share.platform.ShareConfig;

import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

/**
 * Sign-in, sharing and mini programs through the WeChat SDK, with the app id and scope registered
 * for WEIXIN. WeChat answers later, through WXEntryActivity; here the request is sent, or the
 * callback hears at once that WeChat is not installed.
 */
public class WeixinShareHandler extends BaseShareHandler {
    private final SoftReference<Activity> activityRef;
    private final IWXAPI api;

    public WeixinShareHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // createWXAPI takes the app id second, and true asks the SDK to check the signature;
        // registerApp with the same id runs before any request is sent.
        api = WXAPIFactory.createWXAPI(activity, ShareConfig.configFor(Platform.WEIXIN).getTitle(), true);
        api.registerApp(ShareConfig.configFor(Platform.WEIXIN).getTitle());
    }

    /** false, with the install prompt, when WeChat is not installed. */
    private boolean checkInstalled(AuthCallback callback) {
        if (api.isWXAppInstalled()) {
            return true;
        }
        // With no callback, or once the activity has been cleared, the check just returns false
        // and reports nothing.
        if (callback != null && activityRef.get() != null) {
            ShareResult result = new ShareResult();
            // The install string is formatted with the app name WeChat.
            result.setMessage(activityRef.get().getString(R.string.install, "WeChat"));
            callback.onComplete(false, result);
        }
        return false;
    }

    @Override
    public void onAuthResult(AuthCallback callback) {
        if (!checkInstalled(callback)) return;
        SendAuth.Req req = new SendAuth.Req();
        // The scope sent with the sign-in comes from the WEIXIN config's text.
        req.scope = ShareConfig.configFor(Platform.WEIXIN).getText();
        // state is the current time in milliseconds, a value for this request only.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    @Override
    public void share(ShareEntity entity, Platform.ShareAction shareAction, AuthCallback callback) {
        if (!checkInstalled(callback)) return;
        WXMediaMessage message;
        // The payload priority is video path, then URL, then image, so an entity with both a video
        // and a URL shares only the video.
        if (!TextUtils.isEmpty(entity.getVideoPath())) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = entity.getVideoPath();
            message = new WXMediaMessage(video);
        } else if (!TextUtils.isEmpty(entity.getUrl())) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = entity.getUrl();
            message = new WXMediaMessage(page);
        } else {
            WXImageObject image = new WXImageObject();
            image.imagePath = entity.getImagePath();
            message = new WXMediaMessage(image);
        }
        message.title = entity.getTitle();
        message.description = entity.getContent();
        // A thumbnail is taken from the image path whenever there is one, even for a video or page
        // share, and it is scaled to 120 by 120 regardless of aspect ratio.
        if (!TextUtils.isEmpty(entity.getImagePath())) {
            Bitmap thumb = BitmapFactory.decodeFile(entity.getImagePath());
            if (thumb != null) {
                message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Timeline and favourites get their own scenes; any other action, including null, goes to
        // a chat session.
        req.scene = shareAction == Platform.ShareAction.WX_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : shareAction == Platform.ShareAction.WX_FAVORITE ? SendMessageToWX.Req.WXSceneFavorite
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void shareMiniProgram(MiniProgram miniProgram, AuthCallback loginCallback) {
        // loginCallback is used only to report that WeChat is missing.
        if (!checkInstalled(loginCallback)) return;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The program id goes in userName, the field that names the mini program to open.
        req.userName = miniProgram.programId;
        req.path = miniProgram.path;
        req.miniprogramType = miniProgram.miniprogramType;
        api.sendReq(req);
    }
}
