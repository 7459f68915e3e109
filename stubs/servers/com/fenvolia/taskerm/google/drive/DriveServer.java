// Stand-in server (see the class comment below); tests start it on a loopback port.
package com.fenvolia.taskerm.google.drive;

import com.fenvolia.taskerm.LoopbackServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Google Drive's REST API, which can't be had here: a small working server on a
 * loopback port that keeps files in memory. It answers files list (q, spaces, pageSize, fields),
 * get (fields, alt=media), create and update (v3 JSON metadata), permissions create, the v3
 * multipart upload and the v2 multipart update, with Drive's resources and error payloads. Every
 * call needs a bearer token that the sign-in stand-in gave for a Drive scope.
 */
public final class DriveServer extends LoopbackServer {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Set<String> DRIVE_SCOPES = new LinkedHashSet<>(Arrays.asList(
            "https://www.googleapis.com/auth/drive", "https://www.googleapis.com/auth/drive.file",
            "https://www.googleapis.com/auth/drive.appfolder", "https://www.googleapis.com/auth/drive.appdata"));
    private static final List<String> ROLES = Arrays.asList("owner", "organizer", "fileOrganizer", "writer", "commenter", "reader");
    private static final List<String> TYPES = Arrays.asList("user", "group", "domain", "anyone");

    private static final class DriveFile {
        final String id;
        String name;
        String mimeType;
        byte[] content = new byte[0];
        List<String> parents;
        Date modified = new Date();
        final List<JsonObject> permissions = new ArrayList<>();

        DriveFile(String id) {
            this.id = id;
        }
    }

    private static final class DriveError extends Exception {
        final int code;
        final String reason;

        DriveError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, DriveFile> files = new LinkedHashMap<>();

    public DriveServer() throws IOException {
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (files) {
                route(exchange, body);
            }
        } catch (DriveError e) {
            JsonObject detail = new JsonObject();
            detail.addProperty("reason", e.reason);
            detail.addProperty("message", e.getMessage());
            JsonObject error = new JsonObject();
            error.add("errors", new JsonArray());
            error.getAsJsonArray("errors").add(detail);
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            JsonObject payload = new JsonObject();
            payload.add("error", error);
            send(exchange, e.code, "application/json; charset=UTF-8", gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange, byte[] body) throws IOException, DriveError {
        checkAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher matcher;
        if (path.equals("/drive/v3/files")) {
            if (method.equals("GET")) {
                sendJson(exchange, list(query));
                return;
            }
            if (method.equals("POST")) {
                DriveFile file = newFile(parseJson(body));
                sendJson(exchange, resourceV3(file, query.get("fields")));
                return;
            }
        } else if ((matcher = Pattern.compile("/drive/v3/files/([^/]+)").matcher(path)).matches()) {
            DriveFile file = find(decode(matcher.group(1)));
            if (method.equals("GET")) {
                if ("media".equals(query.get("alt"))) {
                    // Drive refuses to download a folder's content with an error, while here a
                    // folder's empty content is sent.
                    send(exchange, 200, file.mimeType, file.content);
                } else {
                    sendJson(exchange, resourceV3(file, query.get("fields")));
                }
                return;
            }
            if (method.equals("PATCH")) {
                // The addParents and removeParents query parameters are not read, so a PATCH can't
                // move a file here as it can on Drive.
                applyMetadata(file, parseJson(body), "name");
                sendJson(exchange, resourceV3(file, query.get("fields")));
                return;
            }
        } else if ((matcher = Pattern.compile("/drive/v3/files/([^/]+)/permissions").matcher(path)).matches() && method.equals("POST")) {
            sendJson(exchange, createPermission(find(decode(matcher.group(1))), parseJson(body)));
            return;
        } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
            // uploadType is not read, so every upload is parsed as multipart. The media and
            // resumable uploads that Drive also takes fail here with 400 badContent.
            List<byte[][]> parts = multipart(exchange, body);
            DriveFile file = newFile(parseJson(parts.get(0)[1]));
            setContent(file, parts.get(1));
            sendJson(exchange, resourceV3(file, query.get("fields")));
            return;
        } else if ((matcher = Pattern.compile("/upload/drive/v2/files/([^/]+)").matcher(path)).matches() && method.equals("PUT")) {
            DriveFile file = find(decode(matcher.group(1)));
            List<byte[][]> parts = multipart(exchange, body);
            applyMetadata(file, parseJson(parts.get(0)[1]), "title");
            setContent(file, parts.get(1));
            sendJson(exchange, resourceV2(file));
            return;
        }
        throw new DriveError(404, "notFound", "Not Found");
    }

    private void checkAuthorization(String header) throws DriveError {
        Set<String> scopes = header != null && header.startsWith("Bearer ") ? GoogleSignIn.getTokenScopes(header.substring(7)) : null;
        if (scopes == null) {
            throw new DriveError(401, "authError", "Invalid Credentials");
        }
        // Any one of these scopes opens every call on every file. Drive limits drive.file to files
        // the app created or opened, limits drive.appdata to the appDataFolder, and accepts
        // read-only scopes for reads, which get 403 here.
        scopes.retainAll(DRIVE_SCOPES);
        if (scopes.isEmpty()) {
            throw new DriveError(403, "insufficientPermissions", "Insufficient Permission");
        }
    }

