// Stand-in for the Facebook SDK's Graph API request, answered by FacebookServer later on the
// main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final Callback callback;

    /**
     * The params and method are ignored here; the SDK sends them with the request.
     */
    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callback.onCompleted(new GraphResponse(FacebookServer.graph(token, path)));
            } catch (JSONException e) {
                throw new FacebookException(e.toString());
            }
        });
    }
}
