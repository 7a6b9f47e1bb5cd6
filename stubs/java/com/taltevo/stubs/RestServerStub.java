// A small stand-in for the app's REST server (HTTP on 127.0.0.1), used by tests and for running the app locally.
package com.taltevo.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small stand-in for the app's REST server: HTTP on 127.0.0.1, state in memory loaded from a JSON
 * data file, answering the three calls the app makes and serving the image files the posts name.
 */
public class RestServerStub {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Gson PLAIN = new Gson();
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final List<String> APIS = Arrays.asList(
            "/forum/queryTopicsByCategory", "/group/requestToJoinGroupByQRCode", "/group/getGroup");
    /** Newest first: createTime desc, then id desc. */
    private static final Comparator<Post> ORDER = Comparator.comparingLong((Post p) -> num(p.createTime))
            .thenComparingLong(p -> num(p.id)).reversed();

    static class Data { Long currentUserId; List<Post> posts; List<Group> groups; }
    static class Attachment { Long id; String contentType; String contentUri; }
    static class Group { Long id; String name; String description; Long creatorUid; List<Long> members; }
    static class Post {
        Long id, forumId, communityId, contentCategory, creatorUid, createTime, viewCount, embeddedAppId;
        Byte publishStatus, assignedFlag, mediaDisplayFlag;
        String subject, content, creatorNickName, embeddedJson;
        JsonElement embeddedLink;
        List<Attachment> attachments;
    }
    static class TopicQuery {
        Long forumId, communityId, contentCategory, actionCategory, pageAnchor;
        Integer pageSize;
        String entityTag;
        Byte publishStatus;
    }
    static class GroupCommand { Long groupId; Long inviterId; }

