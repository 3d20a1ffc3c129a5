// Stands in for the ordering backend's location, menu, cart and order calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class Orders {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US);

    private Orders() {
    }

    static void register(BackendServer s) {
        s.route("getcampuslocations", false, r -> {
            int campusid = r.campusid();
            Accounts.campus(r, campusid);
            JsonObject out = BackendServer.ok();
            out.add("locations", r.store.publicLocations(campusid));
            out.add("cafeterias", r.store.publicCafeterias(campusid));
            return out;
        });
        s.route("getlocation", false, r -> {
            JsonObject out = BackendServer.ok();
            JsonObject l = location(r);
            out.add("location", r.store.publicLocation(l));
            out.addProperty("locationid", l.get("locationid").getAsInt());
            return out;
        });
        s.route("getmenu", true, Orders::getMenu);
    }

    static JsonObject location(Req r) {
        JsonObject l = r.store.location(r.i("locationid"));
        if (l == null || (r.user != null && l.get("campusid").getAsInt() != r.user.get("campusid").getAsInt()))
            throw new Fail("This location could not be found.", "location_not_found");
        return l;
    }

    // ---- menu, dates and pickup times ----

    static int stock(JsonObject location, JsonObject item) {
        JsonObject st = location.getAsJsonObject("_stock");
        String id = item.get("itemid").getAsString();
        return st != null && st.has(id) ? st.get(id).getAsInt() : item.get("mobile_stock_current").getAsInt();
    }

    static boolean inStock(JsonObject location, JsonObject item) {
        return item.get("mobile_stock_total").getAsInt() == 0 || stock(location, item) > 0;
    }

    static void takeStock(JsonObject location, JsonObject item, int n) {
        if (item.get("mobile_stock_total").getAsInt() == 0) return;
        if (!location.has("_stock")) location.add("_stock", new JsonObject());
        location.getAsJsonObject("_stock").addProperty(item.get("itemid").getAsString(), Math.max(0, stock(location, item) - n));
    }

    static JsonObject menuItem(Store store, JsonObject location, long itemid) {
        for (JsonElement s : store.menuSections(location))
            for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items"))
                if (i.getAsJsonObject().get("itemid").getAsLong() == itemid) return i.getAsJsonObject();
        return null;
    }

    static JsonObject publicMenu(Store store, JsonObject l) {
        JsonObject menu = new JsonObject();
        int locationid = l.get("locationid").getAsInt();
        JsonArray sections = new JsonArray();
        for (JsonElement se : store.menuSections(l)) {
            JsonObject section = Store.strip(se).getAsJsonObject();
            section.addProperty("locationid", locationid);
            section.addProperty("cafeteriaid", l.get("cafeteriaid").getAsInt());
            for (JsonElement ie : section.getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                int current = stock(l, item);
                item.addProperty("mobile_stock_current", current);
                item.addProperty("mobile_stock_available", inStock(l, item) ? 1 : 0);
                item.addProperty("timezone", store.zone(l).getId());
            }
            sections.add(section);
        }
        menu.add("sections_1", sections);
        menu.add("sections_2", new JsonArray());
        menu.add("sections_3", new JsonArray());
        menu.add("tenders", tenders(store, l));
        menu.addProperty("retrieved_at_datetime", store.nowUtc());
        menu.addProperty("locationid", locationid);
        return menu;
    }

    static JsonArray tenders(Store store, JsonObject l) {
        JsonArray out = new JsonArray();
        for (JsonElement t : store.campus(l.get("campusid").getAsInt()).getAsJsonArray("tenders")) {
            int at = t.getAsJsonObject().get("locationid").getAsInt();
            if (at == 0 || at == l.get("locationid").getAsInt()) out.add(t);
        }
        return out;
    }

    static int queue(Store store, JsonObject l) {
        int queue = 0;
        for (JsonObject u : store.users.values())
            for (JsonObject o : Store.list(u, "_orders"))
                if (o.get("locationid").getAsInt() == l.get("locationid").getAsInt() && isPending(store, o)) queue++;
        return queue;
    }

    static int asapMin(Store store, JsonObject l) {
        return Store.intOf(l, "asap_min") + 2 * queue(store, l);
    }

    static int asapMax(Store store, JsonObject l) {
        return Store.intOf(l, "asap_max") + 2 * queue(store, l);
    }

    /** Pickup times on a local date: every 15 minutes from opening (or now + the shortest wait) to closing. */
    static JsonArray timeSlots(Store store, JsonObject l, LocalDate date) {
        JsonArray out = new JsonArray();
        LocalTime[] h = Store.hours(l, date);
        if (h == null) return out;
        ZonedDateTime now = store.localNow(l);
        LocalDateTime first = LocalDateTime.of(date, h[0]).plusMinutes(Store.intOf(l, "asap_min"));
        LocalDateTime soonest = now.toLocalDateTime().plusMinutes(asapMin(store, l));
        if (soonest.isAfter(first)) first = soonest;
        int m = first.getMinute() % 15;
        LocalDateTime t = m == 0 && first.getSecond() == 0 ? first.withNano(0) : first.withSecond(0).withNano(0).plusMinutes(15 - m);
        LocalDateTime close = LocalDateTime.of(date, h[1]);
        for (; !t.isAfter(close) && t.toLocalDate().equals(date); t = t.plusMinutes(15)) {
            JsonObject slot = new JsonObject();
            slot.addProperty("start_time", t.minusMinutes(15).format(Store.HHMM));
            slot.addProperty("end_time", t.format(Store.HHMM));
            slot.addProperty("is_available", 1);
            out.add(slot);
        }
        return out;
    }

    /** Today and the days ahead the location takes orders for, each only if it has a pickup time left. */
    static JsonArray dateSlots(Store store, JsonObject l) {
        JsonArray out = new JsonArray();
        LocalDate today = store.localNow(l).toLocalDate();
        int ahead = Store.intOf(l, "allow_scheduling_orders") == 1 ? Store.intOf(l, "scheduling_orders_days_ahead") : 0;
        for (int d = 0; d <= ahead; d++) {
            LocalDate date = today.plusDays(d);
            if (timeSlots(store, l, date).size() == 0) continue;
            JsonObject slot = new JsonObject();
            slot.addProperty("date_local", date.toString());
            slot.addProperty("date_utc", Store.utc(date.atTime(12, 0).atZone(store.zone(l)).toInstant()));
            slot.addProperty("date_display", d == 0 ? "Today" : d == 1 ? "Tomorrow" : date.format(DAY));
            out.add(slot);
        }
        return out;
    }

    static boolean contains(JsonArray slots, String key, String value) {
        for (JsonElement e : slots) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return true;
        return false;
    }

    /**
     * Settles the requested date and time against what the location offers now, writing target_date, target_time
     * and target_time_changed ("1" when the time had to move) into out; returns the time slots of that date.
     */
    static JsonArray target(Req r, JsonObject l, JsonObject out) {
        JsonArray dates = dateSlots(r.store, l);
        String today = r.store.localNow(l).toLocalDate().toString();
        String date = r.s("target_date");
        if (!contains(dates, "date_local", date)) date = dates.size() > 0 ? dates.get(0).getAsJsonObject().get("date_local").getAsString() : today;
        JsonArray slots = timeSlots(r.store, l, LocalDate.parse(date));
        String time = r.s("target_time");
        if (time.length() > 5) time = time.substring(0, 5);
        boolean asap = time.isEmpty() && date.equals(today) && Store.intOf(l, "allow_asap_orders") == 1;
        String settled = asap || contains(slots, "end_time", time) ? time
                : slots.size() > 0 ? slots.get(0).getAsJsonObject().get("end_time").getAsString() : "";
        out.add("menu_time_slots", slots);
        out.add("menu_date_slots", dates);
        out.addProperty("target_date", date);
        out.addProperty("target_time", settled);
        out.addProperty("target_time_changed", settled.equals(time) ? "0" : "1");
        out.addProperty("asap_min", asapMin(r.store, l));
        out.addProperty("asap_max", asapMax(r.store, l));
        return slots;
    }

    private static JsonObject getMenu(Req r) {
        JsonObject l = location(r);
        JsonObject out = BackendServer.ok();
        target(r, l, out);
        out.add("menu", publicMenu(r.store, l));
        out.addProperty("locationid", l.get("locationid").getAsInt());
        out.add("location", r.store.publicLocation(l));
        return out;
    }

    // ---- orders ----

    /** Moves an order along with the clock: printed a minute after it is placed (or ahead of its time), ready at its time. */
    static void advance(Store store, JsonObject o) {
        if (o.get("iscancelled").getAsInt() == 1 || o.get("iscomplete").getAsInt() == 1) return;
        if (o.get("requires_checkin").getAsInt() == 1 && o.get("checkin_datetime").getAsString().isEmpty()) return;
        Instant now = store.now();
        Instant placed = Store.parseUtc(o.get("order_datetime").getAsString());
        Instant ready = Store.parseUtc(o.get("preferred_datetime").getAsString());
        if (!o.get("checkin_datetime").getAsString().isEmpty()) {
            Instant afterCheckin = Store.parseUtc(o.get("checkin_datetime").getAsString()).plus(Duration.ofMinutes(5));
            if (afterCheckin.isAfter(ready)) ready = afterCheckin;
        }
        Instant print = placed.plus(Duration.ofMinutes(1));
        if (ready.minus(Duration.ofMinutes(10)).isAfter(print)) print = ready.minus(Duration.ofMinutes(10));
        if (!now.isBefore(print) && o.get("printed_datetime").getAsString().isEmpty()) {
            o.addProperty("printed_datetime", Store.utc(print));
            o.addProperty("kitchen_datetime", Store.utc(print));
        }
        if (!now.isBefore(ready)) {
            o.addProperty("iscomplete", 1);
            o.addProperty("complete_datetime", Store.utc(ready));
        }
    }

    static boolean isPending(Store store, JsonObject o) {
        advance(store, o);
        return o.get("iscomplete").getAsInt() == 0 && o.get("iscancelled").getAsInt() == 0;
    }

    static JsonObject publicOrder(Store store, JsonObject o) {
        advance(store, o);
        return Store.strip(o).getAsJsonObject();
    }
}
