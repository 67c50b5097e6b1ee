/*
 * Shared RxJava mapping step that passes a list to SceneEditPresent.finishEditing and emits the
 * same list downstream.
 */
package com.soldalin.intmpa.ui.module.video;

import io.reactivex.functions.Function;

import java.util.List;

public final class SceneEditListFunction implements Function {

    public static final SceneEditListFunction INSTANCE = new SceneEditListFunction();

    private SceneEditListFunction() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List scenes = (List) obj;
        SceneEditPresent.finishEditing(scenes);
        return scenes;
    }
}
