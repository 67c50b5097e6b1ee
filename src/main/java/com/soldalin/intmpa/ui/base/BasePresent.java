/*
 * Base presenter for screens built on BaseActivity and BaseFragment. onCreate restores Icepick
 * fields, injects dependencies from the app component, and then passes any merged screen arguments
 * to restoreCustomState. handleError, shared by the error paths below, turns every failure into an
 * ErrorResult before the screen's handler sees it. A 1001 code also logs the user out and, for
 * activity views, returns to MainActivity. The loading flag is written by the views' progress
 * dialog methods and read when a view is created again.
 */
package com.soldalin.intmpa.ui.base;

import android.content.Context;
import android.os.Bundle;

import app.manager.UserSession;
import app.network.ErrorResult;
import app.util.NavigationHelper;
import app.util.ToastUtils;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.ui.module.MainActivity;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import icepick.Icepick;

import nucleus5.presenter.RxPresenter;
import nucleus5.presenter.Factory;

public abstract class BasePresent<View> extends RxPresenter<View> {

    /**
     * True while a view's progress dialog is meant to be visible; the flag lives in the presenter,
     * so it can outlast a recreated view.
     */
    private boolean loading;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 实现presenter的序列化与反序列化
     */
    @Override
    protected void onCreate(Bundle savedState) {
        // The superclass restore runs only if the state holds RxPresenter's "#requested" list, so
        // a bundle that only carries merged arguments skips it.
        if (savedState != null && savedState.getIntegerArrayList(RxPresenter.class.getName() + "#requested") != null) {
            super.onCreate(savedState);
        }
        Icepick.restoreInstanceState(this, savedState);
        // Injection runs before restoreCustomState, so an override can already use injected
        // fields.
        injectDependencies(AppContainer.getInstance().getAppComponent());
        // This key is the one the base view classes fill with intent extras or fragment arguments.
        if (null != savedState && null != savedState.getBundle("my_data_presenter")) {
            restoreCustomState(savedState.getBundle("my_data_presenter"));
        }
    }

    public void restoreCustomState(Bundle args) {
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        Icepick.saveInstanceState(this, state);
    }

    public boolean isLoading() {
        return loading;
    }

    public abstract void injectDependencies(AppComponent appComponent);

    /**
     * Code 1001 shows a toast, logs out, and navigates only when the view is a Context, such as an
     * activity and not a fragment. errorHandler still receives the result either way.
     */
    private void handleError(BiConsumer<View, ErrorResult> errorHandler, View view, Throwable t) throws Exception {
        //common logic
        if (t instanceof ErrorResult) {
            ErrorResult result = ((ErrorResult) t);
            // 登录失效：提示、退出登录并回到首页
            if (result.code == 1001) {
                ToastUtils.showShortToast(result.message);
                UserSession.getInstance().logout();

                if (view instanceof Context) {
                    NavigationHelper.startActivityWithBundle((Context) view, MainActivity.class, MainActivity.createTokenTimeOutArgs());
                }
            }
            errorHandler.accept(view, result);
        } else {
            t.printStackTrace();
            // Errors that are not ErrorResult get code -1 and the throwable's toString as the
            // message, for example "java.io.IOException: timeout".
            errorHandler.accept(view, new ErrorResult(-1, t.toString()));
        }
    }

    public <T> void restartWithErrorHandler(int restartableId,
                                            Factory<Observable<T>> restartableFactory,
                                            BiConsumer<View, T> onNext,
                                            BiConsumer<View, ErrorResult> errorHandler) {

        // Registers the factory under restartableId with restartableFirst, routing errors through
        // handleError.
        super.restartableFirst(restartableId, restartableFactory, onNext, (view, throwable) -> handleError(errorHandler, view, throwable));
    }

    /**
     * Each emission, and an error, is delivered once to the view, waiting for one to be attached.
     */
    public <T> ObservableTransformer<T, nucleus5.presenter.delivery.Delivery<View, T>> deliverToView() {
        // concatMap keeps notifications in order: each one waits until the view list is not empty
        // and is paired with the first view.
        return upstream -> upstream.materialize().filter(nucleus5.presenter.delivery.Delivery::isValid)
                .concatMap(notification -> view().filter(views -> !views.isEmpty()).take(1)
                        .map(views -> new nucleus5.presenter.delivery.Delivery<>(views.get(0), notification)));
    }

    public <T> Consumer<nucleus5.presenter.delivery.Delivery<View, T>> applyErrorHandler(
            BiConsumer<View, T> onNext, BiConsumer<View, ErrorResult> errorHandler) {
        // split sends values to onNext and throwables through handleError.
        return viewViewPair -> viewViewPair.split(onNext, (view, throwable) -> {
            handleError(errorHandler, view, throwable);
        });
    }
}
