/* Stand-in for nucleus5 (not served): a presenter whose Rx results wait for a view and whose
 * restartable requests survive recreation (their ids are saved under "#requested"). */
package nucleus5.presenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.subjects.BehaviorSubject;
import nucleus5.presenter.delivery.Delivery;

public class RxPresenter<View> extends Presenter<View> {
    private static final String REQUESTED_KEY = RxPresenter.class.getName() + "#requested";

    /** The current view, or an empty list while there is none. */
    private final BehaviorSubject<java.util.List<View>> views = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Map<Integer, Factory<Disposable>> restartables = new HashMap<>();
    private final Map<Integer, Disposable> restartableDisposables = new HashMap<>();
    private final ArrayList<Integer> requested = new ArrayList<>();

    /**
     * Emits a one-element list while a view is attached and an empty list once it is dropped,
     * where nucleus5 emits OptionalView values instead.
     */
    public Observable<java.util.List<View>> view() {
        return views;
    }

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void remove(Disposable disposable) {
        disposables.remove(disposable);
    }

    public void restartable(int restartableId, Factory<Disposable> factory) {
        restartables.put(restartableId, factory);
        if (requested.contains(restartableId)) {
            start(restartableId);
        }
    }

    public void start(int restartableId) {
        stop(restartableId);
        requested.add(restartableId);
        restartableDisposables.put(restartableId, restartables.get(restartableId).create());
    }

    public void stop(int restartableId) {
        requested.remove((Integer) restartableId);
        Disposable disposable = restartableDisposables.remove(restartableId);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /** Each start delivers its first emission, or its error, once, to the first view present. */
    public <T> void restartableFirst(int restartableId, Factory<Observable<T>> factory,
                                     BiConsumer<View, T> onNext, BiConsumer<View, Throwable> onError) {
        restartable(restartableId, () -> factory.create().compose(this.<T>deliverFirst())
                .subscribe(delivery -> delivery.split(onNext, onError)));
    }

    /** The first emission waits for a view and is delivered once, to the first view present. */
    public <T> ObservableTransformer<T, Delivery<View, T>> deliverFirst() {
        return upstream -> upstream.materialize().take(1).filter(Delivery::isValid)
                .flatMap(notification -> views.filter(v -> !v.isEmpty()).take(1)
                        .map(v -> new Delivery<>(v.get(0), notification)));
    }

    public <T> io.reactivex.functions.Consumer<Delivery<View, T>> split(BiConsumer<View, T> onNext,
                                                                      BiConsumer<View, Throwable> onError) {
        return delivery -> delivery.split(onNext, onError);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        if (savedState != null && savedState.getIntegerArrayList(REQUESTED_KEY) != null) {
            requested.addAll(savedState.getIntegerArrayList(REQUESTED_KEY));
        }
    }

    @Override
    protected void onSave(Bundle state) {
        state.putIntegerArrayList(REQUESTED_KEY, new ArrayList<>(requested));
    }

    @Override
    protected void onTakeView(View view) {
        views.onNext(java.util.Collections.singletonList(view));
    }

    @Override
    protected void onDropView() {
        // An empty list marks the missing view here; nucleus5 sends an OptionalView holding null.
        views.onNext(java.util.Collections.<View>emptyList());
    }

    @Override
    protected void onDestroy() {
        views.onComplete();
        disposables.dispose();
        for (Disposable disposable : restartableDisposables.values()) {
            disposable.dispose();
        }
    }
}
