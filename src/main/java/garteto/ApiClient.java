/*
 * Sends every server call through post(), which builds the URL from the action name, runs the HTTP
 * exchange on one background thread and hands the parsed answer back to the main looper. params()
 * fills the common session fields on the caller's thread; handle() turns the status into a
 * broadcast and, for OK answers, store() routes each non-null part of the AccountData into
 * AppMediator or CafeteriaLookup before the action's own broadcast goes out. Because one executor
 * serves all instances, requests and their answers are handled one at a time in the order they
 * were posted.
 */
package garteto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import singletons.MyApplication;

/**
 * The app's server calls. Each call posts its parameters as JSON to the backend
 * (DefaultUrls.getMainApiBaseUrl() + action) off the main thread. On the main thread the answer
 * (an AccountData envelope with "status") is handed to AppMediator and CafeteriaLookup, and the
 * local broadcast named after the action is sent, or "<action>_FAILED" with the server's
 * "message", "reason" and "status".
 */
public class ApiClient {

    /**
     * Sent as app_version in every request body by params().
     */
    public static final String APP_VERSION = "1.1.3";

    // the location client a LocationRequestOperation runs against
    public interface Callback {
    }

    /**
     * One thread for the whole process: calls from every ApiClient queue behind each other, and as
     * a daemon it doesn't hold the JVM open.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "api-client");
        t.setDaemon(true);
        return t;
    });
    /**
     * Bound to the main looper, so handle() and every broadcast it sends run on the UI thread
     * whichever thread called post().
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context context;

    /**
     * The application context is kept, so a client created from an Activity doesn't hold on to
     * that Activity; a null context falls back to MyApplication's.
     */
    public ApiClient(Context context) {
        this.context = context != null ? context.getApplicationContext() : MyApplication.getAppContext();
    }

    /**
     * False when the connectivity service or an active network is missing; it only reports
     * connection state and doesn't test reaching the server.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- campus, session and account

    public void getCampusesWithBundleName(String bundleName) {
        post("getcampuseswithbundlename", params("bundle_name", bundleName));
    }

    public void getCampusesWithBundleNameSecondary(String bundleName) {
        post("getcampuseswithbundlenamesecondary", params("bundle_name", bundleName));
    }

    public void changeCampus(int campusid) {
        post("changecampus", params("campusid", campusid));
    }

    public void getAffiliationsWithCampus(int campusid) {
        post("getaffiliationswithcampus", params("campusid", campusid));
    }

    public void loginWithToken(boolean refreshAll) {
        // The flag goes over the wire as 1 or 0, not as a JSON boolean.
        post("loginwithtoken", params("refresh_all", refreshAll ? 1 : 0));
    }

    public void getUser() {
        post("getuser", params());
    }

    public void logout() {
        post("logout", params());
    }

    /**
     * Sends the whole shared pending list as one batch; Gson leaves out each event's transient
     * startMillis, so only the public fields are sent.
     */
    public void trackAppEvents() {
        List<AnalyticsTracker> events = AppMediator.pendingEvents;
        JsonObject p = params();
        p.add("events", new Gson().toJsonTree(events));
        post("trackappevents", p);
    }

    // ---- locations and menus

    public void getCampusLocations() {
        post("getcampuslocations", params());
    }

    public void refreshLocations() {
        getCampusLocations();
    }

    public void refresh() {
        getCampusLocations();
    }

    public void refreshLocation(Location2 location) {
        post("getlocation", params("locationid", location.locationid));
    }

    public void getMenuWithDefaultPayment(Location2 location) {
        // The tender id comes from AppMediator for this location id; the request is then the same
        // as a direct getMenu.
        getMenu(location, AppMediator.getInstance().resolveTenderCtId(location.locationid));
    }

    public void downloadMenu(Location2 location) {
        getMenuWithDefaultPayment(location);
    }

    public void getMenu(Location2 location, int tenderCtId) {
        // retrieval_type is read from AppMediator when this method runs, not when the worker sends
        // the request.
        JsonObject p = params("locationid", location.locationid, "ct_id", tenderCtId,
                "retrieval_type", AppMediator.getInstance().getRetrievalType());
        // Without a cart the server gets no target date or time; with one, store() later compares
        // the answer's target_date with the one sent here.
        if (location.cart != null) {
            p.addProperty("target_date", location.cart.getTargetDate());
            p.addProperty("target_time", location.cart.getTargetTime());
        }
        post("getmenu", p);
    }

