// Stands in for the ordering backend's campus and account calls (campus lists, sign-up, sign-in, session, profile).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private Accounts() {
    }

    static void register(BackendServer s) {
        s.route("getcampuseswithbundlename", false, r -> campuses(r, "campuses", "_bundles"));
        s.route("getcampuseswithbundlenamesecondary", false, r -> campuses(r, "campuses_secondary", "_secondary_bundles"));
        s.route("changecampus", false, Accounts::changeCampus);
        s.route("getaffiliationswithcampus", false, r -> {
            JsonObject out = BackendServer.ok();
            out.add("affiliations", Store.strip(campus(r, r.i("campusid")).getAsJsonArray("_affiliations")));
            out.add("bundle", r.store.seed.get("bundle"));
            return out;
        });
        s.route("registerwithemail", false, Accounts::registerWithEmail);
        s.route("loginwithemailandpassword", false, Accounts::loginWithEmail);
        s.route("loginwithtoken", true, r -> session(r, r.user, r.token));
        s.route("getuser", true, r -> withUser(r, BackendServer.ok()));
        s.route("logout", true, r -> {
            r.store.tokens.remove(r.token);
            return BackendServer.ok();
        });
        s.route("resetpassword", false, Accounts::resetPassword);
        s.route("registerwithgoogle", false, Accounts::registerWithGoogle);
        s.route("registerwithcampussso", false, Accounts::registerWithCampusSso);
        s.route("ldaplogin", false, Accounts::ldapLogin);
        s.route("addmealplantoken", true, r -> {
            String cardid = r.store.ssoTokens.remove(r.s("token"));
            if (cardid == null) throw new Fail("Your campus card could not be linked. Please try again.", "token_invalid");
            return linkCard(r, r.store.campusAccount(cardid));
        });
        s.route("addmealplandirectauth", true, r -> {
            JsonObject a = r.store.campusAccount(r.campusid(), "card", r.s("username"), rawPassword(r));
            if (a == null) throw new Fail("The username or password is incorrect.", "wrong_credentials");
            return linkCard(r, a);
        });
        s.route("registerenterphonenumber", true, r -> {
            String phone = r.s("phone_number").replaceAll("[^0-9]", "");
            if (phone.isEmpty()) throw new Fail("Phone number is required.", "phone_empty");
            if (phone.length() != 10) throw new Fail("Phone number must be 10 digits", "phone_length");
            r.user.addProperty("phone_number", phone);
            r.user.addProperty("phone_verified", 1);
            return withUser(r, BackendServer.ok());
        });
        s.route("saveprogramofstudy", true, r -> {
            int id = r.i("program_study_id");
            boolean known = false;
            for (JsonElement p : campus(r, r.campusid()).getAsJsonArray("_programs_study"))
                known |= p.getAsJsonObject().get("program_study_id").getAsInt() == id;
            if (!known) throw new Fail("Please select a program.", "program_not_found");
            r.user.addProperty("program_study_id", id);
            return withUser(r, BackendServer.ok());
        });
        s.route("trackappevents", false, r -> {
            JsonElement events = r.body.get("events");
            if (events != null && events.isJsonArray())
                for (JsonElement e : events.getAsJsonArray()) {
                    JsonObject ev = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
                    if (!e.isJsonObject()) ev.add("event", e);
                    ev.addProperty("_userid", r.user == null ? 0 : r.user.get("userid").getAsInt());
                    r.store.events.add(ev);
                }
            return BackendServer.ok();
        });
    }

    static JsonObject campus(Req r, int campusid) {
        JsonObject c = r.store.campus(campusid);
        if (c == null) throw new Fail("Please select a campus.", "campus_not_found");
        return c;
    }

    /** The campuses offered to one app (bundle_name), sorted by name. */
    private static JsonObject campuses(Req r, String field, String list) {
        String bundle = r.s("bundle_name").isEmpty() ? r.s("app_bundle_name") : r.s("bundle_name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : r.store.campuses)
            for (JsonElement b : c.getAsJsonArray(list))
                if (b.getAsString().equalsIgnoreCase(bundle) && Store.intOf(c, "is_hidden") == 0) found.add(c);
        found.sort(Comparator.comparing(c -> c.get("name").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject c : found) out.add(r.store.publicCampus(c));
        JsonObject answer = BackendServer.ok();
        answer.add(field, out);
        answer.add("bundle", r.store.seed.get("bundle"));
        return answer;
    }

    private static JsonObject changeCampus(Req r) {
        JsonObject c = campus(r, r.i("campusid"));
        if (r.user != null) r.user.addProperty("campusid", c.get("campusid").getAsInt());
        JsonObject out = campusData(r, c);
        if (r.user != null) withUser(r, out);
        return out;
    }

    static JsonObject campusData(Req r, JsonObject c) {
        JsonObject out = BackendServer.ok();
        int id = c.get("campusid").getAsInt();
        out.add("campus", r.store.publicCampus(c));
        out.add("bundle", r.store.seed.get("bundle"));
        out.add("locations", r.store.publicLocations(id));
        out.add("cafeterias", r.store.publicCafeterias(id));
        out.add("programs_study", Store.strip(c.getAsJsonArray("_programs_study")));
        out.add("affiliations", Store.strip(c.getAsJsonArray("_affiliations")));
        return out;
    }

    static JsonObject withUser(Req r, JsonObject out) {
        out.add("user", r.store.publicUser(r.user, r.token));
        return out;
    }

    /** What a fresh sign-in carries: the user with a new or the current token, and the campus data. */
    static JsonObject session(Req r, JsonObject user, String token) {
        JsonObject c = r.store.campus(user.get("campusid").getAsInt());
        JsonObject out = campusData(r, c);
        out.add("user", r.store.publicUser(user, token));
        return out;
    }

    static void checkEmail(String email) {
        if (email.isEmpty()) throw new Fail("Email Address is empty", "email_empty");
        if (!EMAIL.matcher(email).matches()) throw new Fail("Email format is invalid.", "email_invalid");
    }

    private static JsonObject registerWithEmail(Req r) {
        String email = r.s("email"), password = rawPassword(r);
        checkEmail(email);
        if (password.isEmpty()) throw new Fail("Password is empty", "password_empty");
        if (r.s("first_name").isEmpty()) throw new Fail("First Name is empty", "first_name_empty");
        if (r.s("last_name").isEmpty()) throw new Fail("Last Name is empty", "last_name_empty");
        if (password.length() < 8 || password.length() > 20) throw new Fail("Password must be between 8 and 20 characters.", "password_length");
        if (r.store.userByEmail(email) != null)
            throw new Fail("An account with this email address already exists. Please log in instead.", "email_exists");
        JsonObject c = campus(r, r.i("campusid"));
        JsonObject u = r.store.newUser(c.get("campusid").getAsInt(), email, password, r.s("first_name"), r.s("last_name"), "E");
        deviceInfo(r, u);
        return session(r, u, r.store.issueToken(u));
    }

    private static JsonObject loginWithEmail(Req r) {
        String email = r.s("email"), password = rawPassword(r);
        checkEmail(email);
        if (password.isEmpty()) throw new Fail("Password is empty", "password_empty");
        JsonObject u = r.store.userByEmail(email);
        if (u == null || !r.store.passwordMatches(u, password))
            throw new Fail("The email address or password is incorrect.", "wrong_credentials");
        if (u.get("is_disabled").getAsInt() == 1) throw new Fail("Account Disabled. Please contact support.", "account_disabled");
        deviceInfo(r, u);
        JsonObject out = session(r, u, r.store.issueToken(u));
        out.addProperty("returning", 1);
        return out;
    }

    static String rawPassword(Req r) {
        return r.body.has("password") && !r.body.get("password").isJsonNull() ? r.body.get("password").getAsString() : "";
    }

    /** Mails a reset link when the address has an account; the answer is the same either way. */
    private static JsonObject resetPassword(Req r) {
        checkEmail(r.s("email"));
        JsonObject u = r.store.userByEmail(r.s("email"));
        if (u != null) {
            String token = Store.randomHex(16);
            r.store.resetTokens.put(token, u);
            r.store.mail(u.get("email").getAsString(), "Reset your password",
                    "Open " + r.store.root + "api/reset?token=" + token + " to choose a new password.");
        }
        return BackendServer.ok();
    }

    private static JsonObject registerWithGoogle(Req r) {
        String email = r.s("email"), googleId = r.s("google_id");
        checkEmail(email);
        if (googleId.isEmpty()) throw new Fail("Google sign-in failed. Please try again.", "google_id_empty");
        JsonObject u = r.store.userByEmail(email);
        boolean returning = u != null;
        if (u == null) {
            JsonObject c = campus(r, r.i("campusid"));
            u = r.store.newUser(c.get("campusid").getAsInt(), email, Store.randomHex(16), r.s("first_name"), r.s("last_name"), "G");
        } else if (u.has("_google_id") && !u.get("_google_id").getAsString().equals(googleId)) {
            throw new Fail("This Google account does not match the account for " + email + ".", "google_id_mismatch");
        }
        u.addProperty("_google_id", googleId);
        deviceInfo(r, u);
        JsonObject out = session(r, u, r.store.issueToken(u));
        out.addProperty("returning", returning ? 1 : 0);
        return out;
    }

    /** Signs up (or back in) with a campus account the SSO page or LDAP sign-in vouched for; the card comes linked. */
    private static JsonObject registerWithCampusSso(Req r) {
        JsonObject a = r.store.campusAccount(r.s("cardid"));
        if (a == null || a.get("campusid").getAsInt() != r.i("campusid"))
            throw new Fail("Your campus account could not be verified.", "campus_account_unknown");
        JsonObject u = null;
        for (JsonObject x : r.store.users.values())
            if (x.has("_mealplan_cardid") && x.get("_mealplan_cardid").getAsString().equals(r.s("cardid")) && "S".equals(x.get("registration_type").getAsString())) u = x;
        String email = r.s("email").isEmpty() ? a.get("email").getAsString() : r.s("email");
        if (u == null) u = r.store.userByEmail(email);
        boolean returning = u != null;
        if (u == null) {
            u = r.store.newUser(a.get("campusid").getAsInt(), email, Store.randomHex(16),
                    r.s("first_name").isEmpty() ? a.get("first_name").getAsString() : r.s("first_name"),
                    r.s("last_name").isEmpty() ? a.get("last_name").getAsString() : r.s("last_name"), "S");
        }
        u.addProperty("has_mealplancard", 1);
        u.addProperty("_mealplan_cardid", a.get("cardid").getAsString());
        deviceInfo(r, u);
        JsonObject out = session(r, u, r.store.issueToken(u));
        out.addProperty("returning", returning ? 1 : 0);
        return out;
    }

    /** Campus ID sign-in: from_reg "1" hands back the profile to register with, otherwise it links the card. */
    private static JsonObject ldapLogin(Req r) {
        if (r.s("username").length() < 2) throw new Fail("Please enter your User ID.", "username_empty");
        if (rawPassword(r).length() < 4) throw new Fail("Please enter your Password.", "password_empty");
        int campusid = r.i("campusid") != 0 ? r.i("campusid") : r.campusid();
        JsonObject a = r.store.campusAccount(campusid, "ldap", r.s("username"), rawPassword(r));
        if (a == null) throw new Fail("Your User ID or Password is incorrect.", "wrong_credentials");
        if (!r.s("from_reg").equals("1")) {
            if (r.user == null) throw new Fail("Your session has expired. Please log in again.", "INVALID_TOKEN");
            return linkCard(r, a);
        }
        JsonObject out = BackendServer.ok();
        for (String k : new String[] {"first_name", "last_name", "cardid", "email", "extra1", "extra2"}) out.add(k, a.get(k));
        return out;
    }

    static JsonObject linkCard(Req r, JsonObject account) {
        if (account.get("campusid").getAsInt() != r.user.get("campusid").getAsInt())
            throw new Fail("This campus card belongs to another campus.", "campus_mismatch");
        r.user.addProperty("has_mealplancard", 1);
        r.user.addProperty("_mealplan_cardid", account.get("cardid").getAsString());
        if (r.user.get("has_creditcard_1").getAsInt() == 0 && r.user.get("has_creditcard_2").getAsInt() == 0)
            r.user.addProperty("payment_method_default", 0);
        JsonObject out = withUser(r, BackendServer.ok());
        for (String k : new String[] {"first_name", "last_name", "cardid", "email", "extra1", "extra2"})
            if (account.has(k)) out.add(k, account.get(k));
        return out;
    }

    /** Keeps the device details every call carries on the account. */
    static void deviceInfo(Req r, JsonObject u) {
        for (String k : new String[] {"os_version", "app_version", "device_timezone", "device_name", "device_model", "carrier_name", "os_language"})
            if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
    }
}
