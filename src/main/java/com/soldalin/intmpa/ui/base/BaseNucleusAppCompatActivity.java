/*
 * Connects a Nucleus presenter to an RxLifecycle AppCompat activity. The presenter is created by
 * reflection from the runtime subclass. Its state goes out under "presenter_state" in
 * onSaveInstanceState and comes back from the same key in onCreate. The view is attached in
 * onResume and detached in onPause. Intent extras are inserted into the restored presenter state,
 * so the presenter receives them through BasePresent.restoreCustomState.
 */
package com.soldalin.intmpa.ui.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import icepick.Icepick;

import nucleus5.presenter.Presenter;
import nucleus5.view.PresenterLifecycleDelegate;
import nucleus5.view.ViewWithPresenter;

class BaseNucleusAppCompatActivity<P extends Presenter> extends RxAppCompatActivity implements ViewWithPresenter<P> {

    //对于presenter的基本相关处理
    private PresenterLifecycleDelegate<P> manager = new PresenterLifecycleDelegate<>(nucleus5.factory.ReflectionPresenterFactory.fromViewClass(getClass()));

    /**
     * Intent extras, read on the first mergeArguments call.
     */
    private Bundle args;

    public P getPresenter() {
        return manager.getPresenter();
    }

    /**
     * 合并外部传入参数到nucleus managedClass
     */
    private Bundle mergeArguments(Bundle savedInstanceState) {
        if (args == null)
            args = getIntent() != null ? getIntent().getExtras() : null;

        // With no extras the saved state passes through unchanged; if there is no saved state
        // either, null is returned and no presenter state is restored.
        if (args != null) {
            // A first launch has no saved state, so a new bundle is created; the presenter is then
            // restored from a state holding only the arguments.
            Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
            Bundle innerBundle = bundle.getBundle("presenter_state");
            if (innerBundle == null) {
                innerBundle = new Bundle();
            }
            Bundle presenterData = innerBundle.getBundle("presenter");
            if (presenterData == null) {
                presenterData = new Bundle();
            }
            // The extras end up at presenter_state → presenter → my_data_presenter, the key
            // BasePresent.onCreate reads to call restoreCustomState.
            presenterData.putBundle("my_data_presenter", args);
            innerBundle.putBundle("presenter", presenterData);
            savedInstanceState = bundle;
            savedInstanceState.putBundle("presenter_state", innerBundle);

            // Runs on every creation that has extras, including recreation after a configuration
            // change.
            onArgumentsReady(args);
        }
        return savedInstanceState;
    }

    public void onArgumentsReady(Bundle args) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Icepick restores annotated fields from the unmodified bundle first; the merged arguments
        // only affect the presenter state.
        Icepick.restoreInstanceState(this, savedInstanceState);
        Bundle fullState = mergeArguments(savedInstanceState);
        if (fullState != null) {
            manager.onRestoreInstanceState(fullState.getBundle("presenter_state"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // don't destroy presenter when configuration is changing like for orientation change
        manager.onDestroy(!isChangingConfigurations());
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.onDropView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Written under the same key that onCreate and mergeArguments read back.
        outState.putBundle("presenter_state", manager.onSaveInstanceState());
    }

}
