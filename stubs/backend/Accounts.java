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
        String email = r.s("email"), password = r.body.has("password") ? r.body.get("password").getAsString() : "";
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
        String email = r.s("email"), password = r.body.has("password") ? r.body.get("password").getAsString() : "";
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

    /** Keeps the device details every call carries on the account. */
    static void deviceInfo(Req r, JsonObject u) {
        for (String k : new String[] {"os_version", "app_version", "device_timezone", "device_name", "device_model", "carrier_name", "os_language"})
            if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
    }
}
