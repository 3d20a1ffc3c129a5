package garteto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed-in user as the server sends it (snake_case JSON names). Integer flags use 1 for on.
 * login_token is protected, so AppMediator.saveUserFile leaves it out of hangry_user.json; only
 * login_token_encrypted is written there.
 */
public class User {
    public int userid = 0;
    public int campusid = 0;
    public int admin_account = 0;
    public int is_disabled = 0;
    public String email = "";
    public int email_verified = 0;
    public String first_name = "";
    public String last_name = "";
    public String phone_number = "";
    public int phone_verified = 0;
    public String registration_type = "";
    public String picture_url = "";
    public String referral_code = "";
    public int referredby_userid = 0;
    public int registration_promoid = 0;
    public int number_of_referrals = 0;
    public int number_of_referrals_converted = 0;

    public int email_receipts = 0;
    public int opt_in_marketing = 0;
    public int opt_in_loyalty = 1;
    public int rated_app = 0;
    public int messages_opened = 0;

    public int balance = 0;
    public int payment_method_default = 0;
    public int has_mealplancard = 0;
    public int has_creditcard_1 = 0;
    public String creditcard_1_type = "";
    public String creditcard_1_last4 = "";
    public int has_creditcard_2 = 0;
    public String creditcard_2_type = "";
    public String creditcard_2_last4 = "";

    public int points = 0;
    public int points_base_per_order = 0;
    public int points_reorder_bonus = 0;
    public int points_consecutivedays_bonus = 0;
    public int points_rateorder_bonus = 0;
    public int points_open_message = 0;
    public int level_increase_points_base_per_order = 0;
    public int level_increase_points_reorder_bonus = 0;
    public int level_increase_points_consecutivedays_bonus = 0;
    public int level_increase_points_rateorder_bonus = 0;
    public int level_increase_points_open_message = 0;
    public int challenges_level = 0;
    public int challenges_level_progress = 0;
    public int challenges_level_target = 0;

    public String announcement_message = "";
    public String announcement_message_referral = "";

    public int number_of_orders = 0;
    public int pending_orders_count = 0;
    public long last_orderid = 0;
    public OrderInfo last_order = null;
    public OrderInfo last_order_placed = null;

    public String os_version = "";
    public String os_language = "";
    public String app_version = "";
    public String device_timezone = "";
    public String device_name = "";
    public String device_model = "";
    public String carrier_name = "";

    /**
     * Plain token as received from the server. Protected, so it never reaches the user file.
     */
    protected String login_token = "";
    /**
     * Base64 of a 12-byte IV followed by the AES-GCM ciphertext of login_token.
     */
    public String login_token_encrypted = "";

    /**
     * Never null, so AppMediator can call equalsIgnoreCase on it. "" means no token (or not
     * decrypted yet).
     */
    public String getLoginToken() {
        return login_token == null ? "" : login_token;
    }

