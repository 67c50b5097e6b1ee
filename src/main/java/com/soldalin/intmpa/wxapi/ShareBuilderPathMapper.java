/*
 * Adapts a downloaded image file into the share builder: it writes the file's absolute path into
 * the captured builder and returns that same builder.
 */
package com.soldalin.intmpa.wxapi;

import com.soldalin.socialshare.model.ShareEntityBuilder;

import io.reactivex.functions.Function;

import java.io.File;

public final class ShareBuilderPathMapper implements Function {

    private final ShareEntityBuilder builder;

    public ShareBuilderPathMapper(ShareEntityBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        builder.setImagePath(((File) o).getAbsolutePath());
        return builder;
    }
}
