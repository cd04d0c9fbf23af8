// Stand-in for the Facebook SDK's callback manager: it routes each activity result to the
// callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public interface CallbackManager {
    int LOGIN = 0xface;
    int SHARE = LOGIN + 1;
    int GAME_REQUEST = LOGIN + 2;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, Function<Intent, Boolean>> handlers = new HashMap<>();

        /** OK with data gives success, cancelled gives cancel, anything else an error. */
        public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
            handlers.put(requestCode, data -> {
                if (data == null) {
                    callback.onCancel();
                } else if (data.hasExtra("user_id")) {
                    callback.onSuccess(success.apply(data));
                } else {
                    callback.onError(new FacebookException("Facebook screen returned no result"));
                }
                return true;
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Function<Intent, Boolean> handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                data = null;
            } else if (data == null) {
                data = new Intent();
            }
            return handler.apply(data);
        }
    }
}
