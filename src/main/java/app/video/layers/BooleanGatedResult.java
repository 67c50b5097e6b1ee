package app.video.layers;

import e.b.e0.n;
import e.b.o;

public final class BooleanGatedResult implements n {
    private final o observable;

    public BooleanGatedResult(o observable) {
        this.observable = observable;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        o observable = this.observable;
        ThemeRepository.access$2300(observable, (Boolean) value);
        return observable;
    }
}
