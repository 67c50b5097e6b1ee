/*
 * Reports whether an auth or share call succeeded, with its ShareResult.
 */
package app.share;

import com.soldalin.socialshare.model.ShareResult;

public interface AuthCallback {
	void onComplete(boolean isSuccess, ShareResult result);
}
