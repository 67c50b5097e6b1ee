package com.soldalin.intmpa.ui.module.video;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stream step that collects the edited paths through EditPresent.applyListChanges and emits the
 * same list.
 */
public final class EditListFunction implements Function {

    public static final EditListFunction INSTANCE = new EditListFunction();

    private EditListFunction() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List scenes = (List) obj;
        EditPresent.applyListChanges(scenes);
        return scenes;
    }
}
