/*
 * Fragment version of the presenter connection. A reflectively created Nucleus presenter is
 * restored from "presenter_state" in onCreate, attached in onResume, detached in onPause, saved in
 * onSaveInstanceState, and kept when the host activity is changing configuration. The fragment's
 * arguments are placed in the presenter state at presenter → my_data_presenter, where BasePresent
 * hands them to restoreCustomState.
 */
package com.soldalin.intmpa.ui.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragment;

import icepick.Icepick;

import nucleus5.presenter.Presenter;
import nucleus5.view.PresenterLifecycleDelegate;
import nucleus5.view.ViewWithPresenter;

public class BaseNucleusSupportFragment<P extends Presenter> extends RxFragment implements ViewWithPresenter<P> {

    private PresenterLifecycleDelegate<P> manager = new PresenterLifecycleDelegate<>(nucleus5.factory.ReflectionPresenterFactory.fromViewClass(getClass()));

    /**
     * Fragment arguments, read on the first mergeArguments call.
     */
    private Bundle args;

    public P getPresenter() {
        return manager.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Without arguments and without saved state this is null, and the presenter restore is
        // skipped.
        Bundle fullState = mergeArguments(savedInstanceState);
        if (fullState != null) {
            // The presenter receives only the inner "presenter_state" bundle.
            manager.onRestoreInstanceState(fullState.getBundle("presenter_state"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // don't destroy presenter when configuration is changing like for orientation change
        manager.onDestroy(!getActivity().isChangingConfigurations());
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.onDropView();
    }

    @Override
    public void onResume() {
        super.onResume();
        manager.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Same key that onCreate reads back.
        outState.putBundle("presenter_state", manager.onSaveInstanceState());
    }

    /**
     * 合并外部传入参数到nucleus managedClass
     */
    private Bundle mergeArguments(Bundle savedInstanceState) {
        if (args == null)
            args = getArguments();

        if (args != null) {
            // Creates a fresh bundle on first creation so the arguments still reach the presenter.
            Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
            Bundle innerBundle = bundle.getBundle("presenter_state");
            if (innerBundle == null) {
                innerBundle = new Bundle();
            }
            Bundle presenterData = innerBundle.getBundle("presenter");
            if (presenterData == null) {
                presenterData = new Bundle();
            }
            // Placed at presenter_state → presenter → my_data_presenter, the key
            // BasePresent.onCreate reads.
            presenterData.putBundle("my_data_presenter", args);
            innerBundle.putBundle("presenter", presenterData);
            savedInstanceState = bundle;
            savedInstanceState.putBundle("presenter_state", innerBundle);

            // Runs on every creation that has arguments, including recreation.
            onArgumentsReady(args);
        }
        return savedInstanceState;
    }

    public void onArgumentsReady(Bundle args) {

    }
}
