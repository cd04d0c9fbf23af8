// Stand-in for the Facebook SDK's login: it opens FacebookActivity for a result, and a signed-in
// result becomes the current AccessToken.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(CallbackManager.LOGIN, callback, data -> {
            // Grants exactly the requested permissions, echoed back by FacebookActivity; the SDK
            // reports what was actually granted.
            AccessToken token = new AccessToken(data.getStringExtra("user_id"), data.getStringArrayExtra("permissions"));
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookActivity.open(activity, CallbackManager.LOGIN, "login", permissions.toArray(new String[0]));
    }
}
