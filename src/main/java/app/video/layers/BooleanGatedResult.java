/*
 * Implements an RxJava Function that ignores its input and always returns the one Observable given
 * at construction, so any item can be swapped for a fixed stream.
 */
package app.video.layers;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class BooleanGatedResult implements Function {
    private final Observable observable;

    public BooleanGatedResult(Observable observable) {
        this.observable = observable;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        return this.observable;
    }
}
