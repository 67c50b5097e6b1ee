/*
 * Abstract base for share handlers that gives empty defaults for the activity-result, new-intent,
 * destroy and mini-program hooks, so subclasses override only the hooks they need.
 */
package app.share.platform2;

import android.content.Intent;

import app.share.AuthCallback;
import app.share.ShareHandler;

import com.soldalin.socialshare.model.MiniProgram;

public abstract class BaseShareHandler implements ShareHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    void onNewIntent(Intent data) {

    }

    void onDestroy() {}

    public void shareMiniProgram(MiniProgram miniProgram, AuthCallback loginCallback) {}
}
