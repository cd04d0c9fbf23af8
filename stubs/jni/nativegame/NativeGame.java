// Stand-in for the C++ game: answers every native method of the project's Java side, registered
// as Robolectric shadows in robolectric.properties, and records each call with its arguments.
package nativegame;

import com.melrolio.framework.account.MelrolioAccount;
import com.melrolio.framework.ads.GooglePlayAds;
import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.util.MelrolioRemotePush;
import com.melrolio.framework.util.MelrolioSchema;
import com.melrolio.framework.util.WebviewUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeGame {
    /** Each call as "name(arg, arg)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** What nativeCanShowAds answers. */
    public static boolean canShowAds = false;

    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; ++i) {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    @Implements(AppActivity.class)
    public static class App extends ShadowActivity {
        @Implementation
        protected static void nativeSetCurrentIAP(int marketType, String marketName) {
            record("nativeSetCurrentIAP", marketType, marketName);
        }
    }

    @Implements(MelrolioAccount.class)
    public static class Account {
        @Implementation
        protected static void nativeGetGCAccount(int type, String gcAccount, String gcToken, String nickName, String headImgUrl) {
            record("nativeGetGCAccount", type, gcAccount, gcToken, nickName, headImgUrl);
        }

        @Implementation
        protected static void nativeSetMySocialInfo(int type, String gcId, String gcName, String picture) {
            record("nativeSetMySocialInfo", type, gcId, gcName, picture);
        }

        @Implementation
        protected static void nativeSetFriendsSocialInfo(int type, ArrayList<String> friendinfos) {
            record("nativeSetFriendsSocialInfo", type, friendinfos);
        }

        @Implementation
        protected static void nativeSentInvitationToFriends(int type, ArrayList<String> to) {
            record("nativeSentInvitationToFriends", type, to);
        }

        @Implementation
        protected static void nativePermissionsRequested() {
            record("nativePermissionsRequested");
        }

        @Implementation
        protected static void nativeLoginFailed(int type) {
            record("nativeLoginFailed", type);
        }

        @Implementation
        protected static void nativeInitFinished(boolean success) {
            record("nativeInitFinished", success);
        }

        @Implementation
        protected static void nativeShareResult(int type, boolean success) {
            record("nativeShareResult", type, success);
        }
    }

    @Implements(GooglePlayAds.class)
    public static class Ads {
        @Implementation
        protected static boolean nativeCanShowAds() {
            record("nativeCanShowAds");
            return canShowAds;
        }

        @Implementation
        protected static void nativeRewardItem(String item, int count) {
            record("nativeRewardItem", item, count);
        }

        @Implementation
        protected static void nativeRewardedVideoLoadFailed() {
            record("nativeRewardedVideoLoadFailed");
        }

        @Implementation
        protected static void nativeRewardedVideoDidReceive() {
            record("nativeRewardedVideoDidReceive");
        }

        @Implementation
        protected static void nativeRewardedVideoStartPlaying() {
            record("nativeRewardedVideoStartPlaying");
        }

        @Implementation
        protected static void nativeRewardedVideoDidClose() {
            record("nativeRewardedVideoDidClose");
        }
    }

    @Implements(MelrolioRemotePush.class)
    public static class RemotePush {
        @Implementation
        protected static void nativeTokenChanged(int type, int develop, String deviceToken) {
            record("nativeTokenChanged", type, develop, deviceToken);
        }
    }

    @Implements(MelrolioSchema.class)
    public static class Schema extends ShadowBroadcastReceiver {
        @Implementation
        protected static void nativeUrlOpen(String host, String param) {
            record("nativeUrlOpen", host, param);
        }
    }

    @Implements(WebviewUtil.class)
    public static class Webview {
        @Implementation
        protected static void nativeCloseWebview(int target) {
            record("nativeCloseWebview", target);
        }
    }
}
