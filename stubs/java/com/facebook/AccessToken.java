// Stand-in for the Facebook SDK's access token: the user and the permissions granted.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current = null;
    private final String userId;
    private final Set<String> permissions = new HashSet<>();

    /**
     * No token string or app id, unlike the SDK's constructor.
     */
    public AccessToken(String userId, String[] permissions) {
        this.userId = userId;
        for (String p : permissions) {
            this.permissions.add(p);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
