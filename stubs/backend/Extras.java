// Stands in for the ordering backend's rewards, payment-method, inbox, support and web-page calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

final class Extras {
    private Extras() {
    }

    static void register(BackendServer s) {
        // rewards
        s.route("getloyaltydata", true, r -> {
            JsonObject out = Accounts.withUser(r, BackendServer.ok());
            out.add("challenges", challenges(r));
            out.add("contests", contests(r));
            out.add("rewards", rewards(r));
            out.add("rewards_purchased", Store.strip(r.user.getAsJsonArray("_rewards")));
            out.add("punch_cards", punchCards(r));
            out.add("points_transactions", transactions(r));
            return out;
        });
        s.route("getchallenges", true, r -> field(Accounts.withUser(r, BackendServer.ok()), "challenges", challenges(r)));
        s.route("getcontests", true, r -> field(Accounts.withUser(r, BackendServer.ok()), "contests", contests(r)));
        s.route("getpointstransactions", true, r -> field(BackendServer.ok(), "points_transactions", transactions(r)));
        s.route("submitcontestentry", true, Extras::enterContest);
        s.route("purchasereward", true, Extras::purchaseReward);
        // payment methods
        s.route("getpaymentkeys", true, r -> {
            JsonObject out = BackendServer.ok();
            out.addProperty("stripe_public_key", "pk_test_" + r.store.campus(r.campusid()).get("campuskey").getAsString());
            return out;
        });
        s.route("addcreditcard", true, r -> {
            String token = r.s("card_token").isEmpty() ? r.s("token") : r.s("card_token");
            if (token.isEmpty()) throw new Fail("Error validating your card details. Please try again.", "card_token_empty");
            if (!r.s("last4").matches("\\d{4}")) throw new Fail("Please enter the entire card number.", "card_last4");
            addCard(r.user, r.s("card_type").isEmpty() ? "Card" : r.s("card_type"), r.s("last4"));
            return Accounts.withUser(r, BackendServer.ok());
        });
        s.route("addcreditcardgeturl", true, r -> {
            JsonObject out = BackendServer.ok();
            String processor = r.store.campus(r.campusid()).get("creditcard_processor").getAsString();
            out.addProperty("payment_url", processor.equalsIgnoreCase("TouchNetPaymentGateway") ? cardForm(r.store, r.token, r.campusid(), "")
                    : r.store.root + "api/card/form?login_token=" + r.token + "&campusid=" + r.campusid());
            return out;
        });
        s.route("changedefaultpaymentmethod", true, r -> {
            int method = r.i("payment_method_default");
            if (!hasMethod(r.user, method)) throw new Fail("Please add this payment method first.", "no_payment_method");
            r.user.addProperty("payment_method_default", method);
            return Accounts.withUser(r, BackendServer.ok());
        });
        s.route("removepaymentmethod", true, Extras::removeMethod);
        // profile
        s.route("changename", true, r -> {
            if (r.s("first_name").length() < 2) throw new Fail("Enter your entire first name.", "first_name_short");
            if (r.s("last_name").length() < 2) throw new Fail("Enter your entire last name.", "last_name_short");
            r.user.addProperty("first_name", r.s("first_name"));
            r.user.addProperty("last_name", r.s("last_name"));
            return Accounts.withUser(r, BackendServer.ok());
        });
        s.route("changepassword", true, r -> {
            String current = raw(r, "current_password"), next = raw(r, "new_password");
            if (!r.store.passwordMatches(r.user, current)) throw new Fail("Current Password is incorrect.", "wrong_password");
            if (next.length() < 6 || next.length() > 20) throw new Fail("New Password must be between 6 and 20 characters.", "password_length");
            r.store.setPassword(r.user, next);
            r.store.dropTokens(r.user);
            r.store.tokens.put(r.token, r.user);
            return Accounts.withUser(r, BackendServer.ok());
        });
        String[][] flags = {{"changeemailreceipts", "email_receipts"}, {"changemarketingoptin", "opt_in_marketing"}, {"changeloyaltyoptin", "opt_in_loyalty"}};
        for (String[] f : flags) {
            String flag = f[1];
            s.route(f[0], true, r -> {
                r.user.addProperty(flag, r.i(flag) == 1 ? 1 : 0);
                return Accounts.withUser(r, BackendServer.ok());
            });
        }
        s.route("changephoto", true, Extras::changePhoto);
        s.route("deleteaccount", true, r -> {
            r.store.dropTokens(r.user);
            r.store.users.remove(r.user.get("userid").getAsInt());
            return BackendServer.ok();
        });
        // more screens
        // a refused code is answered as error_message, which the app shows as an error toast (PromoActivity closes only on promo_message)
        s.route("applypromoregistration", true, r -> {
            try {
                return applyPromo(r);
            } catch (Fail f) {
                return field(BackendServer.ok(), "error_message", new JsonPrimitive(f.getMessage()));
            }
        });
        s.route("getfaqs", false, r -> {
            JsonArray sections = new JsonArray();
            List<JsonObject> list = r.store.seedList("faq_sections", r.campusid());
            list.sort((a, b) -> a.get("position").getAsInt() - b.get("position").getAsInt());
            for (JsonObject sec : list) {
                JsonObject pub = Store.strip(sec).getAsJsonObject();
                for (JsonElement f : pub.getAsJsonArray("faqs")) f.getAsJsonObject().add("sectionid", sec.get("sectionid"));
                sections.add(pub);
            }
            return field(BackendServer.ok(), "faq_sections", sections);
        });
        s.route("getinboxmessages", true, r -> {
            JsonObject out = field(BackendServer.ok(), "messages", messages(r));
            out.add("inbox_categories", Store.stripAll(Store.list(r.store.seed, "inbox_categories")));
            return out;
        });
        s.route("openinboxmessage", true, r -> {
            JsonObject m = null;
            for (JsonObject x : r.store.seedList("inbox_messages", r.campusid())) if (x.get("inboxid").getAsLong() == r.l("inboxid")) m = x;
            if (m == null) throw new Fail("This message is no longer available.", "message_not_found");
            JsonObject opened = r.user.getAsJsonObject("_opened");
            String id = m.get("inboxid").getAsString();
            if (!opened.has(id) && m.get("_points").getAsInt() > 0)
                r.store.addPoints(r.user, r.store.publicUser(r.user, null).get("points_open_message").getAsInt(), "Read \"" + m.get("title").getAsString() + "\"");
            JsonObject times = opened.has(id) ? opened.getAsJsonObject(id) : new JsonObject();
            if (!times.has("opened_datetime")) times.addProperty("opened_datetime", r.store.nowUtc());
            times.addProperty("last_opened_datetime", r.store.nowUtc());
            opened.add(id, times);
            return field(Accounts.withUser(r, BackendServer.ok()), "messages", messages(r));
        });
        s.route("getpushmessages", true, r -> {
            List<JsonObject> list = r.store.seedList("push_messages", r.campusid());
            list.sort((a, b) -> b.get("sent_datetime").getAsString().compareTo(a.get("sent_datetime").getAsString()));
            return field(BackendServer.ok(), "push_messages", Store.stripAll(list));
        });
        s.route("registernotificationhub", true, r -> {
            String token = r.s("push_token");
            if (token.isEmpty()) throw new Fail("The notification token is missing.", "push_token_empty");
            if (!r.user.has("_push_tokens")) r.user.add("_push_tokens", new JsonArray());
            JsonArray tokens = r.user.getAsJsonArray("_push_tokens");
            boolean known = false;
            for (JsonElement t : tokens) known |= t.getAsString().equals(token);
            if (!known) tokens.add(token);
            return BackendServer.ok();
        });
    }

