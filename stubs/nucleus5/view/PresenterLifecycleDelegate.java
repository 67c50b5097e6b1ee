/* Stand-in for nucleus5 (not served): creates a view's presenter on first use, restores it from
 * the saved bundle, and hands it the view's resume, pause, save and destroy. */
package nucleus5.view;

import android.os.Bundle;

import nucleus5.factory.PresenterFactory;
import nucleus5.presenter.Presenter;

public final class PresenterLifecycleDelegate<P extends Presenter> {
    private static final String PRESENTER_KEY = "presenter";

    private final PresenterFactory<P> presenterFactory;
    private P presenter;
    private Bundle bundle;

    public PresenterLifecycleDelegate(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public P getPresenter() {
        // Unlike Nucleus, which first reuses a presenter from its PresenterStorage by an id saved
        // in the bundle, this stub has no store and builds a fresh presenter when none is held.
        if (presenterFactory != null && presenter == null) {
            presenter = presenterFactory.createPresenter();
            presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
        }
        bundle = null;
        return presenter;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        if (presenter != null) {
            throw new IllegalArgumentException("onRestoreInstanceState() should be called before onResume()");
        }
        this.bundle = presenterState;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        getPresenter();
        if (presenter != null) {
            Bundle presenterBundle = new Bundle();
            presenter.save(presenterBundle);
            state.putBundle(PRESENTER_KEY, presenterBundle);
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    public void onResume(Object view) {
        getPresenter();
        if (presenter != null) {
            presenter.takeView(view);
        }
    }

    public void onDropView() {
        if (presenter != null) {
            presenter.dropView();
        }
    }

    public void onDestroy(boolean isFinal) {
        if (presenter != null && isFinal) {
            presenter.destroy();
            presenter = null;
        }
    }
}
