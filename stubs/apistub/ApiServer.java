/*
 * Stands in for the app's REST API server (VolleyClient: /oauth2/token, /forgot-password,
 * /api/v3/...) and for the tracking/RUM collectors. JDK HttpServer only; state in memory (Store),
 * seeded from apistub/data.json. Standalone: java apistub.ApiServer [port]; in-process:
 * ApiServer.start(port) ... stop().
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import apistub.Store.Board;
import apistub.Store.Clip;
import apistub.Store.Event;
import apistub.Store.Show;
import apistub.Store.User;

public class ApiServer {
    private static final String API = "/api/v3/";
    private static final String[] TRACKING_PREFIXES = {"/li/track", "/tracking", "/api/v3/events", "/event", "/perf", "/rum", "/lite/crash-track", "/metrics"};

    private enum Auth { NONE, OPTIONAL, REQUIRED }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method; final Pattern pattern; final Auth auth; final Handler handler;
        Route(String method, String regex, Auth auth, Handler handler) {
            this.method = method; this.pattern = Pattern.compile(regex); this.auth = auth; this.handler = handler;
        }
    }

    /** An error reply: status code plus an ErrorResponse-shaped body. */
    static final class HttpError extends RuntimeException {
        final int status; final Object body;
        HttpError(int status, String message) { this(status, err(status, message)); }
        HttpError(int status, Object body) { super(String.valueOf(body)); this.status = status; this.body = body; }
        static Map<String, Object> err(int status, String message) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", status);
            m.put("message", message);
            return m;
        }
    }

    private static final class Png {
        final byte[] bytes;
        Png(byte[] bytes) { this.bytes = bytes; }
    }

    /** One request: method, path, merged query/form params, the caller's user, path groups. */
    final class Req {
        String method, path, base; Map<String, List<String>> params; User user; Matcher match;

        String param(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String need(String key) {
            String v = param(key);
            if (v == null || v.isEmpty()) throw new HttpError(400, "missing parameter " + key);
            return v;
        }

        int intParam(String key, int def) {
            String v = param(key);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad number for " + key);
            }
        }

        /** Values of "key[]" (how the app sends arrays), of repeated "key", or of "key=a,b". */
        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (String k : new String[] {key + "[]", key}) {
                if (params.containsKey(k)) for (String v : params.get(k)) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            }
            return out;
        }

        int pathInt(int group) {
            return Integer.parseInt(match.group(group));
        }

        User me() {
            if (user == null) throw new HttpError(401, "login required");
            return user;
        }

        List<Integer> widths() {
            List<Integer> w = new ArrayList<>();
            for (String s : all("max_widths")) w.add(Integer.parseInt(s.trim()));
            if (w.isEmpty()) { w.add(320); w.add(1024); }
            Collections.sort(w);
            return w;
        }

        boolean clipDetails() {
            return "true".equals(param("show_clip_details"));
        }

        Object show(Show s) {
            return store.showJson(s, user, widths(), clipDetails(), base);
        }

        /** Slideshows the caller may see, limited to the requested slideshow_types. */
        List<Object> shows(Iterable<Show> in) {
            List<String> types = new ArrayList<>();
            for (String t : all("slideshow_types")) types.add("0".equals(t.trim()) ? "presentation" : "1".equals(t.trim()) ? "document" : t.trim());
            List<Object> out = new ArrayList<>();
            for (Show s : in) {
                if (store.visible(s, user) && (types.isEmpty() || types.contains(s.type))) out.add(show(s));
            }
            return out;
        }

        User userParam() {
            User u = store.users.get(intParam("user_id", user == null ? -1 : user.id));
            if (u == null) throw new HttpError(404, "no such user");
            return u;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final List<Map<String, Object>> tracking = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Map<String, byte[]> pngCache = new HashMap<>();
    private volatile Map<String, Object> termsPolicy = terms(false, 0);

    private ApiServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = Store.load();
        defineRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port; see getPort). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Tracking/metric posts received so far: path, query, content_type, body, received_at. */
    public List<Map<String, Object>> getTrackingPosts() {
        synchronized (tracking) {
            return new ArrayList<>(tracking);
        }
    }

    /** Makes every access token issued so far expired (the next API call with one gets 401). */
    public void expireTokens() {
        synchronized (store) {
            for (Store.Token t : store.accessTokens.values()) t.expiresAt = 0;
        }
    }

    /** The terms-of-service policy answered at /tos/policy: whether to show the terms, and to which member (0: none). */
    public void setTermsPolicy(boolean display, long memberId) {
        termsPolicy = terms(display, memberId);
    }

    private static Map<String, Object> terms(boolean display, long memberId) {
        return obj("display", display, "policyAcceptanceKey", obj("member", "urn:li:member:" + memberId),
                "effectiveDate", obj("year", 2024, "month", 5, "day", 1));
    }

    /** Push registration ids bound to a user through android_login_callback. */
    public List<String> getPushIds(String login) {
        synchronized (store) {
            return new ArrayList<>(store.userByLogin(login).pushIds);
        }
    }

    /** E-mail addresses a password reset was requested for. */
    public List<String> getPasswordResets() {
        synchronized (store) {
            return new ArrayList<>(store.passwordResets);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in listening on " + server.getBaseUrl());
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            byte[] raw = readAll(ex);
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
            String text = new String(raw, StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (isTracking(r.path) && ("POST".equals(r.method) || "PUT".equals(r.method))) {
                Map<String, Object> rec = new LinkedHashMap<>();
                rec.put("path", r.path);
                rec.put("query", ex.getRequestURI().getRawQuery());
                rec.put("content_type", contentType);
                rec.put("body", text);
                rec.put("received_at", System.currentTimeMillis());
                tracking.add(rec);
                body = new LinkedHashMap<String, Object>();
            } else {
                r.params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), r.params);
                if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) parseForm(text, r.params);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.toLowerCase(Locale.ROOT).startsWith("bearer ") && r.param("access_token") == null) {
                    r.params.put("access_token", Collections.singletonList(auth.substring(7).trim()));
                }
                body = dispatch(r);
            }
        } catch (HttpError e) {
            status = e.status;
            body = e.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = HttpError.err(500, String.valueOf(e));
        }
        byte[] out;
        if (body instanceof Png) {
            out = ((Png) body).bytes;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            out = Json.write(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.match = m;
            synchronized (store) {
                if (route.auth != Auth.NONE) authenticate(r, route.auth);
                return route.handler.handle(r);
            }
        }
        throw new HttpError(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "not found: ") + r.method + " " + r.path);
    }

    private void authenticate(Req r, Auth auth) {
        String token = r.param("access_token");
        if (token == null || token.isEmpty()) {
            if (auth == Auth.REQUIRED) throw new HttpError(401, "access token required");
            return;
        }
        Store.Token t = store.accessTokens.get(token);
        if (t == null) throw new HttpError(401, "invalid access token");
        if (t.expiresAt <= Store.now()) throw new HttpError(401, "expired access token");
        r.user = store.users.get(t.userId);
    }

    /** The trackers' collector paths (TRACKING_PREFIXES); any other path is left to dispatch. */
    private static boolean isTracking(String path) {
        for (String p : TRACKING_PREFIXES) if (path.startsWith(p)) return true;
        return false;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private void route(String method, String path, Auth auth, Handler h) {
        routes.add(new Route(method, path.startsWith("/") ? path : API + path, auth, h));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok() {
        return obj("success", true);
    }

    private Show show(int id, User viewer) {
        Show s = store.shows.get(id);
        if (s == null) throw new HttpError(404, "no such slideshow");
        if (!store.visible(s, viewer)) throw new HttpError(404, obj("error", -1, "message", "private slideshow inaccessible"));
        return s;
    }

    private List<Show> byNewest(List<Show> in) {
        in.sort(Comparator.comparingLong((Show s) -> s.createdAt).reversed());
        return in;
    }

    private List<Show> uploadsOf(int userId) {
        List<Show> out = new ArrayList<>();
        for (Show s : store.shows.values()) if (s.userId == userId) out.add(s);
        return byNewest(out);
    }

    private List<Show> likesOf(int userId) {
        List<Map.Entry<Integer, Long>> e = new ArrayList<>(store.favs(userId).entrySet());
        e.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Show> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> x : e) out.add(store.shows.get(x.getKey()));
        return out;
    }

    private List<Object> users(List<Integer> ids, User viewer, String base) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) out.add(store.userJson(store.users.get(id), viewer, base));
        return out;
    }

    private Board board(int id, User viewer, boolean write) {
        Board b = store.boards.get(id);
        boolean mine = viewer != null && b != null && b.userId == viewer.id;
        if (b == null || (b.priv && !mine)) throw new HttpError(404, "no such clipboard");
        if (write && !mine) throw new HttpError(403, "not your clipboard");
        return b;
    }

    private List<Object> boardsOf(int userId, User viewer, String base) {
        List<Object> out = new ArrayList<>();
        for (Board b : store.boards.values()) {
            if (b.userId == userId && (!b.priv || (viewer != null && viewer.id == userId))) out.add(store.boardJson(b, base));
        }
        return out;
    }

    private Board defaultBoard(User u) {
        for (Board b : store.boards.values()) if (b.userId == u.id && b.system) return b;
        Board b = new Board();
        b.id = store.newId();
        b.userId = u.id;
        b.title = "My clips";
        b.system = true;
        store.boards.put(b.id, b);
        return b;
    }

    private Clip myClip(User u, int showId, int position) {
        for (Clip c : store.clips.values()) if (c.userId == u.id && c.slideshow == showId && c.position == position) return c;
        return null;
    }

    /** Removes the user's clips of a slideshow (one position, or all for 0); DeleteClipResponse. */
    private Object unclip(User u, int showId, int position) {
        List<Integer> gone = new ArrayList<>();
        for (Clip c : store.clips.values()) {
            if (c.userId == u.id && c.slideshow == showId && (position == 0 || c.position == position)) gone.add(c.id);
        }
        if (gone.isEmpty()) throw new HttpError(422, "slide is not clipped");
        List<Integer> boardIds = new ArrayList<>();
        for (Board b : store.boards.values()) {
            if (b.clipIds.removeAll(gone)) boardIds.add(b.id);
        }
        store.clips.keySet().removeAll(gone);
        return obj("clipboard_ids", boardIds);
    }

    // ---- endpoints ----

    private void defineRoutes() {
        route("POST", "/oauth2/token", Auth.NONE, r -> {
            String grant = r.need("grant_type");
            User u = null;
            if ("password".equals(grant)) {
                u = store.userByLogin(r.need("username"));
                if (u == null || u.password == null || !u.password.equals(r.param("password"))) throw new HttpError(400, "invalid_grant: invalid username or password");
            } else if ("refresh_token".equals(grant)) {
                Map<String, Object> t = store.refresh(r.need("refresh_token"), r.base);
                if (t == null) throw new HttpError(400, "invalid_grant: invalid refresh token");
                return t;
            } else if ("external_app".equals(grant)) {
                String provider = r.need("provider");
                if ("facebook".equals(provider)) {
                    String token = r.need("access_token");
                    for (User x : store.users.values()) if (token.equals(x.facebookToken)) u = x;
                } else if ("linkedin".equals(provider)) {
                    // li_at cookie values issued by the sign-in stand-in: "li-<login>-<anything>"
                    Matcher m = Pattern.compile("li-([^-]+)-.*").matcher(r.need("li_at"));
                    if (m.matches()) u = store.userByLogin(m.group(1));
                } else {
                    throw new HttpError(400, "unsupported provider " + provider);
                }
                if (u == null) throw new HttpError(401, "unknown " + provider + " account");
            } else {
                throw new HttpError(400, "unsupported grant_type " + grant);
            }
            return store.issueToken(u, r.base);
        });
        route("POST", "/forgot-password", Auth.NONE, r -> {
            User u = store.userByLogin(r.need("email"));
            if (u == null) throw new HttpError(404, "no account with that e-mail");
            store.passwordResets.add(u.email);
            return obj("success", true, "message", "password reset e-mail sent");
        });

        route("GET", "slideshows/(\\d+)", Auth.OPTIONAL, r -> r.show(show(r.pathInt(1), r.user)));
        route("POST", "slideshows/(\\d+)/favorites", Auth.REQUIRED, r -> {
            Show s = show(r.pathInt(1), r.user);
            if (store.favs(r.me().id).containsKey(s.id)) throw new HttpError(409, "already liked");
            long now = Store.now();
            store.favs(r.user.id).put(s.id, now);
            store.events.add(new Event(r.user.id, s.id, "favorite", now));
            return obj("success", true, "likes", store.likeCount(s.id));
        });
        route("DELETE", "slideshows/(\\d+)/favorites", Auth.REQUIRED, r -> {
            Show s = show(r.pathInt(1), r.user);
            if (store.favs(r.me().id).remove(s.id) == null) throw new HttpError(404, "not liked");
            store.events.removeIf(e -> e.actor == r.user.id && e.slideshow == s.id && "favorite".equals(e.type));
            return obj("success", true, "likes", store.likeCount(s.id));
        });
        route("POST", "slideshows/(\\d+)/saves", Auth.REQUIRED, r -> {
            if (!store.saved(r.me().id).add(show(r.pathInt(1), r.user).id)) throw new HttpError(409, "already saved");
            return ok();
        });
        route("DELETE", "slideshows/(\\d+)/saves", Auth.REQUIRED, r -> {
            if (!store.saved(r.me().id).remove(show(r.pathInt(1), r.user).id)) throw new HttpError(404, "not saved");
            return ok();
        });
        route("POST", "slideshows/(\\d+)/clips", Auth.REQUIRED, r -> {
            Show s = show(r.pathInt(1), r.me());
            int position = r.intParam("position", 0);
            if (position < 1 || position > s.slides) throw new HttpError(400, "position out of range");
            Board b = r.param("clipboard_id") != null ? board(r.intParam("clipboard_id", 0), r.user, true) : defaultBoard(r.user);
            Clip c = myClip(r.user, s.id, position);
            if (c == null) {
                c = new Clip();
                c.id = store.newId();
                c.userId = r.user.id;
                c.slideshow = s.id;
                c.position = position;
                c.at = Store.now();
                store.clips.put(c.id, c);
            }
            Map<String, Object> reply = obj("clip", store.clipJson(s, position - 1, r.user, r.base),
                    "clipboard_id", b.id, "clipboard_position", b.clipIds.contains(c.id) ? b.clipIds.indexOf(c.id) + 1 : b.clipIds.size() + 1);
            if (b.clipIds.contains(c.id)) {
                reply.put("errors", Collections.singletonList("slide already clipped to this clipboard"));
                throw new HttpError(422, reply);
            }
            b.clipIds.add(c.id);
            return reply;
        });
        route("DELETE", "slideshows/(\\d+)/clips", Auth.REQUIRED, r -> unclip(r.me(), show(r.pathInt(1), r.user).id, r.intParam("position", 0)));
        route("DELETE", "clips/(\\d+)", Auth.REQUIRED, r -> {
            Clip c = store.clips.get(r.pathInt(1));
            if (c == null) throw new HttpError(422, "no such clip");
            if (c.userId != r.me().id) throw new HttpError(403, "not your clip");
            return unclip(r.user, c.slideshow, c.position);
        });

        route("GET", "newsfeed", Auth.REQUIRED, r -> {
            User me = r.me();
            long since = r.intParam("last_updated", 0);
            List<Event> feed = new ArrayList<>();
            for (Event e : store.events) {
                if (store.followingOf(me.id).contains(e.actor) && e.at > since) feed.add(e);
            }
            for (Show s : store.shows.values()) {
                for (int c : s.categories) {
                    if (s.featured && me.categories.contains(c) && s.userId != me.id && s.createdAt > since) {
                        feed.add(new Event(s.userId, s.id, store.categorySlugs.get(c), s.createdAt));
                        break;
                    }
                }
            }
            feed.sort(Comparator.comparingLong((Event e) -> e.at).reversed());
            List<Object> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Event e : feed) {
                Show s = store.shows.get(e.slideshow);
                if (!store.visible(s, me) || seen.contains(e.actor + ":" + e.slideshow)) continue;
                seen.add(e.actor + ":" + e.slideshow);
                List<Object> shown = r.shows(Collections.singletonList(s));
                if (shown.isEmpty()) continue;
                User actor = store.users.get(e.actor);
                out.add(obj("slideshow", shown.get(0), "actor_id", actor.id, "actor_login", actor.login, "actor_name", actor.name,
                        "actor_picture_url", store.photoUrl(r.base, actor), "remove_if_duplicate", false, "content_stream_type", obj(e.type, true), "created_at", e.at));
            }
            return obj("newsfeed", Store.page(out, 0, r.intParam("limit", 15)));
        });
        route("GET", "featured", Auth.OPTIONAL, r -> {
            List<Integer> cats = new ArrayList<>();
            for (String c : r.all("categories")) cats.add(Integer.parseInt(c.trim()));
            if (cats.isEmpty()) cats.addAll(store.categorySlugs.keySet());
            int limit = r.intParam("limit", 8);
            Map<String, Object> results = new LinkedHashMap<>();
            for (int c : cats) {
                List<Show> in = new ArrayList<>();
                for (Show s : store.shows.values()) if (s.featured && s.categories.contains(c)) in.add(s);
                List<Object> shown = r.shows(byNewest(in));
                if (!shown.isEmpty() || r.all("categories").contains(String.valueOf(c))) results.put(String.valueOf(c), Store.page(shown, 0, limit));
            }
            return obj("results", results);
        });
        route("GET", "uploads", Auth.REQUIRED, r -> obj("results", r.shows(uploadsOf(r.me().id))));
        route("GET", "favorites", Auth.REQUIRED, r -> obj("results", r.shows(likesOf(r.me().id))));
        route("GET", "saves", Auth.REQUIRED, r -> {
            List<Show> in = new ArrayList<>();
            for (int id : store.saved(r.me().id)) in.add(store.shows.get(id));
            return obj("results", r.shows(in));
        });
        route("GET", "preferences", Auth.REQUIRED, r -> obj("prefs", r.me().prefs));
        route("POST", "preferences", Auth.REQUIRED, r -> {
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                Matcher m = Pattern.compile("prefs\\[(.+)]").matcher(e.getKey());
                if (m.matches()) r.me().prefs.put(m.group(1), e.getValue().get(0));
            }
            return obj("success", true, "prefs", r.me().prefs);
        });
        route("GET", "search", Auth.OPTIONAL, r -> {
            String[] words = r.need("q").toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<Show> hits = new ArrayList<>();
            for (Show s : store.shows.values()) if (store.score(s, words) > 0) hits.add(s);
            hits.sort(Comparator.comparingInt((Show s) -> store.score(s, words)).reversed().thenComparing(Comparator.comparingInt((Show s) -> s.hits).reversed()));
            List<Object> all = r.shows(hits);
            int perPage = r.intParam("items_per_page", 10);
            // The app counts pages from 0 (SearchResultsFragment starts its loader at page 0).
            int page = Math.max(0, r.intParam("page", 0));
            return obj("results", Store.page(all, page * perPage, perPage), "total", all.size(), "page", page, "items_per_page", perPage);
        });
        route("POST", "android_login_callback", Auth.REQUIRED, r -> {
            r.me().pushIds.add(r.need("registration_id"));
            return ok();
        });
        route("POST", "android_logout_callback", Auth.REQUIRED, r -> {
            r.me().pushIds.remove(r.param("registration_id"));
            return ok();
        });

        route("GET", "users/(\\d+)/categories", Auth.OPTIONAL, r -> {
            User u = store.users.get(r.pathInt(1));
            if (u == null) throw new HttpError(404, "no such user");
            List<Object> out = new ArrayList<>();
            for (int c : u.categories) out.add(obj("id", c, "url", store.categorySlugs.getOrDefault(c, String.valueOf(c))));
            return obj("categories", out);
        });
        route("POST", "users/(\\d+)/categories", Auth.REQUIRED, r -> {
            if (r.pathInt(1) != r.me().id) throw new HttpError(403, "not your account");
            int id = r.intParam("id", 0);
            if (!store.categorySlugs.containsKey(id)) throw new HttpError(404, "no such category");
            if (!r.user.categories.add(id)) throw new HttpError(409, "category already followed");
            return ok();
        });
        route("DELETE", "users/(\\d+)/categories/(\\d+)", Auth.REQUIRED, r -> {
            if (r.pathInt(1) != r.me().id) throw new HttpError(403, "not your account");
            if (!r.user.categories.remove(r.pathInt(2))) throw new HttpError(404, "category not followed");
            return ok();
        });
        route("GET", "resolve_path", Auth.OPTIONAL, r -> resolve(r));

        route("GET", "followers_following", Auth.REQUIRED, r -> obj(
                "followers", users(store.followersOf(r.me().id), r.user, r.base),
                "following", users(Store.list(store.followingOf(r.user.id)), r.user, r.base)));
        route("POST", "follow", Auth.REQUIRED, r -> {
            User u = r.userParam();
            if (u.id == r.me().id) throw new HttpError(400, "cannot follow yourself");
            store.follow(r.user.id, u.id);
            return ok();
        });
        route("POST", "unfollow", Auth.REQUIRED, r -> {
            store.followingOf(r.me().id).remove(r.userParam().id);
            return ok();
        });
        route("GET", "people/info", Auth.OPTIONAL, r -> obj("user", store.userJson(r.userParam(), r.user, r.base)));
        route("GET", "people/uploads", Auth.OPTIONAL, r -> obj("uploads", r.shows(uploadsOf(r.userParam().id))));
        route("GET", "people/favorites", Auth.OPTIONAL, r -> obj("favorites", r.shows(likesOf(r.userParam().id))));
        route("GET", "people/followers", Auth.OPTIONAL, r -> obj("followers",
                Store.page(users(store.followersOf(r.userParam().id), r.user, r.base), r.intParam("offset", 0), r.intParam("limit", 20))));
        route("GET", "people/following", Auth.OPTIONAL, r -> obj("following",
                Store.page(users(Store.list(store.followingOf(r.userParam().id)), r.user, r.base), r.intParam("offset", 0), r.intParam("limit", 20))));

        route("GET", "clipboards", Auth.OPTIONAL, r -> obj("clipboards", boardsOf(r.userParam().id, r.user, r.base)));
        route("GET", "users/(\\d+)/clipboards", Auth.OPTIONAL, r -> obj("clipboards", boardsOf(r.pathInt(1), r.user, r.base)));
        route("GET", "clipboards/(\\d+)/clipped_slides", Auth.OPTIONAL, r -> {
            Board b = board(r.pathInt(1), r.user, false);
            List<Object> out = new ArrayList<>();
            for (int i = b.clipIds.size() - 1; i >= 0; i--) out.add(store.clippedSlideJson(store.clips.get(b.clipIds.get(i)), r.user, r.widths(), r.base));
            return obj("clipped_slides", out);
        });
        route("POST", "clipboards", Auth.REQUIRED, r -> {
            Board b = new Board();
            b.id = store.newId();
            b.userId = r.me().id;
            b.title = r.need("title");
            b.priv = "true".equals(r.param("private"));
            b.cover = r.param("cover_photo");
            store.boards.put(b.id, b);
            return obj("clipboard", store.boardJson(b, r.base));
        });
        Handler edit = r -> {
            Board b = board(r.pathInt(1), r.me(), true);
            if (r.param("title") != null) b.title = r.param("title");
            if (r.param("private") != null) b.priv = "true".equals(r.param("private"));
            return obj("clipboard", store.boardJson(b, r.base));
        };
        route("POST", "clipboards/(\\d+)", Auth.REQUIRED, edit);
        route("PUT", "clipboards/(\\d+)", Auth.REQUIRED, edit);
        route("DELETE", "clipboards/(\\d+)", Auth.REQUIRED, r -> {
            Board b = board(r.pathInt(1), r.me(), true);
            if (b.system) throw new HttpError(400, "a system clipboard cannot be deleted");
            store.boards.remove(b.id);
            return ok();
        });

        route("GET", "/images/slides/(\\d+)/(\\d+)-(\\d+)\\.png", Auth.NONE, r -> {
            Show s = store.shows.get(r.pathInt(1));
            if (s == null || r.pathInt(2) < 1 || r.pathInt(2) > s.slides) throw new HttpError(404, "no such slide");
            int w = Math.max(16, Math.min(r.pathInt(3), 480));
            int h = "document".equals(s.type) ? w * 4 / 3 : w * 3 / 4;
            return png(Color.getHSBColor(((s.id * 7 + r.pathInt(2) * 3) % 24) / 24f, 0.45f, 0.85f), w, h);
        });
        route("GET", "/images/users/(\\d+)(-cover)?\\.png", Auth.NONE, r -> {
            User u = store.users.get(r.pathInt(1));
            if (u == null) throw new HttpError(404, "no such user");
            return r.match.group(2) == null ? png(Color.decode(u.color), 96, 96) : png(Color.decode(u.color).brighter(), 320, 120);
        });
        route("GET", "/tos/policy", Auth.NONE, r -> obj("result", obj("responseCode", 200),
                "content", obj("TERMS_AND_CONDITIONS", termsPolicy)));
        route("GET", "/tracking/received", Auth.NONE, r -> obj("received", getTrackingPosts()));
    }

    private Object resolve(Req r) {
        String path = r.need("path").replaceFirst("^[a-zA-Z]+://[^/]+", "");
        String query = null;
        if (path.contains("?")) {
            query = path.substring(path.indexOf('?') + 1);
            path = path.substring(0, path.indexOf('?'));
        }
        path = path.replaceAll("/+$", "");
        String[] parts = path.isEmpty() ? new String[0] : path.substring(1).split("/");
        if (parts.length == 0) return obj("page", 1, "data", obj());
        if (parts[0].equals("explore")) return obj("page", parts.length > 1 && parts[1].equals("following") ? 3 : 2, "data", obj());
        if (parts[0].equals("settings")) return obj("page", 13, "data", obj());
        if (parts[0].equals("search")) {
            Map<String, List<String>> q = new LinkedHashMap<>();
            try {
                parseForm(query, q);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return obj("page", 10, "data", obj("q", q.containsKey("q") ? q.get("q").get(0) : ""));
        }
        for (Show s : store.shows.values()) {
            if (s.url.equals(path)) return obj("page", 12, "data", obj("slideshow", r.show(show(s.id, r.user))));
        }
        User u = store.userByLogin(parts[0]);
        if (u == null) return obj("page", 0, "data", obj());
        Map<String, Object> data = obj("user", store.userJson(u, r.user, r.base));
        String section = parts.length > 1 ? parts[1] : "";
        int page = section.isEmpty() ? 4 : section.equals("likes") || section.equals("favorites") ? 5 : section.equals("saved") ? 6
                : section.equals("followers") ? 7 : section.equals("following") ? 8 : section.equals("uploads") ? 9 : 0;
        return obj("page", page, "data", page == 0 ? obj() : data);
    }

    private Png png(Color c, int w, int h) throws IOException {
        String key = c.getRGB() + ":" + w + "x" + h;
        synchronized (pngCache) {
            byte[] b = pngCache.get(key);
            if (b == null) {
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                int[] row = new int[w];
                java.util.Arrays.fill(row, c.getRGB());
                for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                b = out.toByteArray();
                pngCache.put(key, b);
            }
            return new Png(b);
        }
    }
}
