/* Stand-in for nucleus5 (not served): creates a view's presenter. */
package nucleus5.factory;

import nucleus5.presenter.Presenter;

public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}
