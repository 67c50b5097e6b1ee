/*
 * Holds the outcome of a platform login: the success flag, the ShareResult, the Platform used and
 * an extraData tag.
 */
package com.soldalin.intmpa.model.event;

import app.share.platform.Platform;

import com.soldalin.socialshare.model.ShareResult;

public class LoginEvent {

    public boolean isLoginSuccess;
    public ShareResult mParams;
    public Platform mPlatform;
    public String extraData;

    public LoginEvent(boolean isLoginSuccess, ShareResult mParams, Platform platform, String extraData) {
        this.isLoginSuccess = isLoginSuccess;
        this.mParams = mParams;
        mPlatform = platform;
        this.extraData = extraData;
    }

    /**
     * Same null-safe tag match as the other events: both null counts as a match.
     */
    public boolean isExtraData(String extraData) {
        if (this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData))) {
            return true;
        }
        return false;
    }
}
