/*
 * Fills one ShareEntity through chained setters, each returning this, and carries the whole entity
 * plus sourceTag across a Parcel. getShare returns the builder's own instance, so a setter called
 * afterwards still changes that entity. writeToParcel and the CREATOR must keep the same order:
 * eight strings, the image path list, then sourceTag.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds the ShareEntity of one share, and remembers the screen the share came from (sourceTag).
 */
public class ShareEntityBuilder implements Parcelable {
    /**
     * Made together with the builder and never replaced; the CREATOR fills it field by field,
     * which works because ShareEntity's fields are package-private.
     */
    private final ShareEntity share = new ShareEntity();
    public String sourceTag;

    public ShareEntityBuilder() {
    }

    public ShareEntityBuilder setTitle(String title) {
        share.title = title;
        return this;
    }

    public ShareEntityBuilder setContent(String content) {
        share.content = content;
        return this;
    }

    public ShareEntityBuilder setUrl(String url) {
        share.url = url;
        return this;
    }

    public ShareEntityBuilder setImageUrl(String imageUrl) {
        share.imageUrl = imageUrl;
        return this;
    }

    public ShareEntityBuilder setImagePath(String imagePath) {
        share.imagePath = imagePath;
        return this;
    }

    public ShareEntityBuilder setVideoPath(String videoPath) {
        share.videoPath = videoPath;
        return this;
    }

    public ShareEntityBuilder setRequestId(String requestId) {
        share.requestId = requestId;
        return this;
    }

    public ShareEntityBuilder setCopyLink(String copyLink) {
        share.copyLink = copyLink;
        return this;
    }

    public ShareEntity getShare() {
        return share;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(share.title);
        dest.writeString(share.content);
        dest.writeString(share.url);
        dest.writeString(share.imageUrl);
        dest.writeString(share.imagePath);
        dest.writeString(share.videoPath);
        dest.writeString(share.requestId);
        dest.writeString(share.copyLink);
        // No setter in this builder fills imagePaths. A null list is written as a marker that
        // createStringArrayList turns back into null.
        dest.writeStringList(share.imagePaths);
        dest.writeString(sourceTag);
    }

    public static final Creator<ShareEntityBuilder> CREATOR = new Creator<ShareEntityBuilder>() {
        @Override
        public ShareEntityBuilder createFromParcel(Parcel in) {
            // A fresh builder receives every field from the parcel, so nothing is left over from a
            // default.
            ShareEntityBuilder builder = new ShareEntityBuilder();
            ShareEntity share = builder.share;
            share.title = in.readString();
            share.content = in.readString();
            share.url = in.readString();
            share.imageUrl = in.readString();
            share.imagePath = in.readString();
            share.videoPath = in.readString();
            share.requestId = in.readString();
            share.copyLink = in.readString();
            share.imagePaths = in.createStringArrayList();
            // Read last, matching the last write in writeToParcel.
            builder.sourceTag = in.readString();
            return builder;
        }

        @Override
        public ShareEntityBuilder[] newArray(int size) {
            return new ShareEntityBuilder[size];
        }
    };
}
