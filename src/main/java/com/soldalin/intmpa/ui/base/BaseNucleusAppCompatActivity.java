package com.soldalin.intmpa.ui.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import icepick.Icepick;

import nucleus5.presenter.b_2;
import nucleus5.view.c_2;
import nucleus5.view.d_2;

class BaseNucleusAppCompatActivity<P extends b_2> extends RxAppCompatActivity implements d_2<P> {

    //对于presenter的基本相关处理
    private c_2<P> manager = new c_2<>(h.a.c_2.a(getClass()));

    private Bundle args;

    public P getPresenter() {
        return manager.a();
    }

    /**
     * 合并外部传入参数到nucleus managedClass
     */
    private Bundle mergePresenterState(Bundle savedInstanceState) {
        // Intent extras are read once and cached for later calls.
        if (args == null)
            args = getIntent() != null ? getIntent().getExtras() : null;

        if (args != null) {
            // Nests the extras under presenter_state / presenter / my_data_presenter, the last key
            // being what BasePresent reads back. A saved bundle is modified in place, and extras
            // overwrite any copy saved earlier.
            Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
            Bundle innerBundle = bundle.getBundle("presenter_state");
            if (innerBundle == null) {
                innerBundle = new Bundle();
            }
            Bundle presenterData = innerBundle.getBundle("presenter");
            if (presenterData == null) {
                presenterData = new Bundle();
            }
            presenterData.putBundle("my_data_presenter", args);
            innerBundle.putBundle("presenter", presenterData);
            savedInstanceState = bundle;
            savedInstanceState.putBundle("presenter_state", innerBundle);

            // Called on every creation that has extras, including recreation after a configuration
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
        // Icepick fields are restored before the presenter state is merged and handed on.
        Icepick.restoreInstanceState(this, savedInstanceState);
        Bundle fullState = mergePresenterState(savedInstanceState);
        // Null only when there is neither saved state nor intent extras.
        if (fullState != null) {
            manager.a(fullState.getBundle("presenter_state"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // don't destroy presenter when configuration is changing like for orientation change
        manager.a(!isChangingConfigurations());
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.c();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.a(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Replaces whatever the merge placed under presenter_state with the manager's own bundle.
        outState.putBundle("presenter_state", manager.d());
    }

}
