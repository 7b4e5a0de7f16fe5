/*
 * Stands in for the app's REST server data (the real service is not rebuilt): the in-memory state
 * of the API stand-in, seeded from apistub/data.json, and the JSON views the endpoints return.
 */
package apistub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class Store {
    static final long TOKEN_LIFETIME_SECONDS = 3600;

    static class User {
        int id; long linkedinId; boolean superUser;
        String login, password, email, name, occupation, organization, city, country, facebookToken, color;
        final Set<Integer> categories = new LinkedHashSet<>();
        final Map<String, String> prefs = new LinkedHashMap<>();
        final Set<String> pushIds = new LinkedHashSet<>();
    }

    static class Show {
        int id, userId, slides, hits; long createdAt; boolean featured, priv;
        String title, type, url;
        final List<Integer> categories = new ArrayList<>();
    }

    static class Event {
        final int actor, slideshow; final String type; final long at;
        Event(int actor, int slideshow, String type, long at) { this.actor = actor; this.slideshow = slideshow; this.type = type; this.at = at; }
    }

    static class Board {
        int id, userId; String title, cover; boolean priv, system;
        final List<Integer> clipIds = new ArrayList<>();
    }

    static class Clip {
        int id, userId, slideshow, position; long at;
    }

    static class Token {
        final int userId; long expiresAt;
        Token(int userId, long expiresAt) { this.userId = userId; this.expiresAt = expiresAt; }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, String> categorySlugs = new LinkedHashMap<>();
    final Map<Integer, Show> shows = new LinkedHashMap<>();
    /** follower id -> ids of the users it follows */
    final Map<Integer, Set<Integer>> following = new HashMap<>();
    /** user id -> (slideshow id -> liked at, seconds) */
    final Map<Integer, Map<Integer, Long>> favorites = new HashMap<>();
    final Map<Integer, Set<Integer>> saves = new HashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<Integer, Board> boards = new LinkedHashMap<>();
    final Map<Integer, Clip> clips = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final List<String> passwordResets = new ArrayList<>();
    private int nextId = 20000;

    @SuppressWarnings("unchecked")
    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/apistub/data.json");
        if (in == null) throw new IOException("apistub/data.json is not on the class path");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        Map<String, Object> d = (Map<String, Object>) Json.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        Store s = new Store();
        for (Map<String, Object> m : (List<Map<String, Object>>) d.get("users")) {
            User u = new User();
            u.id = num(m.get("id"));
            u.login = (String) m.get("login");
            u.password = (String) m.get("password");
            u.email = (String) m.get("email");
            u.name = (String) m.get("name");
            u.occupation = (String) m.get("occupation");
            u.organization = (String) m.get("organization");
            u.city = (String) m.get("city");
            u.country = (String) m.get("country");
            u.facebookToken = (String) m.get("facebook_token");
            u.linkedinId = ((Number) m.get("linkedin_userid")).longValue();
            u.superUser = Boolean.TRUE.equals(m.get("super_user"));
            u.color = (String) m.get("color");
            s.users.put(u.id, u);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) d.get("categories")) {
            s.categorySlugs.put(num(m.get("id")), (String) m.get("slug"));
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) d.get("slideshows")) {
            Show sh = new Show();
            sh.id = num(m.get("id"));
            sh.userId = num(m.get("user_id"));
            sh.title = (String) m.get("title");
            sh.type = (String) m.get("type");
            sh.url = (String) m.get("url");
            sh.slides = num(m.get("slides"));
            sh.hits = num(m.get("hits"));
            sh.createdAt = ((Number) m.get("created_at")).longValue();
            sh.featured = Boolean.TRUE.equals(m.get("featured"));
            sh.priv = Boolean.TRUE.equals(m.get("private"));
            for (Object c : (List<Object>) m.get("categories")) sh.categories.add(num(c));
            s.shows.put(sh.id, sh);
        }
        for (List<Object> f : (List<List<Object>>) d.get("follows")) s.follow(num(f.get(0)), num(f.get(1)));
        for (Map.Entry<String, Object> e : ((Map<String, Object>) d.get("user_categories")).entrySet()) {
            for (Object c : (List<Object>) e.getValue()) s.users.get(Integer.valueOf(e.getKey())).categories.add(num(c));
        }
        for (List<Object> f : (List<List<Object>>) d.get("favorites")) {
            s.favs(num(f.get(0))).put(num(f.get(1)), ((Number) f.get(2)).longValue());
        }
        for (List<Object> f : (List<List<Object>>) d.get("saves")) s.saved(num(f.get(0))).add(num(f.get(1)));
        for (Map<String, Object> m : (List<Map<String, Object>>) d.get("events")) {
            s.events.add(new Event(num(m.get("actor")), num(m.get("slideshow")), (String) m.get("type"), ((Number) m.get("at")).longValue()));
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) d.get("clipboards")) {
            Board b = new Board();
            b.id = num(m.get("id"));
            b.userId = num(m.get("user_id"));
            b.title = (String) m.get("title");
            b.priv = Boolean.TRUE.equals(m.get("private"));
            b.system = Boolean.TRUE.equals(m.get("system_created"));
            s.boards.put(b.id, b);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) d.get("clips")) {
            Clip c = new Clip();
            c.id = num(m.get("id"));
            c.userId = num(m.get("user_id"));
            c.slideshow = num(m.get("slideshow"));
            c.position = num(m.get("position"));
            c.at = ((Number) m.get("at")).longValue();
            s.clips.put(c.id, c);
            for (Object b : (List<Object>) m.get("clipboards")) s.boards.get(num(b)).clipIds.add(c.id);
        }
        return s;
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    int newId() {
        return nextId++;
    }

    Set<Integer> followingOf(int userId) {
        return following.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    List<Integer> followersOf(int userId) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(userId)) out.add(e.getKey());
        }
        return out;
    }

    boolean follow(int follower, int followed) {
        return followingOf(follower).add(followed);
    }

    Map<Integer, Long> favs(int userId) {
        return favorites.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    Set<Integer> saved(int userId) {
        return saves.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    int likeCount(int showId) {
        int n = 0;
        for (Map<Integer, Long> f : favorites.values()) if (f.containsKey(showId)) n++;
        return n;
    }

    /** A private slideshow is seen by its owner only. */
    boolean visible(Show s, User viewer) {
        return !s.priv || (viewer != null && viewer.id == s.userId);
    }

    Map<String, Object> issueToken(User u, String base) {
        String refresh = "rt-" + UUID.randomUUID();
        refreshTokens.put(refresh, u.id);
        return tokenJson(u, refresh, base);
    }

    /** A new access token for a known refresh token (which stays valid), or null. */
    Map<String, Object> refresh(String refreshToken, String base) {
        Integer userId = refreshTokens.get(refreshToken);
        return userId == null ? null : tokenJson(users.get(userId), refreshToken, base);
    }

    private Map<String, Object> tokenJson(User u, String refresh, String base) {
        String access = "at-" + UUID.randomUUID();
        accessTokens.put(access, new Token(u.id, now() + TOKEN_LIFETIME_SECONDS));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("token_type", "bearer");
        m.put("expires_in", TOKEN_LIFETIME_SECONDS);
        m.put("refresh_token", refresh);
        m.put("user", userJson(u, u, base));
        return m;
    }

    User userByLogin(String login) {
        for (User u : users.values()) {
            if (u.login.equalsIgnoreCase(login) || (u.email != null && u.email.equalsIgnoreCase(login))) return u;
        }
        return null;
    }

    // ---- JSON views ----

    String photoUrl(String base, User u) {
        return base + "/images/users/" + u.id + ".png";
    }

    Map<String, Object> userJson(User u, User viewer, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("login", u.login);
        m.put("name", u.name);
        m.put("return_name", u.name);
        m.put("vanity_name", u.login);
        if (viewer != null && viewer.id == u.id) m.put("email", u.email);
        m.put("occupation", u.occupation);
        m.put("organization", u.organization);
        m.put("city", u.city);
        m.put("country", u.country);
        m.put("photo", photoUrl(base, u));
        m.put("cover_image", base + "/images/users/" + u.id + "-cover.png");
        m.put("linkedin_profile_url", u.login + "-" + u.linkedinId);
        int uploads = 0;
        for (Show s : shows.values()) if (s.userId == u.id && visible(s, viewer)) uploads++;
        m.put("upload_count", uploads);
        m.put("followers_count", followersOf(u.id).size());
        m.put("following_count", followingOf(u.id).size());
        m.put("is_linkedin_connect_user", u.linkedinId != 0);
        m.put("linkedin_userid", u.linkedinId);
        m.put("is_super_user", u.superUser);
        if (viewer != null && viewer.id != u.id) {
            m.put("is_following", followingOf(viewer.id).contains(u.id));
            m.put("is_followed_by", followingOf(u.id).contains(viewer.id));
        }
        return m;
    }

    Map<String, Object> clipJson(Show s, int index, User viewer, String base) {
        int count = 0, mine = 0;
        for (Clip c : clips.values()) {
            if (c.slideshow == s.id && c.position == index + 1) {
                count++;
                if (viewer != null && c.userId == viewer.id) mine = c.id;
            }
        }
        if (count == 0) return null;
        User author = users.get(s.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", mine);
        m.put("count", count);
        m.put("slideshow_title", s.title);
        m.put("author_name", author.name);
        m.put("author_photo", photoUrl(base, author));
        return m;
    }

    String slideUrl(String base, int showId, int index, int width) {
        return base + "/images/slides/" + showId + "/" + (index + 1) + "-" + width + ".png";
    }

    /** Per-width URL lists, keyed by width: {"320": [url of slide 1, ...], ...}. */
    Map<String, Object> slidesJson(Show s, List<Integer> widths, String base) {
        Map<String, Object> m = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
        for (int w : widths) {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < s.slides; i++) urls.add(slideUrl(base, s.id, i, w));
            m.put(String.valueOf(w), urls);
        }
        return m;
    }

    Map<String, Object> showJson(Show s, User viewer, List<Integer> widths, boolean clipDetails, String base) {
        User author = users.get(s.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("type", s.type);
        m.put("url", s.url);
        m.put("title", s.title);
        m.put("user_id", s.userId);
        m.put("author_login", author.login);
        m.put("author_name", author.name);
        m.put("author_photo", photoUrl(base, author));
        m.put("created_at", s.createdAt);
        m.put("likes", likeCount(s.id));
        m.put("total_slides", s.slides);
        m.put("hits", s.hits);
        Long likedAt = viewer == null ? null : favs(viewer.id).get(s.id);
        m.put("favorited", likedAt != null);
        m.put("favorited_at", likedAt == null ? 0 : likedAt);
        m.put("saved", viewer != null && saved(viewer.id).contains(s.id));
        m.put("clippable", "presentation".equals(s.type)); // the app clips slides of presentations only
        List<String> cats = new ArrayList<>();
        for (int c : s.categories) if (categorySlugs.containsKey(c)) cats.add(categorySlugs.get(c));
        m.put("categories", cats);
        m.put("slides", slidesJson(s, widths, base));
        if (clipDetails) {
            Map<String, Object> details = new LinkedHashMap<>();
            for (int i = 0; i < s.slides; i++) {
                Map<String, Object> c = clipJson(s, i, viewer, base);
                if (c != null) details.put(String.valueOf(i), c);
            }
            m.put("clip_details", details);
        }
        return m;
    }

    String coverUrl(Board b, String base) {
        if (b.cover != null) return b.cover;
        if (b.clipIds.isEmpty()) return null;
        Clip c = clips.get(b.clipIds.get(b.clipIds.size() - 1));
        return slideUrl(base, c.slideshow, c.position - 1, 320);
    }

    Map<String, Object> boardJson(Board b, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("title", b.title);
        m.put("private", b.priv);
        m.put("system_created", b.system);
        m.put("clips_count", b.clipIds.size());
        Map<String, Object> cover = new LinkedHashMap<>();
        String url = coverUrl(b, base);
        if (url != null) cover.put("320", url);
        m.put("cover_photo", cover);
        return m;
    }

    /** One entry of a clipboard: the clip and the slide it holds. */
    Map<String, Object> clippedSlideJson(Clip c, User viewer, List<Integer> widths, String base) {
        Show s = shows.get(c.slideshow);
        Map<String, Object> clip = clipJson(s, c.position - 1, viewer, base);
        clip.put("id", c.id);
        Map<String, Object> slide = new LinkedHashMap<>();
        slide.put("slideshow_id", s.id);
        slide.put("position", c.position - 1);
        Map<String, Object> urls = new LinkedHashMap<>();
        for (int w : widths) urls.put(String.valueOf(w), slideUrl(base, s.id, c.position - 1, w));
        slide.put("urls", urls);
        slide.put("num_clips", clip.get("count"));
        slide.put("is_clipped", viewer != null && c.userId == viewer.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("clip", clip);
        m.put("slide", slide);
        return m;
    }

    /** Search score: how many query words appear in the title, author, login or category slugs. */
    int score(Show s, String[] words) {
        User author = users.get(s.userId);
        StringBuilder hay = new StringBuilder(s.title).append(' ').append(author.name).append(' ').append(author.login);
        for (int c : s.categories) hay.append(' ').append(categorySlugs.getOrDefault(c, ""));
        String text = hay.toString().toLowerCase(Locale.ROOT);
        int n = 0;
        for (String w : words) if (!w.isEmpty() && text.contains(w)) n++;
        return n;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        if (offset < 0) offset = 0;
        if (offset >= all.size() || limit <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    static <T> List<T> list(Collection<T> c) {
        return new ArrayList<>(c);
    }
}
