// Stand-in for the Facebook SDK's photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    public Bitmap bitmap;
    public boolean userGenerated;
    public String caption;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            photo.userGenerated = userGenerated;
            return this;
        }

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        /**
         * Unlike the SDK, returns the same object, so later setters still change it.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
