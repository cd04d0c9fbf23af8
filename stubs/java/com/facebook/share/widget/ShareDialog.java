// Stand-in for the Facebook SDK's share dialog: it opens FacebookActivity for a result.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareContent content) {
        return content != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(CallbackManager.SHARE, callback,
                data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    /**
     * Ignores the content, which the SDK would post; nothing is shared.
     */
    public void show(ShareContent content) {
        FacebookActivity.open(activity, CallbackManager.SHARE, "share", new String[0]);
    }
}
