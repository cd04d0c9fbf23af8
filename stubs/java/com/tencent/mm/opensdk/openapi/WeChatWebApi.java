// Stand-in for WeChat's web API (api.weixin.qq.com; no such class in the SDK): a local HTTP
// server for /sns/oauth2/access_token and /sns/userinfo. start() routes https URLs of that host
// to it; this machine has no other https to reach, so other hosts fail as unreachable.
package com.tencent.mm.opensdk.openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatWebApi {
    public static final String HOST = "api.weixin.qq.com";
    private static HttpServer server = null;
    private static int port = 0;
    private static int issued = 0;
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/sns/", WeChatWebApi::answer);
            server.start();
            port = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Route() : null);
        } catch (IOException | Error e) {
            // Error: the route is already set in this JVM.
        }
    }

    /** A one-time code for the user (openid, unionid, nickname, headimgurl). */
    static synchronized String issueCode(String[] user) {
        String code = "code" + (++issued);
        codes.put(code, user);
        return code;
    }

    private static class Route extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            if (!HOST.equals(u.getHost())) {
                throw new IOException("no route to " + u.getHost());
            }
            return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, u.getFile()).openConnection();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject out = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            // Unlike the real endpoint, appid, secret and grant_type are not checked, and a code
            // stays valid until used, with no time limit.
            if (path.equals("/sns/oauth2/access_token") && codes.containsKey(q.get("code"))) {
                String[] user = codes.remove(q.get("code"));
                String token = "token" + q.get("code");
                tokens.put(token, user);
                // The token never expires here despite expires_in, and the refresh token cannot be
                // used because no refresh endpoint is served.
                out.put("access_token", token).put("expires_in", 7200).put("refresh_token", "refresh" + token)
                        .put("openid", user[0]).put("scope", "snsapi_userinfo");
            } else if (path.equals("/sns/userinfo") && tokens.containsKey(q.get("access_token"))
                    && tokens.get(q.get("access_token"))[0].equals(q.get("openid"))) {
                String[] user = tokens.get(q.get("access_token"));
                // Fewer fields than the real userinfo answer, which also gives sex, province,
                // city, country and privilege.
                out.put("openid", user[0]).put("unionid", user[1]).put("nickname", user[2]).put("headimgurl", user[3]);
            } else {
                // One errcode for every failure, where the real API gives different codes per
                // cause.
                out.put("errcode", 40001).put("errmsg", "invalid credential or code");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
