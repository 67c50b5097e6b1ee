/*
 * Presenter for the main screen. When the view attaches, it asks the repository for update info,
 * records it in UpdateManager and opens VersionActivity when a version is offered. Icepick keeps
 * isCheckVersion across state saves, which stops later view attachments from asking again.
 */
package com.soldalin.intmpa.ui.module;

import app.manager.ApiRepository;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.UpdateInfo;
import com.soldalin.intmpa.ui.base.BasePresent;
import com.soldalin.intmpa.ui.module.home.VersionActivity;
import com.soldalin.intmpa.ui.module.update.UpdateManager;

import io.reactivex.disposables.Disposable;

import icepick.State;

public class MainPresent extends BasePresent<MainActivity> {

    /**
     * Set only after a successful response. An error leaves it false, so the next onTakeView
     * checks again.
     */
    @State
    boolean isCheckVersion = false;

    private Disposable versionSubscription;

    ApiRepository versionRepository;

    public void checkVersion() {

        // Drops the previous check's subscription before starting a new one, so
        // versionSubscription refers to the latest request.
        if (versionSubscription != null) {
            remove(versionSubscription);
        }

        // Errors reach the empty second handler, so a failed check shows nothing.
        versionSubscription = versionRepository.fetchUpdateInfo(1)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, result) -> {
                    isCheckVersion = true;
                    UpdateInfo oldUpdateInfo = result;

                    if( result != null && result.version != null){
                        UpdateManager.getInstance().setUpdateInfo(result);
                    }

                    // The prompt opens when this response offers a version.
                    if (oldUpdateInfo != null && oldUpdateInfo.version != null) {
                        NavigationHelper.startActivityWithAnimation(activity, VersionActivity.class,null,
                                R.anim.anim_activity_fade_in,0);
                    }

                }, (activity, error) -> {

                }));

        add(versionSubscription);

    }


    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }


    @Override
    protected void onTakeView(MainActivity view) {
        super.onTakeView(view);
        if (!isCheckVersion) {
            checkVersion();
        }
    }
}
