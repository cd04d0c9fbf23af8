// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

public class GameRequestContent {
    public String message;

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public GameRequestContent build() {
            // Unlike the SDK, returns the same object each call.
            return content;
        }
    }
}
