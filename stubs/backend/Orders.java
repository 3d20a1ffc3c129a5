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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
        s.route("calculatecart", true, r -> {
            JsonObject out = BackendServer.ok();
            JsonObject l = location(r);
            out.add("cart", price(r, l, out, false));
            out.addProperty("locationid", l.get("locationid").getAsInt());
            return Accounts.withUser(r, out);
        });
        s.route("validatepromocodeonetime", true, r -> {
            JsonObject l = location(r);
            JsonObject promo = promo(r, r.s("code").toUpperCase(Locale.ROOT), l.get("campusid").getAsInt(), r.i("subtotal"));
            JsonObject out = BackendServer.ok();
            out.addProperty("promo_message", promo.get("description").getAsString());
            return out;
        });
        s.route("processorder", true, Orders::processOrder);
        s.route("getpendingorders", true, r -> {
            JsonObject out = BackendServer.ok();
            JsonArray pending = new JsonArray();
            for (JsonObject o : Store.list(r.user, "_orders")) if (isPending(r.store, o)) pending.add(publicOrder(r.store, o));
            out.add("pending_orders", pending);
            return Accounts.withUser(r, out);
        });
        s.route("cancelpendingorder", true, Orders::cancel);
        s.route("checkinorder", true, r -> {
            JsonObject o = order(r);
            if (!isPending(r.store, o)) throw new Fail("This order has already been completed.", "order_complete");
            if (!o.get("checkin_datetime").getAsString().isEmpty()) throw new Fail("You have already checked in for this order.", "already_checked_in");
            o.addProperty("checkin_datetime", r.store.nowUtc());
            o.addProperty("_checkin_message", r.s("message"));
            o.addProperty("requires_checkin", 0);
            return Accounts.withUser(r, BackendServer.ok());
        });
        s.route("getpastorders", true, r -> {
            JsonObject out = BackendServer.ok();
            JsonArray orders = new JsonArray();
            List<JsonObject> mine = Store.list(r.user, "_orders");
            for (int k = mine.size() - 1; k >= 0; k--) orders.add(publicOrder(r.store, mine.get(k)));
            out.add("orders", orders);
            return out;
        });
        s.route("emailorderreceipt", true, r -> {
            JsonObject o = order(r);
            r.store.mail(r.user.get("email").getAsString(), "Your receipt for order " + o.get("orderid_short_string").getAsString(), receipt(r.store, o));
            return BackendServer.ok();
        });
        s.route("rateorder", true, Orders::rate);
        s.route("rateapp", true, r -> {
            r.user.addProperty("rated_app", 1);
            return Accounts.withUser(r, BackendServer.ok());
        });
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

    // ---- cart pricing ----

    static JsonObject order(Req r) {
        for (JsonObject o : Store.list(r.user, "_orders")) if (o.get("orderid").getAsLong() == r.l("orderid")) return o;
        throw new Fail("This order could not be found.", "order_not_found");
    }

    /** A one-time order promo the user may still use on this campus and subtotal. */
    static JsonObject promo(Req r, String code, int campusid, int subtotal) {
        if (code.length() < 4) throw new Fail("Promo must be at least 4 characters", "promo_short");
        for (JsonObject p : Store.list(r.store.seed, "promo_codes")) {
            if (!p.get("code").getAsString().equalsIgnoreCase(code) || !p.get("kind").getAsString().equals("order")) continue;
            int c = p.get("campusid").getAsInt();
            if (c != 0 && c != campusid) break;
            for (JsonElement used : r.user.getAsJsonArray("_used_promos"))
                if (used.getAsString().equalsIgnoreCase(code)) throw new Fail("You have already used promo code " + code + ".", "promo_used");
            int min = Store.intOf(p, "minimum_subtotal");
            if (subtotal < min) throw new Fail("Promo code " + code + " needs a subtotal of at least " + money(min) + ".", "promo_minimum");
            return p;
        }
        throw new Fail("Promo code " + code + " is not valid.", "promo_invalid");
    }

    static String money(int cents) {
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonPrimitive()) {
            String text = e.getAsString().trim();
            return text.startsWith("[") ? com.google.gson.JsonParser.parseString(text).getAsJsonArray() : new JsonArray();
        }
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long id(JsonElement e, String key, String alt) {
        if (e.isJsonPrimitive()) return (long) Double.parseDouble(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        JsonElement v = o.has(key) ? o.get(key) : o.get(alt);
        return v == null || v.isJsonNull() ? 0 : (long) Double.parseDouble(v.getAsString());
    }

    /** A selected value of the request; values may be ids or objects with valueid (and isSelected, nested combo options). */
    static boolean selected(JsonElement v) {
        if (!v.isJsonObject()) return true;
        for (String k : new String[] {"isSelected", "is_selected", "selected"})
            if (v.getAsJsonObject().has(k)) return v.getAsJsonObject().get(k).getAsBoolean();
        return true;
    }

    static JsonObject comboRequest(JsonElement v) {
        if (!v.isJsonObject()) return new JsonObject();
        JsonObject o = v.getAsJsonObject();
        for (String k : new String[] {"combo_cart_order_item", "combo_item"}) if (o.has(k) && o.get(k).isJsonObject()) return o.getAsJsonObject(k);
        return o;
    }

    /**
     * Prices one cart item against the stored menu and builds its receipt line (the app's OrderItem) into lines; a
     * combo choice adds its own line, linked by combo_itemid. Returns the line, with the price in "_total".
     */
    static JsonObject priceItem(Req r, JsonObject l, JsonObject req, JsonObject mi, long comboParent, int comboPrice, JsonArray lines, int[] bonus) {
        if (mi == null || mi.get("is_deleted").getAsInt() == 1 || mi.get("manual_online").getAsInt() == 0)
            throw new Fail("An item in your cart is no longer available. Please remove it and try again.", "item_unavailable");
        String name = mi.get("name").getAsString();
        if (!inStock(l, mi)) throw new Fail(name + " is currently unavailable.", "item_out_of_stock");
        long row = r.store.nextRowId++;
        int total = comboParent == 0 ? mi.get("price_base").getAsInt() : comboPrice;
        bonus[0] += mi.get("point_bonus").getAsInt();
        JsonObject line = new JsonObject();
        line.addProperty("itemid", row);
        line.addProperty("menu_itemid", mi.get("itemid").getAsLong());
        line.addProperty("name", name);
        line.addProperty("price_base", comboParent == 0 ? mi.get("price_base").getAsInt() : comboPrice);
        line.addProperty("combo_itemid", comboParent);
        JsonArray options = new JsonArray();
        lines.add(line);
        for (JsonElement oe : mi.getAsJsonArray("options")) {
            JsonObject mo = oe.getAsJsonObject();
            if (mo.get("is_deleted").getAsInt() == 1 || mo.get("is_hidden").getAsInt() == 1) continue;
            JsonArray chosen = new JsonArray();
            for (JsonElement ro : array(req, "options"))
                if (id(ro, "optionid", "menu_optionid") == mo.get("optionid").getAsLong())
                    for (JsonElement v : array(ro.getAsJsonObject(), "values")) if (selected(v)) chosen.add(v);
            int count = chosen.size(), min = mo.get("minimum").getAsInt(), max = mo.get("maximum").getAsInt();
            String optionName = mo.get("name").getAsString();
            if (count < min) throw new Fail(name + ": please choose at least " + min + " for " + optionName + ".", "option_minimum");
            if (max > 0 && count > max) throw new Fail(name + ": choose no more than " + max + " for " + optionName + ".", "option_maximum");
            if (count == 0) continue;
            int optionPrice = 0;
            JsonArray values = new JsonArray();
            for (JsonElement v : chosen) {
                JsonObject mv = null;
                for (JsonElement x : mo.getAsJsonArray("values"))
                    if (x.getAsJsonObject().get("valueid").getAsLong() == id(v, "valueid", "menu_valueid")) mv = x.getAsJsonObject();
                if (mv == null || mv.get("is_deleted").getAsInt() == 1 || mv.get("manual_online").getAsInt() == 0 || mv.get("mobile_stock_available").getAsInt() == 0)
                    throw new Fail(name + ": a choice for " + optionName + " is currently unavailable.", "value_unavailable");
                int valuePrice = mv.get("price").getAsInt();
                bonus[1] += mv.get("point_bonus").getAsInt();
                JsonObject value = new JsonObject();
                value.addProperty("menu_valueid", mv.get("valueid").getAsLong());
                value.addProperty("name", mv.get("name").getAsString());
                value.addProperty("price", valuePrice);
                value.addProperty("combo_itemid", 0);
                if (mv.get("combo_itemid").getAsLong() > 0) {
                    JsonObject child = priceItem(r, l, comboRequest(v), menuItem(r.store, l, mv.get("combo_itemid").getAsLong()), row, valuePrice, lines, bonus);
                    value.addProperty("combo_itemid", child.get("itemid").getAsLong());
                    valuePrice = child.get("_total").getAsInt();
                }
                optionPrice += valuePrice;
                values.add(value);
            }
            int free = mo.get("list_free").getAsInt(), overage = mo.get("list_price_overage").getAsInt();
            if ((free > 0 || overage > 0) && count > free) optionPrice += (count - free) * overage;
            total += optionPrice;
            JsonObject option = new JsonObject();
            option.addProperty("itemid", row);
            option.addProperty("optionid", r.store.nextRowId++);
            option.addProperty("menu_optionid", mo.get("optionid").getAsLong());
            option.addProperty("name", optionName);
            option.addProperty("price", optionPrice);
            option.addProperty("number_of_values", count);
            option.addProperty("is_combo", mo.get("is_combo").getAsInt());
            option.add("values", values);
            options.add(option);
        }
        line.add("options", options);
        line.addProperty("_total", total);
        return line;
    }

    static int pct(int cents, double rate) {
        return (int) Math.round(cents * rate);
    }

    /**
     * Prices the cart of a request (the body Location2.getJSONForCart() builds) from the stored menu and writes the
     * settled target date/time into out. Returns the app's Cart; the receipt lines are kept in its "_lines".
     */
    static JsonObject price(Req r, JsonObject l, JsonObject out, boolean placing) {
        Store store = r.store;
        JsonObject campus = store.campus(l.get("campusid").getAsInt());
        JsonObject cart = new JsonObject();
        for (String k : new String[] {"promo_code", "code_description", "campaign_title", "campaign_description", "special_comment", "upsell_message"})
            cart.addProperty(k, r.s(k));
        for (String k : new String[] {"reorderid", "redeem_punchid", "upsell_upsellid", "upsell_variantid", "upsell_itemid", "pickupspotid", "ct_id2",
                "cash_eq_swipes", "meal_ex_swipes"})
            cart.addProperty(k, r.l(k));
        JsonArray lines = new JsonArray();
        int[] bonus = new int[2];
        int subtotal = 0;
        for (JsonElement ie : array(r.body, "items")) {
            JsonObject req = ie.getAsJsonObject();
            JsonObject line = priceItem(r, l, req, menuItem(store, l, id(req, "itemid", "menu_itemid")), 0, 0, lines, bonus);
            subtotal += line.get("_total").getAsInt();
            for (String k : new String[] {"upsell_upsellid", "upsell_variantid"}) line.addProperty(k, id(req, k, k));
        }
        double rate = l.has("_tax_rate") ? l.get("_tax_rate").getAsDouble() : 0;
        boolean delivery = r.i("retrieval_type") == 1;
        int fee = delivery ? Store.intOf(l, "delivery_fee") : Store.intOf(l, "takeout_fee");
        if (lines.size() == 0) fee = 0;
        if (delivery && placing && subtotal < Store.intOf(l, "location_delivery_minimum_amount"))
            throw new Fail("The minimum subtotal for delivery is " + money(Store.intOf(l, "location_delivery_minimum_amount")) + ".", "delivery_minimum");
        int tax = pct(subtotal, rate), feeTax = pct(fee, rate), due = subtotal + tax + fee + feeTax;
        String code = r.s("promo_code").toUpperCase(Locale.ROOT);
        int promoCredit = 0, promoPercent = 0, promoPoints = 0;
        if (!code.isEmpty()) {
            try {
                JsonObject p = promo(r, code, campus.get("campusid").getAsInt(), subtotal);
                promoCredit = p.has("amount") ? p.get("amount").getAsInt() : pct(subtotal, p.get("percent").getAsDouble() / 100);
                promoCredit = Math.min(promoCredit, subtotal);
                promoPercent = Store.intOf(p, "point_multiplier");
                promoPoints = Store.intOf(p, "point_bonus");
                cart.addProperty("promo_code", code);
                cart.addProperty("code_description", p.get("description").getAsString());
            } catch (Fail f) {
                if (placing) throw f;
                cart.addProperty("promo_code", "");
                cart.addProperty("code_description", "");
                out.addProperty("error_message", f.getMessage());
            }
        }
        int punchCredit = 0;
        JsonObject punches = r.user.getAsJsonObject("_punches");
        JsonArray earning = new JsonArray(), redeemable = new JsonArray();
        for (JsonObject card : store.seedList("punch_cards", campus.get("campusid").getAsInt())) {
            if (Store.intOf(campus, "loyalty_punchcards_enabled") == 0 || !contains(card.getAsJsonArray("locationids"), l.get("locationid").getAsInt())) continue;
            String pid = card.get("punchid").getAsString();
            int have = punches.has(pid) ? punches.get(pid).getAsInt() : 0, need = card.get("number_of_punches").getAsInt();
            JsonObject pub = punchCard(card, have);
            pub.addProperty("cart_number_of_punches_earned", lines.size() > 0 ? 1 : 0);
            earning.add(pub);
            if (have >= need) redeemable.add(pub);
            if (r.l("redeem_punchid") == card.get("punchid").getAsLong()) {
                if (have >= need) punchCredit = Math.min(card.get("_reward_value").getAsInt(), subtotal - promoCredit);
                else out.addProperty("error_message", "You need " + need + " punches to redeem " + card.get("name").getAsString() + ".");
            }
        }
        if (punchCredit == 0) cart.addProperty("redeem_punchid", 0);
        int method = r.s("payment_method_default").isEmpty() ? r.user.get("payment_method_default").getAsInt() : r.i("payment_method_default");
        JsonObject tender = null;
        for (JsonElement t : tenders(store, l))
            if (method == 0 && (r.l("ct_id") == 0 ? tender == null : t.getAsJsonObject().get("ct_id").getAsLong() == r.l("ct_id"))) tender = t.getAsJsonObject();
        // a running campaign of this location credits its amount; the location's campus-card discount is a rate of the subtotal
        JsonObject campaign = null;
        for (JsonObject c : store.seedList("campaigns", campus.get("campusid").getAsInt()))
            if (lines.size() > 0 && contains(c.getAsJsonArray("locationids"), l.get("locationid").getAsInt())
                    && !store.now().isBefore(Store.parseUtc(c.get("start_datetime").getAsString())) && store.now().isBefore(Store.parseUtc(c.get("end_datetime").getAsString())))
                campaign = c;
        int campaignCredit = campaign == null ? 0 : Math.min(campaign.get("amount").getAsInt(), subtotal - promoCredit - punchCredit);
        int discount = method == 0 && l.has("_mealplan_discount_rate") ? pct(subtotal, l.get("_mealplan_discount_rate").getAsDouble()) : 0;
        int credit = Math.min(r.user.get("balance").getAsInt(), Math.max(0, due - promoCredit - punchCredit - campaignCredit - discount));
        int grand = Math.max(0, due - promoCredit - punchCredit - campaignCredit - discount - credit);
        // a swipe tender pays part and the second tender (ct_id2) the rest: each swipe is worth the tender's cash_eq_value, or for a
        // meal exchange the location's exchange value, and swipes pay at most the total (the subtotal when the tender is untaxed)
        boolean cashEq = tender != null && tender.get("cash_eq_value").getAsInt() > 0, mealEx = tender != null && !cashEq && tender.get("cash_eq_max_swipes").getAsInt() > 0;
        int max = cashEq || mealEx ? tender.get("cash_eq_max_swipes").getAsInt() : 0, base = (cashEq || mealEx) && tender.get("istaxable").getAsInt() == 0 ? Math.min(grand, subtotal) : grand;
        int cashSwipes = cashEq ? (max > 0 ? Math.min(r.i("cash_eq_swipes"), max) : r.i("cash_eq_swipes")) : 0, mealSwipes = mealEx ? Math.min(r.i("meal_ex_swipes"), max) : 0;
        int cashEqTotal = cashEq ? Math.min(cashSwipes * tender.get("cash_eq_value").getAsInt(), base) : 0;
        int mealExTotal = Math.min(mealSwipes * Store.intOf(l, "_meal_exchange_value"), base);
        cart.addProperty("subtotal", subtotal);
        cart.addProperty("subtotal_tax", tax);
        cart.addProperty("servicefee", fee);
        cart.addProperty("servicefee_tax", feeTax);
        cart.addProperty("promo_credit_total", promoCredit);
        cart.addProperty("campaign_credit_total", campaignCredit);
        cart.addProperty("campaign_title", campaign == null ? "" : campaign.get("title").getAsString());
        cart.addProperty("campaign_description", campaign == null ? "" : campaign.get("description").getAsString());
        cart.addProperty("punchcard_credit_total", punchCredit);
        cart.addProperty("credit_total", credit);
        cart.addProperty("grand_total", grand);
        cart.addProperty("mealplan_discount", discount);
        cart.addProperty("cash_eq_swipes", cashSwipes);
        cart.addProperty("cash_eq_total", cashEqTotal);
        cart.addProperty("meal_ex_swipes", mealSwipes);
        cart.addProperty("meal_ex_total", mealExTotal);
        cart.addProperty("ct_id2", cashEq || mealEx ? r.l("ct_id2") : 0);
        cart.addProperty("tender2_subtotal", cashEq || mealEx ? grand - cashEqTotal - mealExTotal : 0);
        cart.addProperty("banner_message", l.has("_banner_message") ? l.get("_banner_message").getAsString() : "");
        // the location's first suggestion whose item is in stock and not in the cart yet
        JsonObject upsell = null;
        for (JsonObject u : Store.list(l, "_upsells")) {
            boolean had = false;
            for (JsonElement e : lines) had |= e.getAsJsonObject().get("menu_itemid").getAsLong() == u.get("itemid").getAsLong();
            if (upsell == null && !had && lines.size() > 0 && inStock(l, menuItem(store, l, u.get("itemid").getAsLong()))) upsell = u;
        }
        for (String k : new String[] {"upsellid", "variantid", "itemid"}) cart.addProperty("upsell_" + k, upsell == null ? 0 : upsell.get(k).getAsLong());
        cart.addProperty("upsell_message", upsell == null ? "" : upsell.get("message").getAsString());
        cart.add("punch_cards_earning", earning);
        cart.add("punch_cards_redeemable", redeemable);
        cart.addProperty("pickup_time_min", asapMin(store, l));
        cart.addProperty("pickup_time_max", asapMax(store, l));
        boolean loyal = Store.intOf(campus, "loyalty_points_enabled") == 1 && r.user.get("opt_in_loyalty").getAsInt() == 1;
        JsonObject level = store.publicUser(r.user, null);
        int perDollar = store.seed.get("points_per_dollar").getAsInt();
        String[] parts = {"points_base_order", "points_bonus_location", "points_bonus_tender", "points_bonus_items", "points_bonus_values",
                "points_bonus_reorder", "points_bonus_promo", "points_bonus_consecutivedays"};
        int[] points = {subtotal / 100 * perDollar, Store.intOf(l, "point_bonus"), tender == null ? 0 : tender.get("point_bonus").getAsInt(), bonus[0], bonus[1],
                r.l("reorderid") > 0 ? level.get("points_reorder_bonus").getAsInt() : 0, promoPoints, orderedYesterday(r, l) ? level.get("points_consecutivedays_bonus").getAsInt() : 0};
        int pointsTotal = 0;
        for (int k = 0; k < parts.length; k++) {
            cart.addProperty(parts[k], loyal && lines.size() > 0 ? points[k] : 0);
            pointsTotal += loyal && lines.size() > 0 ? points[k] : 0;
        }
        cart.addProperty("points_base_order_per_dollar", loyal ? perDollar : 0);
        // a promo's point_multiplier adds that percent of the base order points
        int promoMultiplied = cart.get("points_base_order").getAsInt() * promoPercent / 100;
        cart.addProperty("points_multiplier_promo", promoMultiplied);
        cart.addProperty("multiplier_promo", promoPercent);
        cart.addProperty("points_total", pointsTotal + promoMultiplied);
        JsonArray slots = target(r, l, out);
        cart.addProperty("target_date", out.get("target_date").getAsString());
        cart.addProperty("target_time", out.get("target_time").getAsString());
        cart.add("_lines", lines);
        cart.addProperty("_method", method);
        if (tender != null) cart.addProperty("_ct_id", tender.get("ct_id").getAsInt());
        cart.addProperty("_slots", slots.size());
        return placing ? cart : Store.strip(cart).getAsJsonObject();
    }

    static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) if (e.getAsInt() == id) return true;
        return false;
    }

    static JsonObject punchCard(JsonObject card, int have) {
        JsonObject pub = Store.strip(card).getAsJsonObject();
        pub.addProperty("user_punches", have);
        pub.addProperty("user_rewards_available", have / card.get("number_of_punches").getAsInt());
        return pub;
    }

    private static boolean orderedYesterday(Req r, JsonObject l) {
        java.time.LocalDate yesterday = r.store.localNow(l).toLocalDate().minusDays(1);
        for (JsonObject o : Store.list(r.user, "_orders"))
            if (Store.parseUtc(o.get("order_datetime").getAsString()).atZone(r.store.zone(l)).toLocalDate().equals(yesterday)) return true;
        return false;
    }

    // ---- placing and handling orders ----

    private static JsonObject processOrder(Req r) {
        JsonObject l = location(r);
        Store store = r.store;
        JsonObject campus = store.campus(l.get("campusid").getAsInt());
        if (Store.intOf(l, "is_ordering_disabled") == 1 || (Store.intOf(l, "test_mode") == 1 && r.user.get("admin_account").getAsInt() == 0))
            throw new Fail("Mobile ordering is not allowed at this location.", "location_disabled");
        if (array(r.body, "items").size() == 0) throw new Fail("Your cart is empty.", "cart_empty");
        if (r.user.get("phone_verified").getAsInt() == 0) throw new Fail("Please verify your phone number before ordering.", "phone_unverified");
        JsonObject answer = BackendServer.ok();
        JsonObject cart = price(r, l, answer, true);
        String time = answer.get("target_time").getAsString();
        if (time.isEmpty() && !Store.isOrderingOpen(l, store.localNow(l)))
            throw new Fail(l.get("name").getAsString() + " is not currently accepting mobile orders.", "location_closed");
        boolean dateMoved = !r.s("target_date").isEmpty() && !answer.get("target_date").getAsString().equals(r.s("target_date"));
        if (answer.get("target_time_changed").getAsString().equals("1") || dateMoved)
            throw new Fail("The pickup time you picked is no longer available. Please choose another.", "target_time_unavailable");
        int subtotal = cart.get("subtotal").getAsInt(), grand = cart.get("grand_total").getAsInt();
        if (subtotal < Store.intOf(campus, "minimum_order_amount"))
            throw new Fail("Sorry, the minimum subtotal amount is " + money(Store.intOf(campus, "minimum_order_amount")) + ".", "minimum_order");
        for (JsonObject box : Store.list(l, "checkout_select_boxes")) {
            boolean chosen = false;
            for (JsonObject c : Store.list(box, "checkout_select_choices")) chosen |= contains(array(r.body, "checkout_select_choiceids"), c.get("choiceid").getAsInt());
            if (box.get("is_required").getAsInt() == 1 && !chosen)
                throw new Fail("Please make a selection for " + box.get("checkout_display_title").getAsString() + ".", "choice_required");
        }
        boolean delivery = r.i("retrieval_type") == 1;
        if (delivery && Store.intOf(l, "delivery") == 0) throw new Fail("Delivery is not available at " + l.get("name").getAsString() + ".", "delivery_unavailable");
        if (delivery && l.getAsJsonArray("pickup_spots").size() > 0 && r.l("pickupspotid") == 0)
            throw new Fail("Please choose where your order should be delivered.", "pickup_spot_required");
        if (Store.intOf(l, delivery ? "special_comment_required_delivery" : "special_comment_required") == 1 && r.s("special_comment").isEmpty())
            throw new Fail("Please add the requested instructions to your order.", "comment_required");
        int method = cart.get("_method").getAsInt(), charged = grand - swiped(cart) - onCard2(cart);
        JsonObject card = null;
        if (grand > 0) {
            if (method == 0) {
                if (r.user.get("has_mealplancard").getAsInt() != 1 || !r.user.has("_mealplan_cardid") || !cart.has("_ct_id"))
                    throw new Fail("Please add a payment method before making a purchase.", "no_payment_method");
                if (Store.intOf(l, "mealplan_payments_allowed") == 0 || Store.intOf(campus, "mealplan_payments_allowed") == 0)
                    throw new Fail("This location does not allow campus card payments.", "mealplan_not_allowed");
                card = store.campusAccount(r.user.get("_mealplan_cardid").getAsString());
                if (card == null || card.get("balance").getAsInt() < charged)
                    throw new Fail("Your " + campus.get("mealplan_name").getAsString() + " balance is too low for this order.", "insufficient_funds");
                if (onCard2(cart) > 0 && Store.intOf(r.user, "has_creditcard_" + -cart.get("ct_id2").getAsInt()) != 1)
                    throw new Fail("Please add a payment method before making a purchase.", "no_payment_method");
            } else if (method == 1 || method == 2) {
                if (r.user.get("has_creditcard_" + method).getAsInt() != 1) throw new Fail("Please add a payment method before making a purchase.", "no_payment_method");
                if (Store.intOf(l, "creditcard_payments_allowed") == 0 || Store.intOf(campus, "creditcard_payments_allowed") == 0)
                    throw new Fail("This location does not allow credit card payments.", "creditcard_not_allowed");
            } else {
                throw new Fail("Please add a payment method before making a purchase.", "no_payment_method");
            }
        }
        // recorded: stock, promo, punches, credit, points, campus card balance
        JsonObject o = newOrder(r, l, cart, answer);
        for (JsonElement e : cart.getAsJsonArray("_lines")) {
            JsonObject line = e.getAsJsonObject();
            takeStock(l, menuItem(store, l, line.get("menu_itemid").getAsLong()), 1);
            line.remove("_total");
        }
        if (!cart.get("promo_code").getAsString().isEmpty()) r.user.getAsJsonArray("_used_promos").add(cart.get("promo_code").getAsString());
        JsonObject punches = r.user.getAsJsonObject("_punches");
        for (JsonElement e : cart.getAsJsonArray("punch_cards_earning")) {
            JsonObject pc = e.getAsJsonObject();
            String pid = pc.get("punchid").getAsString();
            int have = punches.has(pid) ? punches.get(pid).getAsInt() : 0;
            if (cart.get("redeem_punchid").getAsLong() == pc.get("punchid").getAsLong()) have -= pc.get("number_of_punches").getAsInt();
            punches.addProperty(pid, have + 1);
        }
        r.user.addProperty("balance", r.user.get("balance").getAsInt() - cart.get("credit_total").getAsInt());
        if (card != null) card.addProperty("balance", card.get("balance").getAsInt() - charged);
        r.user.getAsJsonArray("_orders").add(o);
        r.user.addProperty("number_of_orders", r.user.get("number_of_orders").getAsInt() + 1);
        store.addPoints(r.user, cart.get("points_total").getAsInt(), "Order " + o.get("orderid_short_string").getAsString() + " at " + l.get("name").getAsString());
        Extras.progress(store, r.user, "orders");
        if (r.user.get("email_receipts").getAsInt() == 1)
            store.mail(r.user.get("email").getAsString(), "Your receipt for order " + o.get("orderid_short_string").getAsString(), receipt(store, o));
        answer.add("cart", Store.strip(cart));
        answer.addProperty("locationid", l.get("locationid").getAsInt());
        return Accounts.withUser(r, answer);
    }

    private static JsonObject newOrder(Req r, JsonObject l, JsonObject cart, JsonObject settled) {
        Store store = r.store;
        JsonObject o = new JsonObject();
        long orderid = store.nextOrderId++;
        Instant now = store.now();
        boolean delivery = r.i("retrieval_type") == 1;
        String time = settled.get("target_time").getAsString();
        Instant ready = time.isEmpty() ? now.plus(Duration.ofMinutes(cart.get("pickup_time_max").getAsInt()))
                : LocalDate.parse(settled.get("target_date").getAsString()).atTime(LocalTime.parse(time)).atZone(store.zone(l)).toInstant();
        int method = cart.get("_method").getAsInt(), grand = cart.get("grand_total").getAsInt();
        int cardNo = method == 0 ? (onCard2(cart) > 0 ? -cart.get("ct_id2").getAsInt() : 0) : method;
        List<String> choiceIds = new ArrayList<>(), choiceLabels = new ArrayList<>();
        for (JsonObject box : Store.list(l, "checkout_select_boxes"))
            for (JsonObject c : Store.list(box, "checkout_select_choices"))
                if (contains(array(r.body, "checkout_select_choiceids"), c.get("choiceid").getAsInt())) {
                    choiceIds.add(c.get("choiceid").getAsString());
                    choiceLabels.add(c.get("choice_label").getAsString());
                }
        String spotName = "";
        for (JsonObject spot : Store.list(l, "pickup_spots"))
            if (spot.get("pickupspotid").getAsLong() == r.l("pickupspotid")) spotName = spot.get("name").getAsString();
        Object[] fields = {"orderid", orderid, "orderid_short_string", String.format("%03d", orderid % 1000), "userid", r.user.get("userid").getAsInt(),
                "locationid", l.get("locationid").getAsInt(), "campusid", l.get("campusid").getAsInt(), "cafeteriaid", l.get("cafeteriaid").getAsInt(),
                "barcode_token", Store.randomHex(10), "location_subtotal", cart.get("subtotal").getAsInt(), "location_subtotal_tax", cart.get("subtotal_tax").getAsInt(),
                "hangry_takeout_fee", delivery ? 0 : cart.get("servicefee").getAsInt(), "hangry_takeout_tax", delivery ? 0 : cart.get("servicefee_tax").getAsInt(),
                "location_delivery_fee", delivery ? cart.get("servicefee").getAsInt() : 0, "location_delivery_tax", delivery ? cart.get("servicefee_tax").getAsInt() : 0,
                "special_comment", r.s("special_comment"), "special_comment_choices", String.join("||", choiceLabels),
                "special_comment_choiceids", String.join("||", choiceIds), "number_of_items", cart.getAsJsonArray("_lines").size(),
                "test_order", Store.intOf(l, "test_mode"), "promo_credit_total", cart.get("promo_credit_total").getAsInt(), "campaign_credit_total", cart.get("campaign_credit_total").getAsInt(),
                "punchcard_credit_total", cart.get("punchcard_credit_total").getAsInt(), "account_credit_total", cart.get("credit_total").getAsInt(),
                "creditcard_total", method == 0 ? onCard2(cart) : grand, "creditcard_type", cardNo == 0 ? "" : r.user.get("creditcard_" + cardNo + "_type").getAsString(),
                "creditcard_last4", cardNo == 0 ? "" : r.user.get("creditcard_" + cardNo + "_last4").getAsString(), "mealplan_total", method == 0 ? grand - onCard2(cart) : 0,
                "mealplan_discount_amount", cart.get("mealplan_discount").getAsInt(), "mealplan_casheq_count", cart.get("cash_eq_swipes").getAsInt(),
                "mealplan_casheq_total", cart.get("cash_eq_total").getAsInt(), "mealplan_mealex_count", cart.get("meal_ex_swipes").getAsInt(),
                "mealplan_mealex_total", cart.get("meal_ex_total").getAsInt(), "campus_tenderid", cart.has("_ct_id") ? cart.get("_ct_id").getAsInt() : 0,
                "secondary_tender_total", cart.get("tender2_subtotal").getAsInt(), "secondary_tenderid", cart.get("ct_id2").getAsInt(),
                "order_datetime", Store.utc(now), "preferred_datetime", Store.utc(ready), "printed_datetime", "", "released_datetime", "", "checkin_datetime", "",
                "kitchen_datetime", "", "kitchen_adjustment_minutes", 0, "warning_datetime", "", "complete_datetime", "", "delivery_start_datetime", "",
                "delivery_complete_datetime", "", "asap", time.isEmpty() ? 1 : 0, "iscomplete", 0, "isrefunded", 0, "iscancelled", 0, "isdelivered", 0,
                "requires_checkin", time.isEmpty() && hasFeature(l, "FEA_LOC_USER_CHECKIN_REQUIRED") ? 1 : 0, "swipe_refund_owed", 0,
                "future_day", settled.get("target_date").getAsString().equals(store.localNow(l).toLocalDate().toString()) ? 0 : 1,
                "virtualqueue", Store.intOf(l, "virtualqueue"), "pickup_datetime", "", "rating_datetime", "", "refunded_datetime", "", "refunded_text", "",
                "points_base", cart.get("points_base_order").getAsInt(), "points_bonus", cart.get("points_total").getAsInt() - cart.get("points_base_order").getAsInt(),
                "user_number_of_orders", r.user.get("number_of_orders").getAsInt() + 1, "reorderid", r.l("reorderid"), "rating_service", 0, "rating_food", 0,
                "rating_service_comment", "", "rating_food_comment", "", "os_type", 1, "os_version", r.s("os_version"), "app_version", r.s("app_version"),
                "retrieval_type", r.i("retrieval_type"), "pickupspotid", r.l("pickupspotid"), "pickupspot_name", spotName,
                "longitude", r.s("longitude").isEmpty() ? 0 : Double.parseDouble(r.s("longitude")), "latitude", r.s("latitude").isEmpty() ? 0 : Double.parseDouble(r.s("latitude")),
                "pos_ticket_number_string", ""};
        Store.defaults(o, fields);
        // an order's total is before its credits, rewards and campus-card discount, which the receipt screen takes off again
        o.addProperty("total", grand + takenOff(o));
        o.add("items", cart.getAsJsonArray("_lines"));
        o.addProperty("_points", cart.get("points_total").getAsInt());
        return o;
    }

    /** What a placed order's credits, rewards and campus-card discount took off its total. */
    static int takenOff(JsonObject o) {
        int sum = 0;
        for (String k : new String[] {"promo_credit_total", "campaign_credit_total", "punchcard_credit_total", "account_credit_total", "mealplan_discount_amount"})
            sum += o.get(k).getAsInt();
        return sum;
    }

    /** What swipes pay of a priced cart: they are counted, not charged to the campus card's balance. */
    static int swiped(JsonObject cart) {
        return cart.get("cash_eq_total").getAsInt() + cart.get("meal_ex_total").getAsInt();
    }

    /** What a priced cart's second tender puts on a saved credit card (ct_id2 -1 or -2 is card 1 or 2). */
    static int onCard2(JsonObject cart) {
        return cart.get("ct_id2").getAsInt() < 0 ? cart.get("tender2_subtotal").getAsInt() : 0;
    }

    static boolean hasFeature(JsonObject l, String key) {
        for (JsonObject f : Store.list(l, "features")) if (f.get("featurekey").getAsString().equalsIgnoreCase(key) && f.get("is_disabled").getAsInt() == 0) return true;
        return false;
    }

    /** Before the kitchen prints it, an order can be cancelled: refunded, with its points, credit, promo and campus card money given back. */
    private static JsonObject cancel(Req r) {
        JsonObject o = order(r);
        if (!isPending(r.store, o)) throw new Fail("This order has already been completed.", "order_complete");
        if (!o.get("printed_datetime").getAsString().isEmpty())
            throw new Fail("This order is already being prepared and can no longer be cancelled.", "order_in_progress");
        o.addProperty("iscancelled", 1);
        o.addProperty("isrefunded", 1);
        o.addProperty("refunded_datetime", r.store.nowUtc());
        o.addProperty("refunded_text", "Cancelled by you. The full amount has been refunded.");
        r.store.addPoints(r.user, -o.get("_points").getAsInt(), "Order " + o.get("orderid_short_string").getAsString() + " cancelled");
        r.user.addProperty("balance", r.user.get("balance").getAsInt() + o.get("account_credit_total").getAsInt());
        if (o.get("mealplan_total").getAsInt() > 0 && r.user.has("_mealplan_cardid")) {
            JsonObject card = r.store.campusAccount(r.user.get("_mealplan_cardid").getAsString());
            if (card != null) card.addProperty("balance", card.get("balance").getAsInt() + o.get("mealplan_total").getAsInt()
                    - o.get("mealplan_casheq_total").getAsInt() - o.get("mealplan_mealex_total").getAsInt());
        }
        JsonObject out = Accounts.withUser(r, BackendServer.ok());
        JsonArray pending = new JsonArray();
        for (JsonObject x : Store.list(r.user, "_orders")) if (isPending(r.store, x)) pending.add(publicOrder(r.store, x));
        out.add("pending_orders", pending);
        return out;
    }

    private static JsonObject rate(Req r) {
        JsonObject o = order(r);
        int service = r.i("rating_service"), food = r.i("rating_food");
        if (service < 1 || service > 5 || food < 1 || food > 5) throw new Fail("Please rate both the service and the food from 1 to 5 stars.", "rating_invalid");
        if (!o.get("rating_datetime").getAsString().isEmpty()) throw new Fail("You have already rated this order.", "already_rated");
        if (o.get("iscancelled").getAsInt() == 1) throw new Fail("This order was cancelled.", "order_cancelled");
        if (isPending(r.store, o)) throw new Fail("You can rate this order once it is ready.", "order_not_complete");
        o.addProperty("rating_service", service);
        o.addProperty("rating_food", food);
        o.addProperty("rating_service_comment", r.s("rating_service_comment"));
        o.addProperty("rating_food_comment", r.s("rating_food_comment"));
        o.addProperty("rating_datetime", r.store.nowUtc());
        int bonus = r.store.publicUser(r.user, null).get("points_rateorder_bonus").getAsInt();
        r.store.addPoints(r.user, bonus, "Rated order " + o.get("orderid_short_string").getAsString());
        r.user.addProperty("_ratings", r.user.get("_ratings").getAsInt() + 1);
        Extras.progress(r.store, r.user, "ratings");
        return Accounts.withUser(r, BackendServer.ok());
    }

    static String receipt(Store store, JsonObject o) {
        StringBuilder b = new StringBuilder();
        JsonObject l = store.location(o.get("locationid").getAsInt());
        b.append("Order ").append(o.get("orderid_short_string").getAsString()).append(" at ").append(l.get("name").getAsString()).append('\n');
        // a line's price is its base and its options; a combo choice's option holds that choice's own line
        Map<Long, Integer> totals = new HashMap<>();
        for (JsonObject line : Store.list(o, "items")) {
            int total = line.get("price_base").getAsInt();
            for (JsonObject option : Store.list(line, "options")) total += option.get("price").getAsInt();
            totals.put(line.get("itemid").getAsLong(), total);
        }
        for (JsonObject line : Store.list(o, "items")) {
            b.append(line.get("combo_itemid").getAsLong() > 0 ? "  + " : "").append(line.get("name").getAsString()).append("  ")
                    .append(money(line.get("price_base").getAsInt())).append('\n');
            for (JsonObject option : Store.list(line, "options")) {
                List<String> values = new ArrayList<>();
                int price = option.get("price").getAsInt();
                for (JsonObject v : Store.list(option, "values"))
                    if (v.get("combo_itemid").getAsLong() == 0) values.add(v.get("name").getAsString());
                    else price -= totals.get(v.get("combo_itemid").getAsLong());
                if (!values.isEmpty() || price != 0)
                    b.append("    ").append(option.get("name").getAsString()).append(": ").append(String.join(", ", values)).append("  ").append(money(price)).append('\n');
            }
        }
        b.append("Subtotal ").append(money(o.get("location_subtotal").getAsInt())).append('\n');
        // what the order was priced with on top of its subtotal, then what was taken off
        String[] rows = {"Tax", "location_subtotal_tax", "Service Fee", "hangry_takeout_fee", "Service Fee Tax", "hangry_takeout_tax", "Delivery Fee",
                "location_delivery_fee", "Delivery Fee Tax", "location_delivery_tax", "Promo", "promo_credit_total", "Reward Redemption",
                "punchcard_credit_total", "Account Credit", "account_credit_total", "Campaign", "campaign_credit_total", "Campus Card Discount", "mealplan_discount_amount"};
        for (int k = 0; k < rows.length; k += 2)
            if (k == 0 || o.get(rows[k + 1]).getAsInt() > 0) b.append(rows[k]).append(k < 10 ? " " : " -").append(money(o.get(rows[k + 1]).getAsInt())).append('\n');
        b.append("Total ").append(money(o.get("total").getAsInt() - takenOff(o))).append('\n');
        return b.toString();
    }
}
