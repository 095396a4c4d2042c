// A stand-in for the app's API server: a small local HTTP server that computes every answer from
// the request and from its own state (a seed JSON document that requests and tests may change).
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    private final HttpServer server;
    private final JSONObject state;

    private ApiServer(int port, String seedJson) throws Exception {
        state = new JSONObject(seedJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port, String seedJson) {
        try {
            return new ApiServer(port, seedJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad seed: " + e.getMessage(), e);
        }
    }

    public static ApiServer start(int port) {
        try {
            return start(port, Files.readString(Path.of("stubs/seed.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JSONObject state() { return state; }

    public String base() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            if (path.startsWith("img/")) {
                String name = path.substring(4);
                Path file = Path.of("stubs/img", name);
                if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(file)) {
                    send(ex, 404, "application/json; charset=utf-8", error("ErrorMsg", "no such path"));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                }
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Reply r = answer(path, p);
            send(ex, r.status(), "application/json; charset=utf-8", r.body().toString());
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", error("ErrorMsg", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Reply answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "Center/Article/searchArticle": return ok(search(p));
            case "Common/Tags/getMyFavoriteTag": {
                boolean channels = "2".equals(p.get("type"));
                JSONArray list = new JSONArray();
                if ("1".equals(p.get("type")) || channels) {
                    JSONArray fav = arr("Favorites");
                    for (int i = 0; i < fav.length(); i++) {
                        JSONObject tag = findTag("TagId", fav.optString(i));
                        if (tag == null || (tag.optJSONObject("Channel") != null) != channels) continue;
                        list.put(new JSONObject().put("TagId", tag.optInt("TagId"))
                                .put("TagName", tag.optString("TagName")).put("TagIcon", abs(tag.optString("TagIcon"))));
                    }
                }
                return ok(new JSONObject().put("List", page(list, p, 20)));
            }
            case "Common/Tags/addFavorite":
            case "Common/Tags/delFavorite": {
                JSONObject tag = findTag("TagId", p.getOrDefault("tagid", ""));
                if (tag == null) return new Reply(404, error("ErrorMsg", "标签不存在"));
                int id = tag.optInt("TagId");
                JSONArray fav = arr("Favorites");
                int at = indexOf(fav, id);
                if (path.endsWith("addFavorite") && at < 0) {
                    fav.put(id);
                    tag.put("FavoriteCount", tag.optInt("FavoriteCount") + 1);
                } else if (path.endsWith("delFavorite") && at >= 0) {
                    fav.remove(at);
                    tag.put("FavoriteCount", tag.optInt("FavoriteCount") - 1);
                }
                return ok(new JSONObject().put("TagId", id).put("TagFavoriteCount", countText(tag)));
            }
            case "Common/Tags/getFavoriteState": {
                int id = parseInt(p.getOrDefault("tagid", ""));
                return ok(new JSONObject().put("TagId", id).put("IsFavorite", indexOf(arr("Favorites"), id) >= 0 ? 1 : 0));
            }
            case "Center/User/addChannelIndex":
            case "Center/User/delChannelIndex": {
                String cid = p.getOrDefault("channelid", "");
                JSONObject tag = findTag("ChannelId", cid);
                JSONArray mine = arr("MyChannels");
                int at = tag == null ? -1 : indexOf(mine, tag.getJSONObject("Channel").optInt("ChannelId"));
                if (path.endsWith("addChannelIndex")) {
                    if (tag == null) return new Reply(400, error("ErrorMsg", "频道不存在"));
                    if (at < 0) mine.put(tag.getJSONObject("Channel").optInt("ChannelId"));
                } else {
                    if (at < 0) return new Reply(400, error("ErrorMsg", "频道不在首页"));
                    mine.remove(at);
                }
                JSONArray list = new JSONArray();
                for (int i = 0; i < mine.length(); i++) {
                    JSONObject t = findTag("ChannelId", mine.optString(i));
                    list.put(new JSONObject().put("Id", mine.optInt(i)).put("Name", t == null ? "" : t.optString("TagName")));
                }
                return ok(new JSONObject().put("List", list));
            }
            case "Center/Invite/getInvite": {
                JSONObject inv = state.optJSONObject("Invite");
                if (inv == null) return new Reply(503, error("Result", "邀请信息暂不可用"));
                return ok(new JSONObject().put("CoverUrl", abs(inv.optString("CoverUrl")))
                        .put("InviteCode", inv.optString("InviteCode")).put("RulesText", inv.optString("RulesText"))
                        .put("Share", inv.has("Share") ? inv.get("Share") : new JSONObject()));
            }
            default: return new Reply(404, error("ErrorMsg", "no such path"));
        }
    }

    private JSONObject search(Map<String, String> p) throws Exception {
        String str = p.getOrDefault("str", "");
        String tagid = p.getOrDefault("tagid", "");
        JSONObject tag = tagid.isEmpty() ? findTag("TagName", str) : findTag("TagId", tagid);
        JSONObject out = new JSONObject();
        if (tag == null) {
            out.put("Tag", new JSONObject().put("TagId", 0).put("TagName", str)
                    .put("TagFavoriteCount", "").put("IsSetTagFavorite", 0));
        } else {
            out.put("Tag", new JSONObject().put("TagId", tag.optInt("TagId")).put("TagName", tag.optString("TagName"))
                    .put("TagFavoriteCount", countText(tag))
                    .put("IsSetTagFavorite", indexOf(arr("Favorites"), tag.optInt("TagId")) >= 0 ? 1 : 0));
            JSONObject ch = tag.optJSONObject("Channel");
            if (ch != null) {
                JSONArray names = new JSONArray();
                JSONArray tl = ch.optJSONArray("TagList");
                for (int i = 0; tl != null && i < tl.length(); i++) names.put(new JSONObject().put("TagName", tl.optString(i)));
                out.put("Channel", new JSONObject().put("ChannelId", ch.optInt("ChannelId"))
                        .put("ChannelName", tag.optString("TagName")).put("TagIcon", abs(tag.optString("TagIcon")))
                        .put("TagCover", abs(ch.optString("TagCover")))
                        .put("IsMyChannel", indexOf(arr("MyChannels"), ch.optInt("ChannelId")) >= 0 ? 1 : 0)
                        .put("TagList", names));
            }
        }
        JSONArray list = new JSONArray();
        JSONArray arts = arr("Articles");
        for (int i = 0; i < arts.length(); i++) {
            JSONObject a = arts.optJSONObject(i);
            if (a == null) continue;
            JSONArray ids = a.optJSONArray("TagIds");
            boolean hit = tag != null ? ids != null && indexOf(ids, tag.optInt("TagId")) >= 0
                    : !str.isEmpty() && a.optString("Title").contains(str);
            if (hit) list.put(new JSONObject().put("Id", a.optInt("Id")).put("Title", a.optString("Title"))
                    .put("Source", a.optString("Source")));
        }
        return out.put("List", page(list, p, 10));
    }

    private JSONArray arr(String key) throws Exception {
        JSONArray a = state.optJSONArray(key);
        if (a == null) state.put(key, a = new JSONArray());
        return a;
    }

    /** The tag whose field (TagId, TagName, or its Channel's ChannelId) has the given text, or null. */
    private JSONObject findTag(String field, String value) throws Exception {
        JSONArray tags = arr("Tags");
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.optJSONObject(i);
            JSONObject holder = t == null || !field.equals("ChannelId") ? t : t.optJSONObject("Channel");
            if (holder != null && !value.isEmpty() && holder.optString(field).equals(value)) return t;
        }
        return null;
    }

    private static int indexOf(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) if (a.optInt(i, Integer.MIN_VALUE) == v) return i;
        return -1;
    }

    private static String countText(JSONObject tag) {
        int n = tag.optInt("FavoriteCount");
        return n > 0 ? n + "人订阅" : "";
    }

    private static JSONArray page(JSONArray all, Map<String, String> p, int defaultSize) throws Exception {
        int page = Math.max(1, parseInt(p.getOrDefault("page", "1")));
        int size = parseInt(p.getOrDefault("pagesize", ""));
        if (size < 1) size = defaultSize;
        JSONArray out = new JSONArray();
        for (long i = (long) (page - 1) * size; i < Math.min(all.length(), (long) page * size); i++) out.put(all.get((int) i));
        return out;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String abs(String url) { return url.isEmpty() ? "" : base() + url; }

    private record Reply(int status, Object body) {}

    private static Reply ok(JSONObject body) { return new Reply(200, body); }

    private static String error(String key, String msg) {
        return "{" + JSONObject.quote(key) + ":" + JSONObject.quote(msg) + "}";
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