    static JsonObject field(JsonObject out, String key, JsonElement value) {
        out.add(key, value);
        return out;
    }

    static String raw(Req r, String key) {
        return r.body.has(key) && !r.body.get(key).isJsonNull() ? r.body.get(key).getAsString() : "";
    }

    // ---- rewards ----

    static JsonObject state(JsonObject user, String key) {
        if (!user.has(key)) user.add(key, new JsonObject());
        return user.getAsJsonObject(key);
    }

    /** Counts one more of an activity ("orders", "ratings", "referrals") toward the user's challenges; completed ones pay their points. */
    static void progress(Store store, JsonObject user, String counts) {
        JsonObject done = state(user, "_challenges");
        for (JsonObject c : store.seedList("challenges", user.get("campusid").getAsInt())) {
            if (!c.get("_counts").getAsString().equals(counts)) continue;
            String id = c.get("challengeid").getAsString();
            JsonObject st = done.has(id) ? done.getAsJsonObject(id) : new JsonObject();
            int n = (st.has("count") ? st.get("count").getAsInt() : 0) + 1;
            st.addProperty("count", n);
            if (n >= c.get("target_occurrences").getAsInt() && !st.has("completed_datetime")) {
                st.addProperty("completed_datetime", store.nowUtc());
                store.addPoints(user, c.get("points").getAsInt(), "Challenge: " + c.get("label").getAsString());
            }
            done.add(id, st);
        }
        if (counts.equals("orders") && user.get("number_of_orders").getAsInt() == 1 && user.get("referredby_userid").getAsInt() > 0) {
            JsonObject referrer = store.users.get(user.get("referredby_userid").getAsInt());
            if (referrer != null) {
                referrer.addProperty("number_of_referrals_converted", referrer.get("number_of_referrals_converted").getAsInt() + 1);
                JsonObject campus = store.campus(referrer.get("campusid").getAsInt());
                store.addPoints(referrer, Store.intOf(campus, "referrer_points"), "Referral: " + user.get("first_name").getAsString() + " placed an order");
                progress(store, referrer, "referrals");
            }
        }
    }