    private DriveFile find(String id) throws DriveError {
        DriveFile file = files.get(id);
        if (file == null) {
            throw new DriveError(404, "notFound", "File not found: " + id + ".");
        }
        return file;
    }

    private DriveFile newFile(JsonObject metadata) throws DriveError {
        DriveFile file = new DriveFile(newId());
        file.name = "Untitled";
        file.mimeType = "application/octet-stream";
        file.parents = new ArrayList<>();
        if (metadata.has("parents")) {
            for (JsonElement parent : metadata.getAsJsonArray("parents")) {
                String id = parent.getAsString();
                if (!id.equals("root") && !id.equals("appDataFolder") && !FOLDER.equals(find(id).mimeType)) {
                    throw new DriveError(400, "invalid", "The parent " + id + " is not a folder.");
                }
                // Parents keep the alias as given ("root", "appDataFolder"), and several are
                // allowed. Drive returns the folder's real id in parents and takes only one parent
                // per file.
                file.parents.add(id);
            }
        }
        if (file.parents.isEmpty()) {
            file.parents.add("root");
        }
        applyMetadata(file, metadata, "name");
        files.put(file.id, file);
        return file;
    }

    private void applyMetadata(DriveFile file, JsonObject metadata, String nameField) {
        if (metadata.has(nameField)) {
            file.name = metadata.get(nameField).getAsString();
        }
        if (metadata.has("mimeType")) {
            file.mimeType = metadata.get("mimeType").getAsString();
        }
        file.modified = new Date();
    }

