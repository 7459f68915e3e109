// Stand-in for the app maker's share server (the datashare API): see the class comment.
package com.fenvolia.taskerm.datashare;

import com.fenvolia.taskerm.LoopbackServer;
import com.fenvolia.taskerservercommon.datashare.DataShareInfo;
import com.fenvolia.taskerservercommon.datashare.DataShareType;
import com.fenvolia.taskerservercommon.response.ResponseAddDataShares;
import com.fenvolia.taskerservercommon.response.ResponseDataShareData;
import com.fenvolia.taskerservercommon.response.ResponseDataShareStats;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's share server, which can't be had here: a small working server on a
 * loopback port that keeps shares in memory. Under /datashare/ it adds a share (POST shares; the
 * same key of the same account replaces it) and gives back its link
 * (taskermshare://ACCOUNT/SHAREID, ACCOUNT standing for the owner's Google account), gives a
 * share's data (GET sharedata/ACCOUNT/SHAREID, a view, and a download with countDownload=true)
 * and counts views and downloads (POST sharestats/ACCOUNT/SHAREID). Every call needs a bearer
 * token that the sign-in stand-in gave.
 */
public final class DataShareServer extends LoopbackServer {
    /** A stored share and its counts. */
    public static final class Share {
        public final String owner;
        public final String id;
        public String key;
        public DataShareType type;
        public String name;
        public String description;
        public String data;
        public boolean allowDownload;
        public List<String> tags = new ArrayList<>();
        public int views;
        public int downloads;

        Share(String owner, String id) {
            this.owner = owner;
            this.id = id;
        }
    }

    private static final class ShareError extends Exception {
        final int code;

        ShareError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[16];
    private final Map<String, Share> shares = new LinkedHashMap<>();

    public DataShareServer() throws IOException {
        random.nextBytes(secret);
    }

    /** The server's address, for the app's ApiClient setting. */
    @Override
    public String getBaseUrl() {
        return super.getBaseUrl() + "/";
    }

    /** The share of that link, or null. */
    public synchronized Share getShare(String link) {
        Matcher matcher = Pattern.compile("taskermshare://([^/]+)/([^/?#]+)").matcher(link);
        return matcher.matches() ? shares.get(matcher.group(1) + "/" + matcher.group(2)) : null;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                route(exchange, body);
            }
        } catch (ShareError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            send(exchange, e.code, gson.toJson(error));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    private void route(HttpExchange exchange, byte[] body) throws IOException, ShareError {
        String account = account(exchange.getRequestHeaders().getFirst("Authorization"));
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseUndecodedQuery(exchange.getRequestURI().getRawQuery());
        Matcher matcher;
        if (path.equals("/datashare/shares") && method.equals("POST")) {
            send(exchange, 200, gson.toJson(add(account, body)));
        } else if ((matcher = Pattern.compile("/datashare/sharedata/([^/]+)/([^/]+)").matcher(path)).matches() && method.equals("GET")) {
            Share share = find(matcher.group(1), matcher.group(2));
            if (!share.allowDownload && !share.owner.equals(account)) {
                throw new ShareError(403, "This share can't be downloaded");
            }
            share.views++;
            if ("true".equals(query.get("countDownload"))) {
                share.downloads++;
            }
            send(exchange, 200, gson.toJson(new ResponseDataShareData(share.data)));
        } else if ((matcher = Pattern.compile("/datashare/sharestats/([^/]+)/([^/]+)").matcher(path)).matches() && method.equals("POST")) {
            Share share = find(matcher.group(1), matcher.group(2));
            if ("true".equals(query.get("countViews"))) {
                share.views++;
            }
            if ("true".equals(query.get("countDownload"))) {
                share.downloads++;
            }
            send(exchange, 200, gson.toJson(new ResponseDataShareStats(share.views, share.downloads)));
        } else {
            throw new ShareError(404, "Not Found");
        }
    }

    /** The owner's account as links write it: a stable lower-case id that doesn't show the email. */
    private String account(String authorization) throws ShareError {
        String email = authorization != null && authorization.startsWith("Bearer ") ? GoogleSignIn.getTokenAccount(authorization.substring(7)) : null;
        if (email == null) {
            throw new ShareError(401, "Sign in to use shares");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret);
            return hex(digest.digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8)), 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private ResponseAddDataShares add(String account, byte[] body) throws ShareError {
        JsonObject request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        JsonObject info = request.getAsJsonObject("info");
        JsonObject data = request.getAsJsonObject("data");
        String key = string(request, "id");
        if (key == null || info == null || string(info, "type") == null || data == null || string(data, "data") == null) {
            throw new ShareError(400, "A share needs a key, a type and data");
        }
        Share share = null;
        for (Share each : shares.values()) {
            if (each.owner.equals(account) && each.key.equals(key)) {
                share = each;
            }
        }
        if (share == null) {
            share = new Share(account, hex(randomBytes(5), 5));
            share.key = key;
            shares.put(account + "/" + share.id, share);
        }
        share.type = DataShareType.valueOf(string(info, "type"));
        share.name = string(info, "name");
        share.description = string(info, "description");
        share.data = string(data, "data");
        share.allowDownload = !request.has("allowDownload") || request.get("allowDownload").getAsBoolean();
        share.tags.clear();
        if (request.has("tags")) {
            for (JsonElement tag : request.getAsJsonArray("tags")) {
                share.tags.add(tag.getAsString());
            }
        }
        String url = "taskermshare://" + account + "/" + share.id;
        return new ResponseAddDataShares(new DataShareInfo(share.id, share.type, share.name, share.description, url));
    }

    private Share find(String account, String id) throws ShareError {
        Share share = shares.get(account + "/" + id);
        if (share == null) {
            throw new ShareError(404, "No such share");
        }
        return share;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(String.format("%02x", bytes[i]));
        }
        return text.toString();
    }

    // Unlike LoopbackServer.parseQuery: values stay as sent (no %-decoding), pairs without a name or '=' are left out.
    private static Map<String, String> parseUndecodedQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