    /**
     * Encrypts login_token into login_token_encrypted. Without a plain token (for example before
     * decryptLoginToken has run) the stored ciphertext is left as it is.
     */
    public void encryptLoginToken() {
        if (login_token == null || login_token.length() == 0) {
            return;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, tokenKey(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(login_token.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            login_token_encrypted = Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception ex) {
            Utilities.reportException(ex);
        }
    }

    /**
     * Restores login_token from login_token_encrypted. Returns false, with an empty token, when
     * nothing is stored or the ciphertext does not open with this install's key.
     */
    public boolean decryptLoginToken() {
        if (login_token_encrypted == null || login_token_encrypted.length() == 0) {
            login_token = "";
            return false;
        }
        try {
            byte[] in = Base64.decode(login_token_encrypted, Base64.NO_WRAP);
            if (in.length <= 12) {
                login_token = "";
                return false;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, tokenKey(), new GCMParameterSpec(128, Arrays.copyOfRange(in, 0, 12)));
            byte[] plain = cipher.doFinal(in, 12, in.length - 12);
            login_token = new String(plain, StandardCharsets.UTF_8);
            return login_token.length() > 0;
        } catch (Exception ex) {
            login_token = "";
            return false;
        }
    }

    /**
     * 256-bit key from SHA-256 of the install's push token (a UUID AppMediator creates once and
     * keeps in private storage across logouts) and the package name.
     */
    private static SecretKeySpec tokenKey() throws Exception {
        String seed = AppMediator.getInstance().getPushToken() + "|" + AppConfig.getAppBundleName();
        byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    /**
     * picture_url is a path below the image base URL. "" when the user has no picture.
     */
    public String getProfileImageUrl() {
        if (picture_url != null && !picture_url.equalsIgnoreCase("")) {
            return DefaultUrls.getImageBaseUrl() + picture_url;
        }
        return "";
    }

    public boolean isEmailVerified() {
        return email_verified == 1;
    }

    public boolean isPhoneVerified() {
        return phone_verified == 1;
    }

    public boolean isUserAdmin() {
        return admin_account == 1;
    }

    /**
     * True while last_order is a real order (orderid above 0) that was neither cancelled nor
     * refunded and was placed less than 12 hours ago. An order time that cannot be read counts as
     * recent.
     */
    public boolean hasCurrentOrder() {
        if (last_order == null || last_order.orderid <= 0) {
            return false;
        }
        if (last_order.iscancelled == 1 || last_order.isrefunded == 1) {
            return false;
        }
        Date placed = parseUtc(last_order.order_datetime);
        if (placed == null) {
            return true;
        }
        // No static constant here: saveUserFile's Gson drops the default static/transient
        // exclusion, so a static field would be written into the user file.
        long twelveHours = 12L * 60L * 60L * 1000L;
        return System.currentTimeMillis() - placed.getTime() < twelveHours;
    }

    /**
     * Ordinal of OrderStates.PickupOrderStatus for last_order. Picked up beats complete, and an
     * unfinished order that still needs a check-in reports os_4_checkin.
     */
    public int getCurrentTakeoutOrderStatus() {
        OrderInfo o = last_order;
        if (o == null) {
            return OrderStates.PickupOrderStatus.os_0_received.ordinal();
        }
        if (isSet(o.pickup_datetime)) {
            return OrderStates.PickupOrderStatus.os_3_pickedup.ordinal();
        }
        if (o.iscomplete == 1 || isSet(o.complete_datetime)) {
            return OrderStates.PickupOrderStatus.os_2_complete.ordinal();
        }
        if (o.requires_checkin == 1 && !isSet(o.checkin_datetime)) {
            return OrderStates.PickupOrderStatus.os_4_checkin.ordinal();
        }
        if (isSet(o.printed_datetime) || isSet(o.kitchen_datetime)) {
            return OrderStates.PickupOrderStatus.os_1_printed.ordinal();
        }
        return OrderStates.PickupOrderStatus.os_0_received.ordinal();
    }

    /**
     * Ordinal of OrderStates.DeliveryOrderStatus for last_order: delivered, out for delivery,
     * prepared but not yet out, printed, or received.
     */
    public int getCurrentDeliveryOrderStatus() {
        OrderInfo o = last_order;
        if (o == null) {
            return OrderStates.DeliveryOrderStatus.os_1_received.ordinal();
        }
        if (o.isdelivered == 1 || isSet(o.delivery_complete_datetime)) {
            return OrderStates.DeliveryOrderStatus.os_3_delivered.ordinal();
        }
        if (isSet(o.delivery_start_datetime)) {
            return OrderStates.DeliveryOrderStatus.os_2c_complete_delivery_in_progress.ordinal();
        }
        if (o.iscomplete == 1 || isSet(o.complete_datetime)) {
            return OrderStates.DeliveryOrderStatus.os_2b_complete_not_started_delivery.ordinal();
        }
        if (isSet(o.printed_datetime) || isSet(o.kitchen_datetime)) {
            return OrderStates.DeliveryOrderStatus.os_2a_printed.ordinal();
        }
        return OrderStates.DeliveryOrderStatus.os_1_received.ordinal();
    }

    private static boolean isSet(String datetime) {
        return datetime != null && datetime.length() > 0;
    }

    /**
     * Server datetimes are UTC "yyyy-MM-dd HH:mm:ss". Returns null for empty or unreadable text.
     */
    private static Date parseUtc(String datetime) {
        if (!isSet(datetime)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(datetime);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Copies every server field from newObject. The login token is taken only when newObject
     * carries one, so responses without a token keep the signed-in session.
     */
    public void updateWithNewObject(User newObject) {
        this.userid = newObject.userid;
        this.campusid = newObject.campusid;
        this.admin_account = newObject.admin_account;
        this.is_disabled = newObject.is_disabled;
        this.email = newObject.email;
        this.email_verified = newObject.email_verified;
        this.first_name = newObject.first_name;
        this.last_name = newObject.last_name;
        this.phone_number = newObject.phone_number;
        this.phone_verified = newObject.phone_verified;
        this.registration_type = newObject.registration_type;
        this.picture_url = newObject.picture_url;
        this.referral_code = newObject.referral_code;
        this.referredby_userid = newObject.referredby_userid;
        this.registration_promoid = newObject.registration_promoid;
        this.number_of_referrals = newObject.number_of_referrals;
        this.number_of_referrals_converted = newObject.number_of_referrals_converted;

        this.email_receipts = newObject.email_receipts;
        this.opt_in_marketing = newObject.opt_in_marketing;
        this.opt_in_loyalty = newObject.opt_in_loyalty;
        this.rated_app = newObject.rated_app;
        this.messages_opened = newObject.messages_opened;

        this.balance = newObject.balance;
        this.payment_method_default = newObject.payment_method_default;
        this.has_mealplancard = newObject.has_mealplancard;
        this.has_creditcard_1 = newObject.has_creditcard_1;
        this.creditcard_1_type = newObject.creditcard_1_type;
        this.creditcard_1_last4 = newObject.creditcard_1_last4;
        this.has_creditcard_2 = newObject.has_creditcard_2;
        this.creditcard_2_type = newObject.creditcard_2_type;
        this.creditcard_2_last4 = newObject.creditcard_2_last4;

        this.points = newObject.points;
        this.points_base_per_order = newObject.points_base_per_order;
        this.points_reorder_bonus = newObject.points_reorder_bonus;
        this.points_consecutivedays_bonus = newObject.points_consecutivedays_bonus;
        this.points_rateorder_bonus = newObject.points_rateorder_bonus;
        this.points_open_message = newObject.points_open_message;
        this.level_increase_points_base_per_order = newObject.level_increase_points_base_per_order;
        this.level_increase_points_reorder_bonus = newObject.level_increase_points_reorder_bonus;
        this.level_increase_points_consecutivedays_bonus = newObject.level_increase_points_consecutivedays_bonus;
        this.level_increase_points_rateorder_bonus = newObject.level_increase_points_rateorder_bonus;
        this.level_increase_points_open_message = newObject.level_increase_points_open_message;
        this.challenges_level = newObject.challenges_level;
        this.challenges_level_progress = newObject.challenges_level_progress;
        this.challenges_level_target = newObject.challenges_level_target;

        this.announcement_message = newObject.announcement_message;
        this.announcement_message_referral = newObject.announcement_message_referral;

        this.number_of_orders = newObject.number_of_orders;
        this.pending_orders_count = newObject.pending_orders_count;
        this.last_orderid = newObject.last_orderid;
        this.last_order = newObject.last_order;
        this.last_order_placed = newObject.last_order_placed;

        this.os_version = newObject.os_version;
        this.os_language = newObject.os_language;
        this.app_version = newObject.app_version;
        this.device_timezone = newObject.device_timezone;
        this.device_name = newObject.device_name;
        this.device_model = newObject.device_model;
        this.carrier_name = newObject.carrier_name;

        if (newObject.login_token != null && newObject.login_token.length() > 0) {
            this.login_token = newObject.login_token;
        }
    }
}
