/*
 * Sets up process-wide services once per process start. Android calls attachBaseContext before
 * onCreate, so MultiDex is installed before any startup code runs. onCreate then plants the
 * release log tree, registers a share configuration, hands the application to AppContainer,
 * initialises DiscoveryDataSDKAgent, resolves the channel, loads the FFmpeg binary, initialises
 * the BannerManager SDKs and opens the SLS database. A failed FFmpeg load or database setup is
 * printed and does not stop start-up.
 */
package com.soldalin.intmpa.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import app.manager.UserSession;
import app.share.platform.Platform;
import app.share.platform.ShareConfig;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.log.Logger;
import app.util.log.ReleaseTree;

import channel.reader.ChannelReader;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.soldalin.basead.BannerManager;

import discovery.sdk.DiscoveryDataSDKAgent;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.currentTimeMillis();

        Logger.plant(new ReleaseTree());

        Platform platform = Platform.WEIXIN;
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.setTitle("");
        shareConfig.setText("snsapi_userinfo");
        ShareConfig.register(platform, shareConfig);

        // Must stay before the FFmpeg call below, which reaches the context through AppContainer
        // and would dereference a null application otherwise.
        AppContainer.getInstance().setApplication(this);
        UserSession.getInstance().checkTokenExpiry();


        DiscoveryDataSDKAgent.getInstance().init(this);

        PreferenceStore.getAppPrefs().putObject("key-app_config", (Object) null);

        String appTag = ChannelReader.getChannel(getApplicationContext());
        // The UMENG_CHANNEL meta-data wins unless it is left at "default"
        String umTag = AppUtils.getMetaDataString("UMENG_CHANNEL", "default");

        if (!"default".equals(umTag)) {
            appTag = umTag;
        }

        // For example, ChannelReader returning null with the meta-data left at "default" leaves
        // appTag null, and TextUtils.isEmpty treats null as empty, so the fallback literal is
        // stored.
        AppUtils.channel = TextUtils.isEmpty(appTag) ? "googleplay" : appTag;

        try {
            FFmpeg.getInstance(AppContainer.getInstance().getContext()).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        BannerManager.initSdks(getApplicationContext(), false);

        try {
            SLSDatabaseManager.getInstance().setupDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