    // The content part's type is the file's type unless the metadata named one.
    private void setContent(DriveFile file, byte[][] part) {
        file.content = part[1];
        file.modified = new Date();
        String type = new String(part[0], StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("(?im)^content-type:\\s*([^;\\r\\n]+)").matcher(type);
        if (file.mimeType.equals("application/octet-stream") && matcher.find()) {
            file.mimeType = matcher.group(1).trim();
        }
    }

    private JsonObject createPermission(DriveFile file, JsonObject body) throws DriveError {
        String role = body.has("role") ? body.get("role").getAsString() : "";
        String type = body.has("type") ? body.get("type").getAsString() : "";
        // Drive also needs a domain for type domain and transferOwnership=true for role owner.
        // Neither is checked here, and no notification email goes out for a user or group.
        if (!ROLES.contains(role) || !TYPES.contains(type) || ((type.equals("user") || type.equals("group")) && !body.has("emailAddress"))) {
            throw new DriveError(400, "invalid", "Invalid permission: role " + ROLES + ", type " + TYPES + ", and an emailAddress for a user or group.");
        }
        JsonObject permission = new JsonObject();
        permission.addProperty("kind", "drive#permission");
        permission.addProperty("id", type.equals("anyone") ? "anyoneWithLink" : String.valueOf(Math.abs(random.nextLong())));
        permission.addProperty("type", type);
        permission.addProperty("role", role);
        file.permissions.add(permission);
        return permission;
    }

    private JsonObject list(Map<String, String> query) throws DriveError {
        String spaces = query.getOrDefault("spaces", "drive");
        int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        List<String[]> terms = parseQ(query.get("q"));
        String fields = query.get("fields");
        String fileFields = null;
        if (fields != null) {
            Matcher matcher = Pattern.compile("files\\(([^)]*)\\)").matcher(fields);
            fileFields = matcher.find() ? matcher.group(1) : "";
        }
        JsonArray found = new JsonArray();
        for (DriveFile file : files.values()) {
            String space = file.parents.contains("appDataFolder") ? "appDataFolder" : "drive";
            // Matches past pageSize are dropped with no nextPageToken, where Drive would give one
            // to page on. Drive's cap of 1000 isn't applied either.
            if (found.size() < pageSize && Arrays.asList(spaces.split(",")).contains(space) && matches(file, terms)) {
                found.add(resourceV3(file, fileFields));
            }
        }
        JsonObject result = new JsonObject();
        if (fields == null) {
            result.addProperty("kind", "drive#fileList");
            result.addProperty("incompleteSearch", false);
        }
        result.add("files", found);
        return result;
    }

    /**
     * The q terms joined by "and": name/mimeType with =, != or contains, 'id' in parents, and
     * trashed = true/false (nothing here is trashed).
     */
    private List<String[]> parseQ(String q) throws DriveError {
        List<String[]> terms = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return terms;
        }
        // Only these terms, joined by "and", are taken. Drive's or, not, parentheses and other
        // fields such as modifiedTime or fullText give 400 Invalid Value here.
        Pattern term = Pattern.compile("\\s*(?:(name|mimeType)\\s*(=|!=|contains)\\s*'((?:[^'\\\\]|\\\\.)*)'"
                + "|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|trashed\\s*=\\s*(true|false))\\s*(?:and\\s+|$)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = term.matcher(q);
        int at = 0;
        while (at < q.length()) {
            if (!matcher.find(at) || matcher.start() != at) {
                throw new DriveError(400, "invalid", "Invalid Value");
            }
            if (matcher.group(1) != null) {
                terms.add(new String[]{matcher.group(1), matcher.group(2).toLowerCase(), unescape(matcher.group(3))});
            } else if (matcher.group(4) != null) {
                terms.add(new String[]{"parents", "in", unescape(matcher.group(4))});
            } else {
                terms.add(new String[]{"trashed", "=", matcher.group(5).toLowerCase()});
            }
            at = matcher.end();
        }
        return terms;
    }

    private static String unescape(String value) {
        return value.replaceAll("\\\\(.)", "$1");
    }

    private static boolean matches(DriveFile file, List<String[]> terms) {
        for (String[] term : terms) {
            String value = term[0].equals("name") ? file.name : file.mimeType;
            boolean ok;
            switch (term[0]) {
                case "parents":
                    ok = file.parents.contains(term[2]);
                    break;
                case "trashed":
                    ok = term[2].equals("false");
                    break;
                default:
                    // contains is a case-insensitive substring test here. Drive matches a name
                    // term by word prefix, so name contains 'port' finds report.txt here but not
                    // on Drive.
                    ok = term[1].equals("=") ? value.equals(term[2])
                            : term[1].equals("!=") ? !value.equals(term[2])
                            : value.toLowerCase().contains(term[2].toLowerCase());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    // The v3 file resource with the fields asked for (kind, id, name and mimeType by default).
    private JsonObject resourceV3(DriveFile file, String fields) {
        JsonObject all = new JsonObject();
        all.addProperty("kind", "drive#file");
        all.addProperty("id", file.id);
        all.addProperty("name", file.name);
        all.addProperty("mimeType", file.mimeType);
        JsonArray parents = new JsonArray();
        file.parents.forEach(parents::add);
        all.add("parents", parents);
        if (!FOLDER.equals(file.mimeType)) {
            all.addProperty("size", String.valueOf(file.content.length));
            all.addProperty("md5Checksum", md5(file.content));
        }
        all.addProperty("modifiedTime", rfc3339(file.modified));
        // Drive's resource has many more fields, such as createdTime, owners and webViewLink.
        // Those, and names Drive would reject with 400, are left out here without error.
        List<String> wanted = fields == null ? Arrays.asList("kind", "id", "name", "mimeType")
                : fields.trim().equals("*") ? new ArrayList<>(all.keySet()) : Arrays.asList(fields.split("\\s*,\\s*"));
        JsonObject resource = new JsonObject();
        for (String field : wanted) {
            if (all.has(field)) {
                resource.add(field, all.get(field));
            }
        }
        return resource;
    }

    /**
     * The fields query parameter is not read for v2, and Drive's v2 resource carries far more
     * fields than these.
     */
    private JsonObject resourceV2(DriveFile file) {
        JsonObject resource = new JsonObject();
        resource.addProperty("kind", "drive#file");
        resource.addProperty("id", file.id);
        resource.addProperty("title", file.name);
        resource.addProperty("mimeType", file.mimeType);
        resource.addProperty("fileSize", String.valueOf(file.content.length));
        resource.addProperty("md5Checksum", md5(file.content));
        resource.addProperty("modifiedDate", rfc3339(file.modified));
        return resource;
    }

    /** The parts of a multipart/related upload: each part's headers and body. Drive wants two: metadata, then content. */
    private List<byte[][]> multipart(HttpExchange exchange, byte[] body) throws DriveError {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundaryMatcher = Pattern.compile("^multipart/related;.*boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!boundaryMatcher.find()) {
            throw new DriveError(400, "badContent", "Media type '" + type + "' is not supported. Valid media types: [multipart/related]");
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.UTF_8);
        byte[] nextDelimiter = ("\r\n--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.UTF_8);
        List<byte[][]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            at += delimiter.length;
            if (at + 1 < body.length && body[at] == '-' && body[at + 1] == '-') {
                break;
            }
            int start = at + 2;
            int end = indexOf(body, nextDelimiter, start);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (headersEnd < 0 || headersEnd > end) {
                headersEnd = start;
            }
            parts.add(new byte[][]{Arrays.copyOfRange(body, start, headersEnd), Arrays.copyOfRange(body, Math.min(headersEnd + 4, end), end)});
            at = end + 2;
        }
        if (parts.size() != 2) {
            throw new DriveError(400, "badContent", "Multipart upload needs a metadata part and a media part, found " + parts.size() + " parts.");
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JsonObject parseJson(byte[] body) throws DriveError {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            JsonObject object = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
            return object == null ? new JsonObject() : object;
        } catch (RuntimeException e) {
            throw new DriveError(400, "parseError", "Parse Error");
        }
    }

    private String newId() {
        return "1" + Long.toString(Math.abs(random.nextLong()), 36) + Long.toString(Math.abs(random.nextLong()), 36);
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String rfc3339(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
