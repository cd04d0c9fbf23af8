// Stand-in for the Facebook SDK's callback manager: it routes each activity result to the
// callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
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
        private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

        /** OK with a user gives success, cancelled gives cancel, anything else an error. */
        public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
            handlers.put(requestCode, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data != null && data.hasExtra("user_id")) {
                    callback.onSuccess(success.apply(data));
                } else {
                    callback.onError(new FacebookException("Facebook screen returned no result"));
                }
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.accept(resultCode, data);
            return true;
        }
    }
}
