/*
 * Stand-in for the app's own HTTP API server (not reachable here): an in-process server on this
 * machine, at the port of ConstantValue.BASE_URL. It answers the requests HttpWrapper sends,
 * computed from seed.json beside this file and from what was posted. Chat rooms live in the IM
 * stand-in, so the server's room list and the IM's agree.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.my.true8.model.ConstantValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    private static HttpServer server;
    private static final Gson gson = new Gson();
    private static final Map<String, String> uhashes = new HashMap<>();
    private static List<Map<String, String>> users;
    private static List<Map<String, Object>> topics;

    private static class Seed {
        List<Map<String, String>> users;
        List<Map<String, Object>> topics;
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        InputStream in = AppServer.class.getResourceAsStream("seed.json");
        Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        users = seed.users;
        topics = seed.topics;
        URI base = URI.create(ConstantValue.BASE_URL);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", AppServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parse(body.toString("UTF-8"), p);
        Map<String, Object> reply;
        if (p.get("c") == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            reply = answer(p.get("c") + "/" + p.get("a"), p);
        } catch (HyphenateException e) {
            reply = error(e.getMessage());
        }
        byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        OutputStream out = exchange.getResponseBody();
        out.write(json);
        out.close();
    }

    private static synchronized Map<String, Object> answer(String api, Map<String, String> p) throws HyphenateException {
        Map<String, Object> reply = ok();
        switch (api) {
            case "user/login": {
                Map<String, String> user = findUser("username", p.get("username"));
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return error("用户名或密码错误");
                }
                String uhash = UUID.randomUUID().toString().replace("-", "");
                uhashes.put(user.get("uid"), uhash);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("uid", user.get("uid"));
                data.put("uhash", uhash);
                data.put("username", user.get("username"));
                reply.put("data", data);
                return reply;
            }
            case "user/getmsg": {
                Map<String, String> user = findUser("uid", p.get("uid"));
                if (user == null) {
                    return error("用户不存在");
                }
                reply.put("uinfo", baseInfo(user));
                return reply;
            }
            case "user/getulist": {
                List<Map<String, Object>> uinfos = new ArrayList<>();
                for (String uid : p.getOrDefault("uids", "").split(",")) {
                    Map<String, String> user = findUser("uid", uid);
                    if (user != null) {
                        uinfos.add(baseInfo(user));
                    }
                }
                reply.put("uinfos", uinfos);
                return reply;
            }
            case "u/run": {
                if (!tokenValid("u", "run", p)) {
                    return error("token错误");
                }
                Map<String, String> user = findUser("uid", p.get("spaceuid"));
                if (user == null) {
                    return error("用户不存在");
                }
                Map<String, Object> info = new LinkedHashMap<>(user);
                info.remove("password");
                info.put("postnum", String.valueOf(topicsOf(user.get("uid")).size()));
                reply.put("info", info);
                return reply;
            }
            case "upost/run": {
                if (!tokenValid("upost", "run", p)) {
                    return error("token错误");
                }
                List<Map<String, Object>> all = topicsOf(p.get("spaceuid"));
                int perpage = Integer.parseInt(p.get("perpage"));
                int from = Math.max(0, (Integer.parseInt(p.get("page")) - 1) * perpage);
                int to = Math.min(all.size(), from + perpage);
                List<Map<String, Object>> data = new ArrayList<>();
                for (int i = from; i < to; i++) {
                    data.add(card(all.get(i)));
                }
                reply.put("data", data);
                reply.put("nextpage", to < all.size() ? 1 : 0);
                return reply;
            }
            case "upost/detail": {
                if (!tokenValid("upost", "detail", p)) {
                    return error("token错误");
                }
                for (Map<String, Object> topic : topics) {
                    if (topic.get("tid").equals(p.get("tid"))) {
                        List<Map<String, Object>> data = new ArrayList<>();
                        data.add(card(topic));
                        reply.put("data", data);
                        return reply;
                    }
                }
                return error("话题不存在");
            }
            case "Chatroom/create": {
                EMChatRoom room = EMClient.getInstance().chatroomManager().createChatRoomAs(p.get("owner"),
                        p.get("name"), p.get("description"), Integer.parseInt(p.get("maxusers")));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", room.getId());
                reply.put("data", data);
                return reply;
            }
            case "Chatroom/getAll": {
                List<Map<String, Object>> data = new ArrayList<>();
                for (EMChatRoom room : EMClient.getInstance().chatroomManager().getAllChatRooms()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", room.getId());
                    item.put("name", room.getName());
                    item.put("owner", room.getOwner());
                    item.put("affiliations_count", room.getMemberCount() + 1);
                    data.add(item);
                }
                reply.put("data", data);
                return reply;
            }
            case "Chatroom/delRoom": {
                EMClient.getInstance().chatroomManager().destroyChatRoom(p.get("chatroom_id"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", p.get("chatroom_id"));
                reply.put("data", data);
                return reply;
            }
            default:
                return error("未知接口 " + api);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", 0);
        return reply;
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", 1);
        reply.put("error_msg", msg);
        return reply;
    }

    private static Map<String, String> findUser(String key, String value) {
        for (Map<String, String> user : users) {
            if (user.get(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> baseInfo(Map<String, String> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", user.get("uid"));
        info.put("username", user.get("username"));
        info.put("avatar", user.get("avatar"));
        return info;
    }

    private static List<Map<String, Object>> topicsOf(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : topics) {
            if (topic.get("uid").equals(uid)) {
                list.add(topic);
            }
        }
        return list;
    }

    private static Map<String, Object> card(Map<String, Object> topic) {
        Map<String, String> user = findUser("uid", (String) topic.get("uid"));
        Map<String, Object> card = new LinkedHashMap<>(topic);
        card.remove("uid");
        card.put("created_userid", user.get("uid"));
        card.put("created_username", user.get("username"));
        if (!user.get("avatar").isEmpty()) {
            card.put("created_useravatar", user.get("avatar"));
        }
        card.put("created_usergender", "女".equals(user.get("gender")) ? "1" : "0");
        return card;
    }

    // token = md5(c + a + uhash), uhash being the one given to uid at login ("" for no login)
    private static boolean tokenValid(String c, String a, Map<String, String> p) {
        String uhash = uhashes.getOrDefault(p.getOrDefault("uid", ""), "");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((c + a + uhash).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return token.toString().equals(p.get("token"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
