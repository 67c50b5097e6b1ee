/*
 * Builds a social share builder from page share info, filling in title, text, image, video, share
 * link and copy link.
 */
package app.manager;

import android.text.TextUtils;

import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.socialshare.model.ShareEntityBuilder;

public class ShareEntityFactory {

    public static ShareEntityBuilder createShareEntity(WebData webData) {
        // webData must be non-null, but its share info may be null.
        return createShareEntity(webData.getShareInfo());
    }

    public static ShareEntityBuilder createShareEntity(ShareInfo shareInfo) {
        return createShareEntity(shareInfo, null);
    }
    /**
     * request_id is set only through this overload; the shorter overloads pass null.
     */
    public static ShareEntityBuilder createShareEntity(ShareInfo shareInfo, String request_id) {
        ShareEntityBuilder shareEntity = new ShareEntityBuilder();
        // Null share info yields an empty builder.
        if (shareInfo != null) {
            shareEntity.setTitle(shareInfo.title);
            shareEntity.setRequestId(request_id);
            shareEntity.setContent(shareInfo.content);
            shareEntity.setImageUrl(shareInfo.img);
            shareEntity.setVideoPath(shareInfo.videoPath);
            shareEntity.setUrl(WebData.getUrlParams(shareInfo.link, false));//分享链接
            // When cLink is empty, the copy link falls back to the same value given to setUrl.
            shareEntity.setCopyLink(TextUtils.isEmpty(shareInfo.cLink) ? WebData.getUrlParams(shareInfo.link, false) : shareInfo.cLink); //复制链接
        }
        return shareEntity;
    }
}
