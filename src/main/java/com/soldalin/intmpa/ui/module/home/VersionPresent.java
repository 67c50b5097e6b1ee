/*
 * Gives the update prompt the version from UpdateManager's shared instance, read again on each
 * call.
 */
package com.soldalin.intmpa.ui.module.home;

import app.manager.ApiRepository;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.UpdateInfo;
import com.soldalin.intmpa.ui.base.BasePresent;
import com.soldalin.intmpa.ui.module.update.UpdateManager;

/**
 * Holds the update the prompt shows.
 */
public class VersionPresent extends BasePresent<VersionActivity> {

    /**
     * Filled by VersionPresentInjector.
     */
    ApiRepository repository;

    /**
     * Null when UpdateManager holds no update info.
     */
    public UpdateInfo.Version getVersion() {
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        return info == null ? null : info.version;
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