    // ---- register and sign in

    public void registerWithEmail(String email, String password, String firstName, String lastName, int campusid) {
        post("registerwithemail", params("email", email, "password", password, "first_name", firstName,
                "last_name", lastName, "campusid", campusid));
    }

    public void loginWithEmailAndPassword(String email, String password) {
        post("loginwithemailandpassword", params("email", email, "password", password));
    }

    public void resetPassword(String email) {
        post("resetpassword", params("email", email));
    }

    public void registerWithGoogle(String givenName, String email, String socialId, String familyName, String picture, int campusid) {
        post("registerwithgoogle", params("first_name", givenName, "email", email, "google_id", socialId,
                "last_name", familyName, "campusid", campusid));
    }

    public void registerWithCampusSso(String email, String cardid, String firstName, String lastName, int campusid, String extra1, String extra2) {
        post("registerwithcampussso", params("email", email, "cardid", cardid, "first_name", firstName,
                "last_name", lastName, "campusid", campusid, "extra1", extra1, "extra2", extra2));
    }

    public void loginWithLdap(int accountIndex, String username, String password, int campusid, String fromReg) {
        post("ldaplogin", params("account_type", accountIndex, "username", username, "password", password,
                "campusid", campusid, "from_reg", fromReg));
    }

    public void addMealPlanToken(String token) {
        post("addmealplantoken", params("token", token));
    }

    public void addMealPlanDirectAuth(String username, String password) {
        post("addmealplandirectauth", params("username", username, "password", password));
    }

    public void registerEnterPhoneNumber(String phoneNumber) {
        post("registerenterphonenumber", params("phone_number", phoneNumber));
    }

    public void saveProgramOfStudy(int programStudyId) {
        post("saveprogramofstudy", params("program_study_id", programStudyId));
    }

    // ---- profile

    public void changeName(String firstName, String lastName) {
        post("changename", params("first_name", firstName, "last_name", lastName));
    }

    public void changePassword(String currentPassword, String newPassword) {
        post("changepassword", params("current_password", currentPassword, "new_password", newPassword));
    }

    public void changeEmailReceipts(int value) {
        post("changeemailreceipts", params("email_receipts", value));
    }

    public void changeMarketingOptIn(int value) {
        post("changemarketingoptin", params("opt_in_marketing", value));
    }

    public void changeLoyaltyOptIn(int value) {
        post("changeloyaltyoptin", params("opt_in_loyalty", value));
    }

    public void changePhoto(Bitmap bitmap, Context context) {
        post("changephoto", params("photo", encodeImage(bitmap)));
    }

    public void logoutAndDelete() {
        post("deleteaccount", params());
    }

    // ---- orders

    public void calculateCart(Location2 location) {
        post("calculatecart", cartParams(location));
    }

    /** The body of the cart calls: the fields of Location2.getJSONForCart() beside the session's. */
    private JsonObject cartParams(Location2 location) {
        // Session fields are added first, so any same-named key in the cart JSON replaces them
        // because JsonObject.add overwrites; e.g. a cart "locationid" wins over
        // location.locationid.
        JsonObject p = params("locationid", location.locationid);
        for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(location.getJSONForCart()).getAsJsonObject().entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        return p;
    }

    public void validatePromoCode(String code, Location2 location, int subtotal) {
        post("validatepromocodeonetime", params("code", code, "locationid", location.locationid, "subtotal", subtotal));
    }

    public void submitOrder(Location2 location) {
        post("processorder", cartParams(location));
    }

    public void checkInOrder(long orderid, String message) {
        post("checkinorder", params("orderid", orderid, "message", message));
    }

    public void fetchPendingOrders() {
        post("getpendingorders", params());
    }

    public void cancelPendingOrder(long orderid) {
        post("cancelpendingorder", params("orderid", orderid));
    }

    public void getPastOrders() {
        post("getpastorders", params());
    }

