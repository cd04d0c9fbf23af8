// Stand-in for the Facebook SDK's photo content.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    public final List<SharePhoto> photos = new ArrayList<>();

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Unlike the SDK, later addPhoto calls change the built object.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