    /** A refused command: answered with HTTP 200 and this error code. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private final HttpServer server;
    private final Data data;
    private final File imagesDir;

    private RestServerStub(int port, File dataFile) throws IOException {
        data = PLAIN.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
        if (data == null || data.currentUserId == null) {
            throw new IOException("data file lacks currentUserId: " + dataFile);
        }
        if (data.posts == null) data.posts = new ArrayList<>();
        if (data.groups == null) data.groups = new ArrayList<>();
        for (Group g : data.groups) {
            if (g.members == null) g.members = new ArrayList<>();
        }
        imagesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public static RestServerStub start(int port, File dataFile) throws IOException {
        RestServerStub stub = new RestServerStub(port, dataFile);
        stub.server.start();
        return stub;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: RestServerStub <port, 0 = free> <data file>");
            System.exit(2);
        }
        RestServerStub stub = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(stub.getBaseUrl()); // the server's non-daemon thread keeps the JVM running
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/images/")) {
            if (!"GET".equals(method)) { send(ex, 405, "text/plain", "method not allowed"); return; }
            serveImage(ex, path.substring("/images/".length()));
            return;
        }
        int api = APIS.indexOf(path);
        if (api < 0) { send(ex, 404, "text/plain", "not found"); return; }
        if (!"POST".equals(method)) { send(ex, 405, "text/plain", "method not allowed"); return; }
        Reader body = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8);
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object response;
            synchronized (this) {
                if (api == 0) {
                    response = queryTopics(parse(body, TopicQuery.class));
                } else if (api == 1) {
                    response = joinGroup(parse(body, GroupCommand.class));
                } else {
                    response = groupDto(findGroup(parse(body, GroupCommand.class).groupId));
                }
            }
            answer.put("errorCode", 200);
            answer.put("errorDescription", "OK");
            answer.put("response", response);
        } catch (Refusal r) {
            answer.put("errorCode", r.code);
            answer.put("errorDescription", r.getMessage());
        }
        send(ex, 200, "application/json", GSON.toJson(answer));
    }

    private static <T> T parse(Reader body, Class<T> clazz) throws Refusal {
        try {
            T command = PLAIN.fromJson(body, clazz);
            return command != null ? command : PLAIN.fromJson("{}", clazz); // empty body: no fields set
        } catch (JsonParseException e) {
            throw new Refusal(400, "invalid command: " + e.getMessage());
        }
    }

    private Map<String, Object> queryTopics(TopicQuery q) throws Refusal {
        // actionCategory and entityTag are accepted but posts carry no such fields to filter on.
        List<Post> list = new ArrayList<>();
        for (Post p : data.posts) {
            if (matches(q.forumId, p.forumId) && matches(q.communityId, p.communityId)
                    && matches(q.contentCategory, p.contentCategory) && matches(q.publishStatus, p.publishStatus)) {
                list.add(p);
            }
        }
        list.sort(ORDER);
        int from = 0;
        if (q.pageAnchor != null) { // the anchor is the id of the last post of the previous page
            Post anchor = null;
            for (Post p : data.posts) {
                if (q.pageAnchor.equals(p.id)) anchor = p;
            }
            if (anchor == null) throw new Refusal(10003, "page anchor not found");
            while (from < list.size() && ORDER.compare(list.get(from), anchor) <= 0) from++;
        }
        int size = q.pageSize == null || q.pageSize <= 0 ? DEFAULT_PAGE_SIZE : q.pageSize;
        int to = Math.min(list.size(), from + size);
        List<JsonObject> posts = new ArrayList<>();
        for (Post p : list.subList(from, to)) posts.add(postDto(p));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("posts", posts);
        response.put("nextPageAnchor", to < list.size() ? list.get(to - 1).id : null);
        return response;
    }

    private static boolean matches(Object filter, Object value) {
        return filter == null || filter.equals(value);
    }

    /** The post as the app's PostDTO: embeddedLink becomes embeddedJson, image names become URLs. */
    private JsonObject postDto(Post p) {
        JsonObject m = GSON.toJsonTree(p).getAsJsonObject();
        m.remove("embeddedLink");
        if (p.embeddedLink != null && p.embeddedLink.isJsonObject()) {
            JsonObject link = p.embeddedLink.getAsJsonObject().deepCopy();
            JsonElement cover = link.get("coverUri");
            if (cover != null && cover.isJsonPrimitive()) link.addProperty("coverUri", imageUrl(cover.getAsString()));
            m.addProperty("embeddedJson", PLAIN.toJson(link));
        }
        if (m.get("attachments").isJsonArray()) {
            for (JsonElement a : m.getAsJsonArray("attachments")) {
                JsonElement uri = a.getAsJsonObject().get("contentUri");
                a.getAsJsonObject().addProperty("contentUrl", uri.isJsonNull() ? null : imageUrl(uri.getAsString()));
            }
        }
        return m;
    }

    private String imageUrl(String uri) { return getBaseUrl() + "/images/" + uri; }

    private String joinGroup(GroupCommand c) throws Refusal {
        Group group = findGroup(c.groupId);
        if (c.inviterId == null || !group.members.contains(c.inviterId)) {
            throw new Refusal(10002, "inviter is not a member of the group");
        }
        if (!group.members.contains(data.currentUserId)) group.members.add(data.currentUserId);
        return "OK";
    }

    private Group findGroup(Long groupId) throws Refusal {
        for (Group g : data.groups) {
            if (g.id != null && g.id.equals(groupId)) return g;
        }
        throw new Refusal(10001, "group not found");
    }

    private Map<String, Object> groupDto(Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id); m.put("name", g.name); m.put("description", g.description);
        m.put("creatorUid", g.creatorUid); m.put("memberCount", (long) g.members.size());
        m.put("memberStatus", g.members.contains(data.currentUserId) ? Byte.valueOf((byte) 3) : null); // 3 = ACTIVE
        return m;
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\")) {
            send(ex, 400, "text/plain", "bad image name");
            return;
        }
        File file = new File(imagesDir, name);
        if (!file.isFile()) { send(ex, 404, "text/plain", "not found"); return; }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static long num(Long value) { return value == null ? 0L : value; }
}