    public void emailOrderReceipt(long orderid) {
        post("emailorderreceipt", params("orderid", orderid));
    }

    public void rateOrder(long orderid, int serviceRating, int foodRating, String serviceComment, String foodComment) {
        post("rateorder", params("orderid", orderid, "rating_service", serviceRating, "rating_food", foodRating,
                "rating_service_comment", serviceComment, "rating_food_comment", foodComment));
    }

    public void rateApp() {
        post("rateapp", params());
    }

    // ---- rewards

    public void getLoyaltyData() {
        post("getloyaltydata", params());
    }

    public void getChallenges() {
        post("getchallenges", params());
    }

    public void getContests() {
        post("getcontests", params());
    }

    public void submitContestEntry(int contestid) {
        post("submitcontestentry", params("contestid", contestid));
    }

    public void getPointsTransactions() {
        post("getpointstransactions", params());
    }

    public void purchaseReward(int rewardid) {
        post("purchasereward", params("rewardid", rewardid));
    }

    // ---- payment methods

    public void getPaymentKeys() {
        post("getpaymentkeys", params());
    }

    public void addCreditCard(String token, String last4, String type) {
        post("addcreditcard", params("card_token", token, "last4", last4, "card_type", type));
    }

    public void addCreditCardGetUrl() {
        post("addcreditcardgeturl", params());
    }

    public void changeDefaultPaymentMethod(int method) {
        post("changedefaultpaymentmethod", params("payment_method_default", method));
    }

    public void removePaymentMethod(int cardId) {
        post("removepaymentmethod", params("payment_method", cardId));
    }

    // ---- more

    public void applyPromoRegistration(String code) {
        post("applypromoregistration", params("code", code));
    }

    public void getFaqs() {
        post("getfaqs", params());
    }

    public void getInboxMessages() {
        post("getinboxmessages", params());
    }

    public void openInboxMessage(long inboxid) {
        post("openinboxmessage", params("inboxid", inboxid));
    }

    public void getPushMessages() {
        post("getpushmessages", params());
    }

    // ---- transport