    private static JsonArray challenges(Req r) {
        JsonArray out = new JsonArray();
        JsonObject done = state(r.user, "_challenges");
        for (JsonObject c : r.store.seedList("challenges", r.campusid())) {
            JsonObject pub = Store.strip(c).getAsJsonObject();
            JsonObject st = done.has(c.get("challengeid").getAsString()) ? done.getAsJsonObject(c.get("challengeid").getAsString()) : new JsonObject();
            int target = c.get("target_occurrences").getAsInt();
            pub.addProperty("number_of_occurrences", Math.min(target, st.has("count") ? st.get("count").getAsInt() : 0));
            pub.addProperty("is_completed", st.has("completed_datetime") ? 1 : 0);
            pub.addProperty("completed_datetime", st.has("completed_datetime") ? st.get("completed_datetime").getAsString() : "");
            pub.addProperty("is_disabled", 0);
            out.add(pub);
        }
        return out;
    }

    private static int entries(Store store, JsonObject user, String contestid) {
        JsonObject e = state(user, "_entries");
        return e.has(contestid) ? e.get(contestid).getAsInt() : 0;
    }

    private static int totalEntries(Store store, String contestid) {
        int total = 0;
        for (JsonObject u : store.users.values()) total += entries(store, u, contestid);
        return total;
    }

    private static boolean ended(Store store, JsonObject c) {
        String end = c.get("completed_datetime").getAsString();
        return !end.isEmpty() && !Store.parseUtc(end).isAfter(store.now());
    }

    /** The winner of an ended contest, drawn once with one chance per entry; none when nobody entered. */
    private static JsonObject winner(Store store, JsonObject c, String contestid, int total) {
        int pick = ThreadLocalRandom.current().nextInt(Math.max(1, total));
        for (JsonObject u : store.users.values())
            if (!c.has("_winner") && (pick -= entries(store, u, contestid)) < 0) c.add("_winner", Store.strip(u));
        return c.getAsJsonObject("_winner");
    }

