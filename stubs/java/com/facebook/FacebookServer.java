// Stand-in for Facebook's servers and the person signed in to Facebook on this device (no such
// class in the SDK): the users it knows, answered by GraphRequest and FacebookActivity.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookServer {
    /** The user id signed in on this device; null: the person cancels every Facebook screen. */
    public static String signedIn = null;
    private static final Map<String, String[]> users = new HashMap<>();
    private static final Map<String, List<String>> friends = new HashMap<>();

    public static void addUser(String id, String name, String pictureUrl, String... friendIds) {
        users.put(id, new String[]{id, name, pictureUrl});
        List<String> list = new ArrayList<>();
        for (String f : friendIds) {
            list.add(f);
        }
        friends.put(id, list);
    }

    public static List<String> friendsOf(String id) {
        return friends.containsKey(id) ? friends.get(id) : new ArrayList<String>();
    }

    /** Answers "/me" and "/{id}/friends" (the latter only with user_friends granted). */
    static JSONObject graph(AccessToken token, String path) throws JSONException {
        String[] parts = path.replaceFirst("^/", "").split("/");
        String id = parts[0].equals("me") ? token.getUserId() : parts[0];
        if (!users.containsKey(id)) {
            return new JSONObject().put("error", new JSONObject().put("message", "Unknown path " + path));
        }
        if (parts.length == 1) {
            return user(id);
        }
        JSONArray data = new JSONArray();
        if (token.getPermissions().contains("user_friends")) {
            for (String f : friendsOf(id)) {
                if (users.containsKey(f)) {
                    data.put(user(f));
                }
            }
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject user(String id) throws JSONException {
        String[] u = users.get(id);
        return new JSONObject().put("id", u[0]).put("name", u[1])
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", u[2])));
    }
}