    /**
     * Builds the request body: the given name/value pairs plus what every call carries. Read now,
     * on the caller's thread, so a call followed by clearAllData still sends the token.
     */
    public JsonObject params(Object... pairs) {
        JsonObject p = new JsonObject();
        AppMediator mediator = AppMediator.getInstance();
        User user = mediator.getUser();
        if (user != null) {
            // With no user the body has no login_token, which store() later uses to tell signed-in
            // calls apart.
            p.addProperty("login_token", user.getLoginToken());
        }
        Campus campus = mediator.getCampus();
        if (campus != null) {
            p.addProperty("campusid", campus.campusid);
        }
        // The explicit pairs below are added after these, so a call's own campusid or bundle_name
        // (changeCampus, getCampusesWithBundleName) replaces the session value.
        p.addProperty("bundle_name", context.getPackageName());
        p.addProperty("app_version", APP_VERSION);
        p.addProperty("os_type", "1");
        // Pairs are read as name, value; an odd trailing name with no value is dropped, a null
        // value leaves its name out, and a name that isn't a String makes the cast throw.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // JsonElements are nested as they are, Numbers keep their numeric type (a long orderid
            // stays a number), and anything else, such as a Boolean, is sent as its toString().
            if (value instanceof JsonElement) {
                p.add((String) pairs[i], (JsonElement) value);
            } else if (value instanceof Number) {
                p.addProperty((String) pairs[i], (Number) value);
            } else if (value != null) {
                p.addProperty((String) pairs[i], value.toString());
            }
        }
        return p;
    }

    /**
     * JPEG at quality 90, then Base64 with NO_WRAP so the string has no line breaks inside the
     * JSON value.
     */
    public static String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public void post(final String action, final JsonObject body) {
        // The URL is fixed here on the caller's thread, but body is serialized later on the
        // worker, so changes made to body after this call can still be sent.
        final String url = DefaultUrls.getMainApiBaseUrl() + action;
        executor.execute(() -> {
            JsonObject answer;
            // Any exception, from the connection, a null error stream or a reply that isn't a JSON
            // object, becomes a synthetic ERROR answer, so handle() always runs and callers get
            // <action>_FAILED with the fixed message and an empty reason.
            try {
                answer = JsonParser.parseString(send(url, body.toString())).getAsJsonObject();
            } catch (Exception e) {
                Utilities.logError("api " + action + " failed: " + e);
                answer = new JsonObject();
                answer.addProperty("status", "ERROR");
                answer.addProperty("message", "Unable to reach the server. Please try again.");
            }
            // Copied into a final local so the main-thread lambda can capture it.
            final JsonObject result = answer;
            mainHandler.post(() -> handle(action, body, result));
        });
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Up to 15 s to connect and 30 s per read before the call fails into the ERROR path in
        // post().
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // A status of 400 or more reads the error stream, so a server's JSON error body still
        // reaches handle() instead of getInputStream throwing.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            // Runs after try-with-resources has closed the stream, and also when reading throws.
            connection.disconnect();
        }
    }

    private void broadcast(Intent intent) {
        // Local broadcasts stay inside this app's process; receivers must register with
        // LocalBroadcastManager to get them.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Runs on the main thread: stores each part of the answer, then tells the callers.
     */
    public void handle(String action, JsonObject request, JsonObject answer) {
        // A missing status counts as OK, and the comparisons ignore case, so "ok" also succeeds.
        String status = answer.has("status") ? answer.get("status").getAsString() : "OK";
        // An expired session stops here: nothing is stored and neither the action nor its _FAILED
        // broadcast is sent, only notification_invalid_token.
        if (status.equalsIgnoreCase("INVALID_TOKEN")) {
            broadcast(new Intent("notification_invalid_token"));
            return;
        }
        if (!status.equalsIgnoreCase("OK")) {
            // E.g. a getmenu answer with status "CLOSED" sends getmenu_FAILED carrying status
            // CLOSED plus message and reason as given, each "" when absent or null.
            Intent failed = new Intent(action + "_FAILED");
            failed.putExtra("message", string(answer, "message"));
            failed.putExtra("reason", string(answer, "reason"));
            failed.putExtra("status", status);
            broadcast(failed);
            return;
        }
        // Parts are stored before the action broadcast below, so receivers of that broadcast
        // already find the new data in AppMediator and CafeteriaLookup.
        AccountData data = new Gson().fromJson(answer, AccountData.class);
        store(action, request, data);

        // a sign-up call that finds the account already there answers as a returning user, not as a new account
        Intent done = new Intent(data.returning == 1 && action.startsWith("register") ? "notification_returning_user" : action);
        if (data.promo_message != null) {
            done.putExtra("promo_message", data.promo_message);
        }
        broadcast(done);
        // Toasts go out after the action broadcast; null or empty messages send none.
        if (data.error_message != null && data.error_message.length() > 0) {
            Intent toast = new Intent("notification_show_errortoast");
            toast.putExtra("message", data.error_message);
            broadcast(toast);
        }
        if (data.toast_message != null && data.toast_message.length() > 0) {
            Intent toast = new Intent("notification_show_successtoast");
            toast.putExtra("message", data.toast_message);
            broadcast(toast);
        }
    }

    private static String string(JsonObject o, String name) {
        // Absent and JSON-null fields give "", so the intent extras are never null.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /**
     * Hands each part present in the answer to its sink, which saves it and sends its own
     * notification_mediator_* broadcast.
     */
    public void store(String action, JsonObject request, AccountData data) {
        // Each part is applied only when non-null, so a field left out of the answer keeps its
        // stored value; the order runs from campuses and bundle settings through user, locations,
        // menus and cart, then orders, rewards and payment data.
        AppMediator mediator = AppMediator.getInstance();
        if (data.campuses != null) {
            mediator.setCampuses(data.campuses);
        }
        if (data.campuses_secondary != null) {
            mediator.setAllCampuses(data.campuses_secondary);
        }
        if (data.affiliations != null) {
            mediator.setAffiliations(data.affiliations);
        }
        if (data.bundle != null) {
            CafeteriaLookup.saveSettings(data.bundle);
        }
        if (data.campus != null) {
            CafeteriaLookup.updateCampus(data.campus);
        }
        // an answer to a signed-in call that arrives after the user signed out doesn't bring the user back
        if (data.user != null && (mediator.getUser() != null || !request.has("login_token"))) {
            // E.g. a getuser sent with a token but answered after logout cleared the user is
            // ignored, while a login call sent with no token still sets the user.
            CafeteriaLookup.updateUser(data.user);
        }
        // Locations and cafeterias are updated only together; one arriving without the other is
        // ignored.
        if (data.locations != null && data.cafeterias != null) {
            CafeteriaLookup.updateLocationsAndCafeterias(data.locations, data.cafeterias);
        }
        if (data.location != null) {
            mediator.updateLocation(data.location);
        }
        if (data.menu_time_slots != null) {
            // locationid, asap_min and asap_max come from the top level of the answer, not from
            // the slots.
            mediator.setMenuTimeSlots(data.menu_time_slots, data.locationid, data.asap_min, data.asap_max);
        }
        if (data.menu_date_slots != null) {
            mediator.setMenuDateSlots(data.menu_date_slots, data.locationid);
        }
        if (data.menu != null) {
            // The menu is filed under the answer's top-level locationid.
            CafeteriaLookup.updateMenu(data.menu, data.locationid, true);
        }
        if (data.menus != null) {
            CafeteriaLookup.updateMenus(data.menus);
        }
        if (data.cart != null) {
            CafeteriaLookup.mergeCart(data.cart, data.locationid);
        }
        // The flag is compared as the string "1"; a missing flag or missing time sends nothing.
        if ("1".equals(data.target_time_changed) && data.target_time != null) {
            Intent time = new Intent("notification_server_updated_outdated_target_time");
            time.putExtra("target_time_server", data.target_time);
            broadcast(time);
        }
        // Only requests whose body carried a target_date, such as getmenu with a cart, are
        // checked; an answer repeating the date that was sent is not reported.
        if (data.target_date != null && request.has("target_date")
                && !data.target_date.equals(request.get("target_date").getAsString())) {
            Intent date = new Intent("notification_server_updated_outdated_target_date");
            date.putExtra("target_date_server", data.target_date);
            broadcast(date);
        }
        // The profile fields sit at the top level of the answer, so the whole AccountData is
        // handed over when either the first name or the card id is present.
        if (data.first_name != null || data.cardid != null) {
            mediator.setUserProfile(data);
        }
        if (data.orders != null) {
            CafeteriaLookup.broadcastPastOrdersUpdated(data.orders);
        }
        if (data.pending_orders != null) {
            CafeteriaLookup.broadcastPendingOrdersUpdated(data.pending_orders);
        }
        if (data.challenges != null) {
            mediator.setChallenges(data.challenges);
        }
        if (data.contests != null) {
            mediator.setContests(data.contests);
        }
        if (data.rewards != null) {
            mediator.setRewards(data.rewards);
        }
        if (data.rewards_purchased != null) {
            mediator.setRewardsRedeemed(data.rewards_purchased);
        }
        if (data.punch_cards != null) {
            mediator.setPunchCards(data.punch_cards);
        }
        if (data.points_transactions != null) {
            mediator.setPointsTransactions(data.points_transactions);
        }
        if (data.messages != null) {
            mediator.setMessages(data.messages);
        }
        if (data.push_messages != null) {
            mediator.setPromos(data.push_messages);
        }
        if (data.faq_sections != null) {
            mediator.setSections(data.faq_sections);
        }
        if (data.programs_study != null) {
            mediator.setProgramsOfStudy(data.programs_study);
        }
        // AppMediator keeps the card form's address in paymentUrl and the Stripe key in stripePublicKey
        if (data.payment_url != null) {
            mediator.setPaymentUrl(data.payment_url);
        }
        if (data.stripe_public_key != null) {
            mediator.setStripePublicKey(data.stripe_public_key);
        }
        // Upload success is told by the action name rather than by any part of the answer.
        if (action.equals("changephoto")) {
            broadcast(new Intent("notification_image_upload_success"));
        }
        // Server time is applied last, after every other part of this answer.
        if (data.current_datetime != null) {
            CafeteriaLookup.setSystemTime(data.current_datetime);
        }
    }
}