    private static JsonArray contests(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store.seedList("contests", r.campusid())) {
            JsonObject pub = Store.strip(c).getAsJsonObject();
            String id = c.get("contestid").getAsString();
            int total = totalEntries(r.store, id);
            boolean ended = ended(r.store, c);
            JsonObject won = ended ? winner(r.store, c, id, total) : null;
            pub.addProperty("total_entries", total);
            pub.addProperty("user_entry_count", entries(r.store, r.user, id));
            pub.addProperty("is_contest_full", ended || total >= c.get("max_entries").getAsInt() ? 1 : 0);
            pub.addProperty("is_contest_awarded", won == null ? 0 : 1);
            pub.addProperty("winner_userid", won == null ? 0 : won.get("userid").getAsInt());
            pub.addProperty("winner_campusid", won == null ? 0 : won.get("campusid").getAsInt());
            pub.addProperty("winner_campus_name", won == null ? "" : r.store.campus(won.get("campusid").getAsInt()).get("name").getAsString());
            pub.addProperty("winner_user_name", won == null ? "" : won.get("first_name").getAsString() + " " + won.get("last_name").getAsString());
            out.add(pub);
        }
        return out;
    }

    private static JsonObject enterContest(Req r) {
        JsonObject c = null;
        for (JsonObject x : r.store.seedList("contests", r.campusid())) if (x.get("contestid").getAsLong() == r.l("contestid")) c = x;
        if (c == null) throw new Fail("There was an error entering this contest.", "contest_not_found");
        if (ended(r.store, c)) throw new Fail("This contest has ended.", "contest_ended");
        String id = c.get("contestid").getAsString();
        if (totalEntries(r.store, id) >= c.get("max_entries").getAsInt())
            throw new Fail("This contest is full.", "contest_full");
        int cost = c.get("points_per_entry").getAsInt();
        if (r.user.get("points").getAsInt() < cost) throw new Fail("Sorry, you do not have enough points to enter this contest.", "not_enough_points");
        r.store.addPoints(r.user, -cost, "Contest entry: " + c.get("title").getAsString());
        state(r.user, "_entries").addProperty(id, entries(r.store, r.user, id) + 1);
        JsonObject out = field(Accounts.withUser(r, BackendServer.ok()), "contests", contests(r));
        out.addProperty("toast_message", "You're entered!");
        return out;
    }

    private static JsonArray rewards(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject w : r.store.seedList("rewards", r.campusid())) {
            JsonObject pub = Store.strip(w).getAsJsonObject();
            int n = 0;
            for (JsonElement p : r.user.getAsJsonArray("_rewards")) if (p.getAsJsonObject().get("rewardid").getAsInt() == w.get("rewardid").getAsInt()) n++;
            pub.addProperty("user_number_of_purchases", n);
            pub.addProperty("purchased_datetime", "");
            pub.addProperty("received_datetime", "");
            out.add(pub);
        }
        return out;
    }

    private static JsonObject purchaseReward(Req r) {
        JsonObject w = null;
        for (JsonObject x : r.store.seedList("rewards", r.campusid())) if (x.get("rewardid").getAsLong() == r.l("rewardid")) w = x;
        if (w == null) throw new Fail("This reward is no longer available.", "reward_not_found");
        int cost = w.get("points_required").getAsInt();
        if (r.user.get("points").getAsInt() < cost) throw new Fail("Sorry, you do not have enough points for this reward.", "not_enough_points");
        r.store.addPoints(r.user, -cost, "Reward: " + w.get("title").getAsString());
        JsonObject bought = Store.strip(w).getAsJsonObject();
        bought.addProperty("purchased_datetime", r.store.nowUtc());
        bought.addProperty("received_datetime", "");
        bought.addProperty("user_number_of_purchases", 1);
        r.user.getAsJsonArray("_rewards").add(bought);
        JsonObject out = field(Accounts.withUser(r, BackendServer.ok()), "rewards", rewards(r));
        out.add("rewards_purchased", Store.strip(r.user.getAsJsonArray("_rewards")));
        return out;
    }

    private static JsonArray punchCards(Req r) {
        JsonArray out = new JsonArray();
        JsonObject punches = state(r.user, "_punches");
        for (JsonObject card : r.store.seedList("punch_cards", r.campusid())) {
            String id = card.get("punchid").getAsString();
            out.add(Orders.punchCard(card, punches.has(id) ? punches.get(id).getAsInt() : 0));
        }
        return out;
    }

    private static JsonArray transactions(Req r) {
        JsonArray out = new JsonArray();
        JsonArray all = r.user.getAsJsonArray("_points_tx");
        for (int k = all.size() - 1; k >= 0; k--) out.add(all.get(k));
        return out;
    }

    // ---- payment methods ----

    static boolean hasMethod(JsonObject user, int method) {
        return method == 0 ? user.get("has_mealplancard").getAsInt() == 1 : (method == 1 || method == 2) && user.get("has_creditcard_" + method).getAsInt() == 1;
    }

    /** Saves a card in the first free slot of two; the first payment method becomes the default. */
    static void addCard(JsonObject user, String type, String last4) {
        int slot = user.get("has_creditcard_1").getAsInt() == 0 ? 1 : user.get("has_creditcard_2").getAsInt() == 0 ? 2 : 0;
        if (slot == 0) throw new Fail("You can save two cards. Remove one to add another.", "card_slots_full");
        boolean first = !hasMethod(user, 0) && !hasMethod(user, 1) && !hasMethod(user, 2);
        user.addProperty("has_creditcard_" + slot, 1);
        user.addProperty("creditcard_" + slot + "_type", type);
        user.addProperty("creditcard_" + slot + "_last4", last4);
        if (first) user.addProperty("payment_method_default", slot);
    }

    private static JsonObject removeMethod(Req r) {
        int method = r.i("payment_method");
        if (!hasMethod(r.user, method)) throw new Fail("This payment method is not linked.", "no_payment_method");
        if (method == 0) {
            if ("S".equalsIgnoreCase(r.user.get("registration_type").getAsString()))
                throw new Fail("Your campus card is how you sign in, so it cannot be unlinked.", "campus_card_locked");
            r.user.addProperty("has_mealplancard", 0);
            r.user.remove("_mealplan_cardid");
        } else {
            r.user.addProperty("has_creditcard_" + method, 0);
            r.user.addProperty("creditcard_" + method + "_type", "");
            r.user.addProperty("creditcard_" + method + "_last4", "");
        }
        if (r.user.get("payment_method_default").getAsInt() == method)
            for (int m : new int[] {0, 1, 2}) if (hasMethod(r.user, m)) {
                r.user.addProperty("payment_method_default", m);
                break;
            }
        return Accounts.withUser(r, BackendServer.ok());
    }

    /** The card processor's form for a campus (absolute URLs, so it also works when the app loads it as data). */
    static String cardForm(Store store, String token, int campusid, String error) {
        return html("Add Card", (error.isEmpty() ? "" : "<p id=\"error\">" + esc(error) + "</p>")
                + "<form method=\"get\" action=\"" + store.root + "api/card/submit\">" + hidden("login_token", token) + hidden("campusid", "" + campusid)
                + "<label>Card number <input name=\"number\" id=\"number\" inputmode=\"numeric\"></label><br>"
                + "<label>Expiry (MM/YY) <input name=\"expiry\" id=\"expiry\"></label><br>"
                + "<label>CVC <input name=\"cvc\" id=\"cvc\" inputmode=\"numeric\"></label><br>"
                + "<button type=\"submit\" id=\"submit\">Save Card</button></form>");
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int d = number.charAt(number.length() - 1 - k) - '0';
            if (k % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Checks the card form; the answer goes to the campus's processor's success or failure page the app watches for, carrying success and error_message. */
    private static String cardSubmit(Store store, JsonObject query) {
        JsonObject user = store.tokens.get(q(query, "login_token"));
        String number = q(query, "number").replaceAll("[\\s-]", ""), expiry = q(query, "expiry"), cvc = q(query, "cvc"), error = "";
        java.time.YearMonth now = java.time.YearMonth.from(store.now().atZone(java.time.ZoneOffset.UTC));
        if (user == null) error = "Your session has expired. Please log in again.";
        else if (!number.matches("\\d{13,19}") || !luhn(number)) error = "Please enter the entire card number.";
        else if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) error = "Please enter the month and year as it appears on your card. e.g. 09/19";
        else if (java.time.YearMonth.of(2000 + Integer.parseInt(expiry.substring(3)), Integer.parseInt(expiry.substring(0, 2))).isBefore(now)) error = "Expiry invalid.";
        else if (!cvc.matches("\\d{3,4}")) error = "CVC must be 3 or 4 digits.";
        if (error.isEmpty()) {
            try {
                addCard(user, number.substring(0, 6), number.substring(number.length() - 4));
            } catch (Fail f) {
                error = f.getMessage();
            }
        }
        String encoded = java.net.URLEncoder.encode(error, java.nio.charset.StandardCharsets.UTF_8);
        String[] end = cardEnds(store.campus(Integer.parseInt(q(query, "campusid"))).get("creditcard_processor").getAsString());
        return "redirect:" + store.root + "api/card/" + (error.isEmpty() ? end[0] : end[1] + "error_message=" + encoded);
    }

    /** Where each processor ends its form: the success page, and the start of the failure page's URL (its query open). */
    private static String[] cardEnds(String processor) {
        switch (processor.toLowerCase(Locale.ROOT)) {
            case "paymentexpress":
                return new String[] {"paymentexpresssuccess", "paymentexpressfailed?"};
            case "moneris":
                return new String[] {"moneriscallbacksuccess", "moneriscallbackfailed?"};
            case "freedompay":
                return new String[] {"freedompaycallback?status=a", "freedompaycallback?status=d&"};
            default:
                return new String[] {"touchnetpaymentgatewaysuccess", "touchnetpaymentgatewayfailed?"};
        }
    }

    /** The processor's last page: success 1 on a success page (FreedomPay: status=a), else 0 with the form's error; the app reads both fields. */
    private static String cardResult(String name, JsonObject query) {
        if (name.endsWith("success") || name.endsWith("freedompaycallback") && q(query, "status").equalsIgnoreCase("a"))
            return html("Card Securely Added", hidden("success", "1") + hidden("error_message", ""));
        return html("Card Not Added", "<p>" + esc(q(query, "error_message")) + "</p>" + hidden("success", "0") + hidden("error_message", q(query, "error_message")));
    }

    // ---- profile and more ----

    /** Takes a base64 JPEG or PNG ("photo"), serves it under /images/, and points picture_url at it. */
    private static JsonObject changePhoto(Req r) {
        byte[] bytes;
        try {
            String data = raw(r, "photo");
            bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail("The photo could not be read.", "photo_invalid");
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) throw new Fail("The photo could not be read.", "photo_invalid");
        String old = r.user.get("picture_url").getAsString();
        if (!old.isEmpty()) r.store.images.remove(old);
        String name = "user" + r.user.get("userid").getAsInt() + "-" + Store.randomHex(4) + (jpeg ? ".jpg" : ".png");
        r.store.images.put(name, bytes);
        r.user.addProperty("picture_url", name);
        return Accounts.withUser(r, BackendServer.ok());
    }

    /** A registration promo adds account credit once; another user's referral code links the two and pays the joining points. */
    private static JsonObject applyPromo(Req r) {
        String code = r.s("code").toUpperCase(Locale.ROOT);
        if (code.isEmpty()) throw new Fail("Enter a promo code or referral code.", "promo_empty");
        if (code.length() < 4) throw new Fail("Promo code must be at least 4 characters", "promo_short");
        for (JsonElement used : r.user.getAsJsonArray("_used_promos"))
            if (used.getAsString().equalsIgnoreCase(code)) throw new Fail("You have already used promo code " + code + ".", "promo_used");
        String message = null;
        for (JsonObject p : r.store.seedList("promo_codes", r.campusid()))
            if (p.get("kind").getAsString().equals("registration") && p.get("code").getAsString().equalsIgnoreCase(code)) {
                r.user.addProperty("balance", r.user.get("balance").getAsInt() + p.get("amount").getAsInt());
                message = p.get("description").getAsString();
            }
        if (message == null)
            for (JsonObject u : r.store.users.values())
                if (u != r.user && u.get("referral_code").getAsString().equalsIgnoreCase(code) && u.get("campusid").getAsInt() == r.campusid()) {
                    if (r.user.get("referredby_userid").getAsInt() != 0) throw new Fail("You have already used a referral code.", "referral_used");
                    r.user.addProperty("referredby_userid", u.get("userid").getAsInt());
                    u.addProperty("number_of_referrals", u.get("number_of_referrals").getAsInt() + 1);
                    int points = Store.intOf(r.store.campus(r.campusid()), "referral_points");
                    r.store.addPoints(r.user, points, "Joined with " + u.get("first_name").getAsString() + "'s code");
                    message = "Referral code applied: you earned " + points + " points.";
                }
        if (message == null) throw new Fail("Promo code " + code + " is not valid.", "promo_invalid");
        r.user.getAsJsonArray("_used_promos").add(code);
        JsonObject out = Accounts.withUser(r, BackendServer.ok());
        out.addProperty("promo_message", message);
        return out;
    }

    /** The inbox of the user's campus that is live now, with the user's opened state. */
    private static JsonArray messages(Req r) {
        JsonArray out = new JsonArray();
        String now = r.store.nowUtc();
        JsonObject opened = state(r.user, "_opened");
        for (JsonObject m : r.store.seedList("inbox_messages", r.campusid())) {
            if (m.get("start_datetime").getAsString().compareTo(now) > 0 || m.get("end_datetime").getAsString().compareTo(now) < 0) continue;
            JsonObject pub = Store.strip(m).getAsJsonObject();
            JsonObject times = opened.has(m.get("inboxid").getAsString()) ? opened.getAsJsonObject(m.get("inboxid").getAsString()) : null;
            pub.addProperty("userid", r.user.get("userid").getAsInt());
            pub.addProperty("is_opened", times == null ? 0 : 1);
            pub.addProperty("is_disabled", 0);
            pub.addProperty("all_users_start_datetime", m.get("start_datetime").getAsString());
            pub.addProperty("all_users_end_datetime", m.get("end_datetime").getAsString());
            pub.addProperty("opened_datetime", times == null ? "" : times.get("opened_datetime").getAsString());
            pub.addProperty("last_opened_datetime", times == null ? "" : times.get("last_opened_datetime").getAsString());
            out.add(pub);
        }
        return out;
    }

    static String q(JsonObject query, String key) {
        JsonElement e = query.get(key);
        return e == null ? "" : e.getAsString().trim();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String hidden(String id, String value) {
        return "<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\"" + esc(value) + "\">";
    }

    /** The web page at /api/{name}, /api_user/{name} (the SAML server) or /pages/{name} (query already decoded), "redirect:URL", or null. */
    static String page(Store store, String name, JsonObject query) {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "terms":
                return html("Terms of Use", "<p>Orders placed in the app are prepared by the campus dining locations and paid when placed.</p>");
            case "privacy":
                return html("Privacy Policy", "<p>We keep your name, email, phone number and order history to run your orders.</p>");
            case "rewards":
                return html("Rewards Rules", "<p>Points are earned on orders, challenges and ratings and can be spent on contests and rewards.</p>");
            case "hours":
                return html("Dining Hours", hoursTable(store, campusid(query)));
            case "sso/signup":
                return ssoForm(query, "");
            case "sso/login":
                return ssoLogin(store, query);
            case "sso/success":
                return ssoSuccess(store, query);
            case "mobileapp_login_validator.php":
                return html("Signing you in", "<p>One moment...</p>");
            case "reset":
                return reset(store, query);
            case "card/form":
                return cardForm(store, q(query, "login_token"), Integer.parseInt(q(query, "campusid")), "");
            case "card/submit":
                return cardSubmit(store, query);
            case "card/touchnetpaymentgatewaysuccess":
            case "card/touchnetpaymentgatewayfailed":
            case "card/paymentexpresssuccess":
            case "card/paymentexpressfailed":
            case "card/moneriscallbacksuccess":
            case "card/moneriscallbackfailed":
            case "card/freedompaycallback":
                return cardResult(name.toLowerCase(Locale.ROOT), query);
            default:
                return null;
        }
    }

    private static String hoursTable(Store store, int campusid) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : store.publicLocations(campusid)) {
            JsonObject p = e.getAsJsonObject();
            b.append("<li>").append(esc(p.get("name").getAsString())).append(": ").append(esc(p.get("app_takeout_status_display_text").getAsString())).append("</li>");
        }
        return b.append("</ul>").toString();
    }

    private static String ssoForm(JsonObject query, String error) {
        return html("Campus Sign In", (error.isEmpty() ? "" : "<p id=\"error\">" + esc(error) + "</p>")
                + "<form method=\"get\" action=\"login\">"
                + "<label>User ID <input name=\"username\" id=\"username\"></label><br>"
                + "<label>Password <input type=\"password\" name=\"password\" id=\"password\"></label><br>"
                + "<input type=\"hidden\" name=\"campusid\" value=\"" + esc(q(query, "campusid")) + "\">"
                + "<input type=\"hidden\" name=\"login_token\" value=\"" + esc(q(query, "login_token")) + "\">"
                + "<button type=\"submit\" id=\"submit\">Sign In</button></form>");
    }

    /** The page's campusid query value (0 when absent). */
    private static int campusid(JsonObject query) {
        return (int) Double.parseDouble(q(query, "campusid").isEmpty() ? "0" : q(query, "campusid"));
    }

    /** Checks the campus account; signed-in callers get the card linked at once. Provider "G" answers with a token URL. */
    private static String ssoLogin(Store store, JsonObject query) {
        int campusid = campusid(query);
        JsonObject account = store.campusAccount(campusid, "ldap", q(query, "username"), q(query, "password"));
        if (account == null) return ssoForm(query, "Your User ID or Password is incorrect.");
        String ticket = Store.randomHex(16);
        store.ssoTokens.put(ticket, account.get("cardid").getAsString());
        JsonObject campus = store.campus(campusid);
        if ("G".equalsIgnoreCase(campus.get("mealplan_provider").getAsString()))
            return "redirect:" + store.root + "api/mobileapp_login_validator.php?token=" + ticket;
        JsonObject user = store.tokens.get(q(query, "login_token"));
        if (user != null && user.get("campusid").getAsInt() == campusid) {
            user.addProperty("has_mealplancard", 1);
            user.addProperty("_mealplan_cardid", account.get("cardid").getAsString());
        }
        return "redirect:" + store.root + "api_user/sso/success?ticket=" + ticket + "&from_reg=" + (user == null ? "1" : "0");
    }

    private static String ssoSuccess(Store store, JsonObject query) {
        String cardid = store.ssoTokens.remove(q(query, "ticket"));
        JsonObject a = cardid == null ? null : store.campusAccount(cardid);
        if (a == null) return html("Sign In Expired", "<p>Please sign in again.</p>");
        StringBuilder b = new StringBuilder("<p>Signed in as " + esc(a.get("first_name").getAsString()) + ".</p>");
        for (String k : new String[] {"email", "cardid", "first_name", "last_name", "extra1", "extra2"}) b.append(hidden(k, a.get(k).getAsString()));
        b.append(hidden("from_reg", q(query, "from_reg")));
        return html("Success", b.toString());
    }

    private static String reset(Store store, JsonObject query) {
        JsonObject u = store.resetTokens.get(q(query, "token"));
        if (u == null) return html("Link Expired", "<p>This reset link is no longer valid.</p>");
        String password = q(query, "password");
        if (password.length() >= 8 && password.length() <= 20) {
            store.setPassword(u, password);
            store.resetTokens.remove(q(query, "token"));
            store.dropTokens(u);
            return html("Password Changed", "<p>Your password has been changed. You can now log in with it.</p>");
        }
        return html("Choose a New Password", (password.isEmpty() ? "" : "<p id=\"error\">Password must be between 8 and 20 characters.</p>")
                + "<form method=\"get\" action=\"reset\">" + hidden("token", q(query, "token"))
                + "<label>New password <input type=\"password\" name=\"password\"></label><button type=\"submit\">Save</button></form>");
    }
}
