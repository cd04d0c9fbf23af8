// Stand-in for the Facebook SDK's link content.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public Uri contentUrl;
    public String quote;

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri url) {
            content.contentUrl = url;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        /**
         * Unlike the SDK, every build returns the same mutable object.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
