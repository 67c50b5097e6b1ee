package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.model.ImageDetail;

import io.reactivex.functions.Function;

/**
 * Stream step that runs EditPresent.applyDetailChanges on the ImageDetail and passes the same
 * object on.
 */
public final class ImageDetailFunction implements Function {

    public static final ImageDetailFunction INSTANCE = new ImageDetailFunction();

    private ImageDetailFunction() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ImageDetail imageDetail = (ImageDetail) obj;
        EditPresent.applyDetailChanges(imageDetail);
        return imageDetail;
    }
}
