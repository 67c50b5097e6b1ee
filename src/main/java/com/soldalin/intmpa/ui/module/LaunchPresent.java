/*
 * Presenter for the splash screen: once the view attaches, it waits one second off the main
 * thread. It then opens MainActivity on the main thread and closes the splash.
 */
package com.soldalin.intmpa.ui.module;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.ui.base.BasePresent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class LaunchPresent extends BasePresent<LaunchActivity> {
    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void onTakeView(LaunchActivity view) {
        super.onTakeView(view);

        // A single dummy item delayed by 1000 ms serves as a timer. Both the success and the error
        // handler call navigateToMain, so the splash moves on whether the timer completes or
        // fails.
        add(Observable.just("")
                .delay(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, s) ->
                        navigateToMain(activity), (activity, error) ->
                        navigateToMain(activity)
                ))
        );
    }

    /**
     * Finishing right after the start keeps the splash off the back stack. The incoming
     * MainActivity fades in while the splash uses the stay animation.
     */
    private static void navigateToMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay);
        activity.finish();
    }
}
