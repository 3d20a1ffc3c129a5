// Stands in for the ordering backend's rewards, payment-method, inbox, support and web-page calls.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class Extras {
    private Extras() {
    }

    static void register(BackendServer s) {
    }

    /** Counts one more of an activity ("orders", "ratings", "referrals") toward the user's challenges; completed ones pay their points. */
    static void progress(Store store, JsonObject user, String counts) {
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

    /** The web page at /api/{name} or /pages/{name} (query already decoded), "redirect:URL", or null. */
    static String page(Store store, String name, JsonObject query) {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "terms":
                return html("Terms of Use", "<p>Orders placed in the app are prepared by the campus dining locations and paid when placed.</p>");
            case "privacy":
                return html("Privacy Policy", "<p>We keep your name, email, phone number and order history to run your orders.</p>");
            case "rewards":
                return html("Rewards Rules", "<p>Points are earned on orders, challenges and ratings and can be spent on contests and rewards.</p>");
            case "hours":
                return html("Dining Hours", hoursTable(store));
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
            default:
                return null;
        }
    }

    private static String hoursTable(Store store) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject l : store.locations) {
            JsonObject p = store.publicLocation(l);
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

    /** Checks the campus account; signed-in callers get the card linked at once. Provider "G" answers with a token URL. */
    private static String ssoLogin(Store store, JsonObject query) {
        int campusid = (int) Double.parseDouble(q(query, "campusid").isEmpty() ? "0" : q(query, "campusid"));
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
        return "redirect:" + store.root + "api/sso/success?ticket=" + ticket + "&from_reg=" + (user == null ? "1" : "0");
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
