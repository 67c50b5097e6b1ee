/* Stand-in for nucleus5 (not served): a view that owns a presenter. */
package nucleus5.view;

import nucleus5.presenter.Presenter;

public interface ViewWithPresenter<P extends Presenter> {
    P getPresenter();
}
