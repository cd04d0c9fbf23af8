// Stand-in for the Facebook SDK's login, share and game-request screen. The person signed in
// (FacebookServer.signedIn) grants what is asked; with nobody signed in the screen is cancelled.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = FacebookServer.signedIn;
        if (user == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("user_id", user);
            data.putExtra("permissions", getIntent().getStringArrayExtra("permissions"));
            data.putExtra("post_id", user + "_" + System.currentTimeMillis());
            data.putStringArrayListExtra("recipients", new ArrayList<>(FacebookServer.friendsOf(user)));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    public static void open(Activity activity, int requestCode, String action, String[] permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("permissions", permissions);
        activity.startActivityForResult(intent, requestCode);
    }
}
