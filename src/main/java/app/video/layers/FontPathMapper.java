/*
 * Map step for CacheManager.downloadFont. When the image's text style names a font, it stores the
 * file's path on the style and, if originContent is empty, calls setOriginContent. The File itself
 * passes through unchanged.
 */
package app.video.layers;

import android.text.TextUtils;

import com.soldalin.intmpa.model.ImageDetail;

import io.reactivex.functions.Function;

import java.io.File;

public final class FontPathMapper implements Function {
    private final ImageDetail imageDetail;

    public FontPathMapper(ImageDetail imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ImageDetail imageDetail = this.imageDetail;
        File file = (File) obj;
        // The name is checked again because downloadFont emits a placeholder file when the name is
        // empty.
        if (!TextUtils.isEmpty(imageDetail.mDragonTextStyle.getFontFileName())) {
            imageDetail.mDragonTextStyle.setFontFilePath(file.getPath());
            if (TextUtils.isEmpty(imageDetail.mDragonTextStyle.originContent)) {
                imageDetail.mDragonTextStyle.setOriginContent();
            }
        }
        return file;
    }
}
