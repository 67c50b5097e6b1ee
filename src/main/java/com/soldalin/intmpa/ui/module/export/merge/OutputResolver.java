/*
 * One step that asynchronously yields a media file path.
 */
package com.soldalin.intmpa.ui.module.export.merge;

import io.reactivex.Observable;

public interface OutputResolver {
    Observable<String> resolve();
}
