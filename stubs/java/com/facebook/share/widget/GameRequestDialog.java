// Stand-in for the Facebook SDK's game request dialog: it opens FacebookActivity for a result,
// in which the person sends the request to their friends.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(GameRequestContent content) {
        return content != null;
    }

    /**
     * The request id is the screen's post_id, and recipients are every friend FacebookServer
     * lists, not people chosen in a dialog.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(CallbackManager.GAME_REQUEST, callback,
                data -> new Result(data.getStringExtra("post_id"), data.getStringArrayListExtra("recipients")));
    }

    /**
     * Ignores the content, so its message is never sent.
     */
    public void show(GameRequestContent content) {
        FacebookActivity.open(activity, CallbackManager.GAME_REQUEST, "game_request", new String[0]);
    }
}
