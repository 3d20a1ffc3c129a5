// Stands in for the ordering backend's database: the in-memory store behind BackendServer, seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything is JSON, named as the app's models name it; keys starting with "_" are the store's own
 * (password hashes, hours, per-user history) and never leave the server.
 */
public final class Store {
    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter HHMMSS = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final SecureRandom RANDOM = new SecureRandom();

    final String root;
    final JsonObject seed;
    final List<JsonObject> campuses = new ArrayList<>(), cafeterias = new ArrayList<>(), locations = new ArrayList<>();
    final Map<Integer, JsonObject> users = new HashMap<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>(), outbox = new ArrayList<>();
    final Map<String, JsonObject> resetTokens = new HashMap<>();
    final Map<String, String> ssoTokens = new HashMap<>();
    Clock clock = Clock.systemUTC();
    int nextUserId = 1, nextOrderId = 1001, nextRowId = 1;

    Store(String root) {
        this.root = root;
        seed = JsonParser.parseString(readSeed().replace("{base}", root)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("campuses")) campuses.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("cafeterias")) cafeterias.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("locations")) locations.add(e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> menu : seed.getAsJsonObject("menus").entrySet())
            for (JsonElement section : menu.getValue().getAsJsonArray()) normalizeSection(section.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            nextUserId = s.get("userid").getAsInt();
            JsonObject u = newUser(s.get("campusid").getAsInt(), s.get("email").getAsString(), s.get("password").getAsString(),
                    s.get("first_name").getAsString(), s.get("last_name").getAsString(), s.get("registration_type").getAsString());
            for (Map.Entry<String, JsonElement> f : s.entrySet()) if (!f.getKey().equals("password")) u.add(f.getKey(), f.getValue());
        }
        nextUserId = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        // a seeded contest's "_entries" (userid: count) are those users' entries
        for (JsonObject c : list(seed, "contests"))
            if (c.has("_entries")) for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("_entries").entrySet())
                users.get(Integer.valueOf(e.getKey())).getAsJsonObject("_entries").add(c.get("contestid").getAsString(), e.getValue());
    }

    /** The seed's own file: -Dbackend.seed, else stubs/backend/seed.json from the working directory or the build's root. */
    private static String readSeed() {
        try {
            String prop = System.getProperty("backend.seed");
            List<Path> tries = new ArrayList<>();
            if (prop != null) tries.add(Paths.get(prop));
            tries.add(Paths.get("stubs", "backend", "seed.json"));
            for (Path p : tries) if (Files.isRegularFile(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            Path classes = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path p = classes; p != null; p = p.getParent()) {
                Path f = p.resolve("stubs/backend/seed.json");
                if (Files.isRegularFile(f)) return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            }
            try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception ignored) {
            // a code source that is not a file: fall through
        }
        throw new IllegalStateException("backend seed.json not found (set -Dbackend.seed=<path>)");
    }

    /** Fills the menu fields the seed leaves out with the values a plain, in-stock, visible entry has. */
    private static void normalizeSection(JsonObject s) {
        defaults(s, "currently_available", 1, "section_type", 0, "is_hidden", 0, "is_deleted", 0);
        defaults(s, "items_deleted", new JsonArray(), "scheduleids", new JsonArray());
        int position = 0;
        for (JsonElement ie : s.getAsJsonArray("items")) {
            JsonObject i = ie.getAsJsonObject();
            i.addProperty("sectionid", s.get("sectionid").getAsInt());
            defaults(i, "position", ++position, "description", "", "cover_picture_url", "", "icon_picture_url", "", "price_display", i.get("price_base").getAsInt(),
                    "manual_online", 1, "manual_online_delivery", 1, "mobile_stock_total", 0, "mobile_stock_current", 0,
                    "qty_per_timeslot", 0, "qty_per_timeslot_available", 0, "unavailable_reason", 0, "is_hidden", 0, "is_hidden_delivery", 0,
                    "is_deleted", 0, "combo_mandatory", 0, "point_bonus", 0, "nutrition_calories", 0, "max_per_order", 0, "max_per_day", 0);
            defaults(i, "options", new JsonArray(), "options_deleted", new JsonArray(), "dietary_restrictions", new JsonArray());
            for (JsonElement oe : i.getAsJsonArray("options")) {
                JsonObject o = oe.getAsJsonObject();
                defaults(o, "minimum", 0, "maximum", 1, "list_free", 0, "list_price_overage", 0, "is_combo", 0, "is_hidden", 0, "is_deleted", 0);
                defaults(o, "values_deleted", new JsonArray());
                for (JsonElement ve : o.getAsJsonArray("values"))
                    defaults(ve.getAsJsonObject(), "price", 0, "is_default", 0, "is_deleted", 0, "is_hidden", 0, "combo_hide", 0, "combo_itemid", 0,
                            "manual_online", 1, "mobile_stock_available", 1, "mobile_stock_current", 0, "mobile_stock_total", 0,
                            "nutrition_calories", 0, "point_bonus", 0, "qty_per_timeslot", 0, "qty_per_timeslot_available", 0,
                            "unavailable_reason", 0, "dietary_restrictions", new JsonArray());
            }
        }
    }

    static void defaults(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            String key = (String) kv[k];
            if (o.has(key)) continue;
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else o.addProperty(key, String.valueOf(v));
        }
    }

    // ---- lookups ----

    JsonObject campus(int campusid) {
        for (JsonObject c : campuses) if (c.get("campusid").getAsInt() == campusid) return c;
        return null;
    }

    JsonObject location(int locationid) {
        for (JsonObject l : locations) if (l.get("locationid").getAsInt() == locationid) return l;
        return null;
    }

    JsonArray menuSections(JsonObject location) {
        return seed.getAsJsonObject("menus").getAsJsonArray(location.get("_menu").getAsString());
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The live store's view of one account (for checks): its public fields, e.g. "points". */
    public JsonObject user(String email) {
        JsonObject u = userByEmail(email);
        return u == null ? null : strip(u).getAsJsonObject();
    }

    /** The app events that reached the store (for checks), in the order they came. */
    public List<JsonObject> events() {
        return events;
    }

    /** A campus (card or LDAP) account by its card id. */
    JsonObject campusAccount(String cardid) {
        for (JsonObject a : list(seed, "campus_accounts")) if (a.get("cardid").getAsString().equals(cardid)) return a;
        return null;
    }

    JsonObject campusAccount(int campusid, String kind, String username, String password) {
        for (JsonObject a : list(seed, "campus_accounts"))
            if (a.get("campusid").getAsInt() == campusid && a.get("kind").getAsString().equals(kind)
                    && a.get("username").getAsString().equalsIgnoreCase(username) && a.get("password").getAsString().equals(password)) return a;
        return null;
    }

    /** The mail the server would send, kept in the outbox. */
    void mail(String to, String subject, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        m.addProperty("sent_datetime", nowUtc());
        outbox.add(m);
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> seedList(String key, int campusid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(seed, key)) {
            int c = o.has("campusid") ? o.get("campusid").getAsInt() : 0;
            if (c == 0 || c == campusid) out.add(o);
        }
        return out;
    }

    // ---- accounts ----

    JsonObject newUser(int campusid, String email, String password, String first, String last, String registrationType) {
        JsonObject u = new JsonObject();
        u.addProperty("userid", nextUserId++);
        u.addProperty("campusid", campusid);
        u.addProperty("email", email.trim());
        u.addProperty("first_name", first.trim());
        u.addProperty("last_name", last.trim());
        u.addProperty("registration_type", registrationType);
        defaults(u, "phone_number", "", "phone_verified", 0, "email_verified", 1, "is_disabled", 0, "admin_account", 0, "picture_url", "",
                "balance", 0, "points", 0, "number_of_orders", 0, "payment_method_default", 0, "has_mealplancard", 0,
                "has_creditcard_1", 0, "has_creditcard_2", 0, "creditcard_1_type", "", "creditcard_1_last4", "", "creditcard_2_type", "",
                "creditcard_2_last4", "", "email_receipts", 1, "opt_in_marketing", 0, "opt_in_loyalty", 1, "rated_app", 0,
                "number_of_referrals", 0, "number_of_referrals_converted", 0, "registration_promoid", 0, "referredby_userid", 0,
                "announcement_message", "", "announcement_message_referral", "", "program_study_id", 0,
                "os_version", "", "app_version", "", "device_timezone", "", "device_name", "", "device_model", "", "carrier_name", "", "os_language", "");
        u.addProperty("referral_code", (first.trim() + "XX").substring(0, 2).toUpperCase(Locale.ROOT) + randomHex(2).toUpperCase(Locale.ROOT) + u.get("userid").getAsInt());
        setPassword(u, password);
        u.add("_orders", new JsonArray());
        u.add("_points_tx", new JsonArray());
        u.add("_used_promos", new JsonArray());
        u.add("_punches", new JsonObject());
        u.add("_opened", new JsonObject());
        u.add("_entries", new JsonObject());
        u.add("_rewards", new JsonArray());
        u.addProperty("_points_earned", 0);
        u.addProperty("_ratings", 0);
        users.put(u.get("userid").getAsInt(), u);
        return u;
    }

    void setPassword(JsonObject u, String password) {
        String salt = randomHex(16);
        u.addProperty("_salt", salt);
        u.addProperty("_hash", sha256(salt + password));
    }

    boolean passwordMatches(JsonObject u, String password) {
        return u.has("_hash") && sha256(u.get("_salt").getAsString() + password).equals(u.get("_hash").getAsString());
    }

    String issueToken(JsonObject u) {
        String token = randomHex(24);
        tokens.put(token, u);
        return token;
    }

    void dropTokens(JsonObject u) {
        tokens.values().removeIf(v -> v == u);
    }

    static String sha256(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) out.append(String.format("%02x", x));
        return out.toString();
    }

    void addPoints(JsonObject u, int points, String description) {
        if (points == 0) return;
        u.addProperty("points", u.get("points").getAsInt() + points);
        if (points > 0) u.addProperty("_points_earned", u.get("_points_earned").getAsInt() + points);
        JsonObject tx = new JsonObject();
        tx.addProperty("transactionid", nextRowId++);
        tx.addProperty("userid", u.get("userid").getAsInt());
        tx.addProperty("points", points);
        tx.addProperty("description", description);
        tx.addProperty("created_datetime", nowUtc());
        u.getAsJsonArray("_points_tx").add(tx);
    }

    // ---- time ----

    Instant now() {
        return clock.instant();
    }

    /** Moves the store's clock ahead (for checks), e.g. until an order is ready. */
    public void later(Duration time) {
        clock = Clock.offset(clock, time);
    }

    String nowUtc() {
        return utc(now());
    }

    static String utc(Instant t) {
        return LocalDateTime.ofInstant(t, ZoneOffset.UTC).format(DATETIME);
    }

    static Instant parseUtc(String s) {
        return LocalDateTime.parse(s, DATETIME).toInstant(ZoneOffset.UTC);
    }

    ZoneId zone(JsonObject campusOrLocation) {
        JsonObject c = campusOrLocation.has("timezone") ? campusOrLocation : campus(campusOrLocation.get("campusid").getAsInt());
        return ZoneId.of(c.get("timezone").getAsString());
    }

    ZonedDateTime localNow(JsonObject campusOrLocation) {
        return now().atZone(zone(campusOrLocation));
    }

    /** Opening hours of a location on a local date as {open, close}, or null when it is closed that day. */
    static LocalTime[] hours(JsonObject location, LocalDate date) {
        JsonObject h = location.getAsJsonObject("_hours");
        String day = date.getDayOfWeek().name().substring(0, 3).toLowerCase(Locale.ROOT);
        JsonArray a = h.has("daily") ? h.getAsJsonArray("daily") : h.getAsJsonArray(day);
        if (a == null) return null;
        return new LocalTime[] {LocalTime.parse(a.get(0).getAsString()), LocalTime.parse(a.get(1).getAsString())};
    }

    /** -1 closed for the rest of the day (or all day), 0 opens later today, 1 open now. */
    static int hoursStatus(JsonObject location, ZonedDateTime t) {
        LocalTime[] h = hours(location, t.toLocalDate());
        if (h == null) return -1;
        LocalTime now = t.toLocalTime();
        return now.isBefore(h[0]) ? 0 : now.isBefore(h[1]) ? 1 : -1;
    }

    static boolean isOrderingOpen(JsonObject location, ZonedDateTime t) {
        return hoursStatus(location, t) == 1 && location.get("takeout_manual_online").getAsInt() == 1 && intOf(location, "is_ordering_disabled") == 0;
    }

    static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    // ---- what leaves the server ----

    /** A deep copy without the store's own "_" keys. */
    static JsonElement strip(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                if (!f.getKey().startsWith("_")) out.add(f.getKey(), strip(f.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(strip(x));
            return out;
        }
        return e;
    }

    static JsonArray stripAll(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(strip(o));
        return out;
    }

    JsonObject publicCampus(JsonObject c) {
        JsonObject out = strip(c).getAsJsonObject();
        out.addProperty("timezone_offset_minutes", zone(c).getRules().getOffset(now()).getTotalSeconds() / 60);
        return out;
    }

    /** A location as the app's Location2, with open/closed and display texts computed from its hours at this moment. */
    JsonObject publicLocation(JsonObject l) {
        JsonObject out = strip(l).getAsJsonObject();
        ZonedDateTime t = localNow(l);
        LocalTime[] h = hours(l, t.toLocalDate());
        int status = hoursStatus(l, t);
        boolean open = isOrderingOpen(l, t);
        String openTime = h == null ? "00:00:00" : h[0].format(HHMMSS), closeTime = h == null ? "00:00:00" : h[1].format(HHMMSS);
        String display = h == null ? "Closed Today" : status == 0 ? "Opens at " + h[0].format(CLOCK)
                : status == 1 ? (open ? "Open until " + h[1].format(CLOCK) : "Not accepting orders") : "Now Closed";
        out.addProperty("timezone", zone(l).getId());
        out.addProperty("takeout_open_time", openTime);
        out.addProperty("takeout_close_time", closeTime);
        out.addProperty("takeout_close_time_display", h == null ? "" : h[1].format(CLOCK));
        out.addProperty("takeout_status_hours", status);
        out.addProperty("is_currently_takeout_open", open ? 1 : 0);
        out.addProperty("app_takeout_status_display_text", display);
        boolean delivery = intOf(l, "delivery") == 1;
        boolean deliveryOpen = delivery && open && (!l.has("delivery_manual_online") || l.get("delivery_manual_online").getAsInt() == 1);
        out.addProperty("delivery_open_time", delivery ? openTime : "00:00:00");
        out.addProperty("delivery_close_time", delivery ? closeTime : "00:00:00");
        out.addProperty("delivery_close_time_display", delivery && h != null ? h[1].format(CLOCK) : "");
        out.addProperty("delivery_status_hours", delivery ? status : -1);
        out.addProperty("is_currently_delivery_open", deliveryOpen ? 1 : 0);
        out.addProperty("app_delivery_status_display_text", delivery ? display : "");
        int queue = Orders.queue(this, l);
        out.addProperty("order_queue_count", queue);
        out.addProperty("estimated_wait_time", intOf(l, "asap_max") + 2 * queue);
        out.addProperty("retrieved_at_datetime", nowUtc());
        return out;
    }

    JsonArray publicLocations(int campusid) {
        JsonArray out = new JsonArray();
        for (JsonObject l : locations) if (l.get("campusid").getAsInt() == campusid) out.add(publicLocation(l));
        return out;
    }

    JsonArray publicCafeterias(int campusid) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cafeterias) if (c.get("campusid").getAsInt() == campusid) out.add(strip(c));
        return out;
    }

    /** The signed-in user as the app's User: stored fields plus order state, counts and level, with the caller's token. */
    JsonObject publicUser(JsonObject u, String token) {
        JsonObject out = strip(u).getAsJsonObject();
        out.addProperty("login_token", token == null ? "" : token);
        List<JsonObject> orders = list(u, "_orders");
        int pending = 0;
        for (JsonObject o : orders) if (Orders.isPending(this, o)) pending++;
        out.addProperty("pending_orders_count", pending);
        if (!orders.isEmpty()) {
            JsonObject last = Orders.publicOrder(this, orders.get(orders.size() - 1));
            out.add("last_order", last);
            out.add("last_order_placed", last);
            out.addProperty("last_orderid", last.get("orderid").getAsLong());
        } else {
            out.addProperty("last_orderid", 0);
        }
        // a level is 3 completed challenges (the app words the wheel in challenges)
        int completed = 0;
        for (Map.Entry<String, JsonElement> c : Extras.state(u, "_challenges").entrySet()) if (c.getValue().getAsJsonObject().has("completed_datetime")) completed++;
        int level = 1 + completed / 3;
        out.addProperty("challenges_level", level);
        out.addProperty("challenges_level_progress", completed % 3);
        out.addProperty("challenges_level_target", 3);
        String[] kinds = {"base_per_order", "reorder_bonus", "consecutivedays_bonus", "rateorder_bonus", "open_message"};
        int[] base = {10, 20, 10, 25, 10};
        for (int k = 0; k < kinds.length; k++) {
            int now = base[k] + 5 * (level - 1);
            out.addProperty("points_" + kinds[k], now);
            out.addProperty("level_increase_points_" + kinds[k], 5);
        }
        out.addProperty("messages_opened", u.getAsJsonObject("_opened").size());
        return out;
    }
}
