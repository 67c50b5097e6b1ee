/*
 * Runs a ShareAction on a ShareEntity and delivers auth outcomes through AuthCallback.
 */
package app.share;

import app.share.platform.Platform;

import com.soldalin.socialshare.model.ShareEntity;

public interface ShareHandler {
	void onAuthResult(AuthCallback callback);
	
	void share(ShareEntity entity, Platform.ShareAction shareAction, AuthCallback callback);
}
