/*
 * Receives push tokens and messages and links tokens to the signed-in user on a notification hub.
 * On the token path, registerWithNotificationHubs checks Play Services, then requestToken and
 * fetchFcmToken fetch the token asynchronously. The token is stored in AppSession.fcmToken and
 * passed to registerToken. registerToken registers it with a per-user tag and caches the result in
 * the "PrefFCMTokens" preferences. onNewToken follows the same path. On the message path,
 * onMessageReceived hands the data map to showNotification. That method shows any in-app text as a
 * toast, posts a system notification that opens HomeActivity, and refreshes data through ApiClient
 * according to the "command" value.
 */
package singletons;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.touchnet.orderahead.R;

import java.util.Map;
import java.util.Objects;
import java.util.Random;

import menu.quor.home.HomeActivity;

import garteto.ApiClient;
import garteto.AppSession;
import garteto.DefaultUrls;
import garteto.NotificationHelper;
import garteto.NotificationHubClient;
import garteto.PlayServicesAvailability;
import garteto.PushMessage;
import garteto.Utilities;

public class MyInstanceIDService extends FirebaseMessagingService {

    /**
     * Shown as the visible name of the "Mobile_Order" channel on API 26 and above.
     */
    public String channelName = "Mobile Order";
    public String channelDescription = "";

    public Context context;
    public NotificationManager notificationManager;
    /**
     * Stays null until the first notification on API 26 or later; after that the same service
     * object reuses it instead of recreating the channel.
     */
    public NotificationChannel channel;

    /**
     * Reads the token from AppSession.fcmToken, which fetchFcmToken and onNewToken fill.
     * Does nothing without a token or a signed-in user. The tag has the form "user_<userid>", for
     * example "user_42". All exceptions end the call silently.
     */
    public static void registerToken(Context context) {

        // The client is built before the token and user checks, so it is created even when the
        // method returns early.
        NotificationHubClient regManager = new NotificationHubClient(DefaultUrls.getStorageAccount(), DefaultUrls.getNotificationConnectionString(), context);
        String token = AppSession.getInstance().fcmToken;

        if (token == null || token.length() == 0 || AppSession.getInstance().getUser() == null) {
            return;
        }

        String registrationId = null;
        // Holds the last successful registration: "registrationID", "FCMtoken" and "FCMuserid".
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);

        try {
            String tag = "user_" + AppSession.getInstance().getUser().userid;

            String regID = sharedPreferences.getString("FCMtoken", "");
            String notificationHubsRegID = sharedPreferences.getString("registrationID", "");
            String userid = sharedPreferences.getString("FCMuserid", "");

            // Returns here only when this token is already registered for this user.
            if (regID.equals(token) && userid.equals("" + AppSession.getInstance().getUser().userid) && notificationHubsRegID.length() != 0) {
                // For example, a stored FCMtoken equal to the current token, a stored FCMuserid of
                // "42" for user 42, and a non-empty registrationID skip the hub call. A new token,
                // a different user or a missing id registers again.
                return;
            }

            try {
                registrationId = regManager.register(token, tag).getRegistrationId();
            } catch (Exception e) {
                // A failed registration stores nothing, so a later call tries again.
                Log.e("MyInstanceIDService", "Notification hub registration failed", e);
            }
            if (registrationId != null) {
                // The three values are written only after a registration id is returned, so the
                // cached token and user always come from the same successful call.
                sharedPreferences.edit().putString("registrationID", registrationId).apply();
                sharedPreferences.edit().putString("FCMtoken", token).apply();
                sharedPreferences.edit().putString("FCMuserid", "" + AppSession.getInstance().getUser().userid).apply();
                sharedPreferences.edit().apply();
            }
        } catch (Exception e) {

        }
    }

    public static boolean checkPlayServices(Activity context) {
        PlayServicesAvailability googleApiAvailability = PlayServicesAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // 0 means Play Services are available
        if (resultCode != 0) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // The dialog lets the user try to resolve the problem. The method still returns
                // false, so registerWithNotificationHubs skips the token request this time.
                googleApiAvailability.getErrorDialog(context, resultCode, 9000)
                        .show();
            } else {
                String message = "This device is not supported by Google Play Services.";
                Utilities.showErrorToast(message);
                Log.i("MyInstanceIDService", message);
            }
            return false;
        }
        return true;
    }

    public static void requestToken(Activity context) {

        fetchFcmToken(context);
    }

    public static void fetchFcmToken(Activity context) {
        // The token arrives later on the listener. A failed task is only logged, and nothing here
        // retries it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Utilities.logDebug("Failed to get Firebase messaging token");
                        return;
                    }

                    // Get new FCM registration token
                    if (task.getResult() != null) {
                        String token = Objects.requireNonNull(task.getResult());
                        AppSession.getInstance().fcmToken = token;
                        // Passes the application context rather than the activity to registration.
                        registerToken(context.getApplicationContext());

                    }
                }
        );
    }

    public static void registerWithNotificationHubs(Activity context) {
        Log.i("MyInstanceIDService", " Registering with Notification Hubs");
        if (checkPlayServices(context)) {
            requestToken(context);
            // Reached only when Play Services are available.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }

    @Override
    public void onMessageReceived(PushMessage message) {
        super.onMessageReceived(message);
        showNotification(message.getData());
    }
    
    /**
     * Lets showNotification compare every payload field with equalsIgnoreCase without null checks.
     */
    public final String nullToEmpty(String val) {
        if (val == null) {
            return "";
        }
        return val;
    }

    public void showNotification(Map<String,String> data) {

        // Overwritten on every message. notificationManager is reassigned the same way below.
        context = getApplicationContext();
        try {
            String message = nullToEmpty(data.get("message"));
            String title = nullToEmpty(data.get("title"));
            String inappmessage = nullToEmpty(data.get("in-app"));
            String sorderId = nullToEmpty(data.get("orderid"));
            String command = nullToEmpty(data.get("command"));
            String sInboxId = nullToEmpty(data.get("inboxid"));
            String error = nullToEmpty(data.get("error"));

            // A missing order or inbox id becomes "0", which the grouping, notification id and
            // refresh steps below read as "none".
            if (sorderId.equalsIgnoreCase("")) {
                sorderId = "0";
            }
            if (sInboxId.equalsIgnoreCase("")) {
                sInboxId = "0";
            }

            Utilities.logDebug("message = " + message);
            Utilities.logDebug("title = " + title);
            Utilities.logDebug("in-app = " + inappmessage);
            Utilities.logDebug("orderid = " + sorderId);
            Utilities.logDebug("command = " + command);
            Utilities.logDebug("inboxid = " + sInboxId);
            Utilities.logDebug("error = " + error);

            boolean isError = false;

            // Any non-empty "error" value turns the in-app toast into an error toast instead of a
            // success toast.
            if (error != null && error.length() > 0) {
                isError = true;
            }

            if (!inappmessage.equalsIgnoreCase("")) {
                final boolean finalIsError = isError;
                final String finalInappmessage = inappmessage;
                // Toasts are posted to the main thread's looper, since this method runs from
                // onMessageReceived on the service's own thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalIsError) {
                            Utilities.showSuccessToast(finalInappmessage);
                        } else {
                            Utilities.showErrorToast(finalInappmessage);
                        }
                    }
                });
            }

            Intent launchIntent = new Intent(context, HomeActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels are required from API 26 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(channel == null){
                    channel = new NotificationChannel("Mobile_Order", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(channelDescription);
                    channel.enableVibration(false);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            // Request code 0 with FLAG_ONE_SHOT means the pending intent can be fired once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationHelper.Builder notificationBuilder = new NotificationHelper.Builder(context, "Mobile_Order")
                .setSmallIcon(R.mipmap.icon_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                    .setContentTitle(title)
                    .setStyle(new NotificationHelper.TextStyle()
                    .bigText(message))
                    .setSound(alarmSound)
                    .setContentText(message);

            // Order notifications are grouped by their order id string, challenge messages share
            // the fixed group "99999000", and all others get no group.
            if (!sorderId.equalsIgnoreCase("0")) {
                notificationBuilder.setGroup(sorderId);
            } else if (command.equalsIgnoreCase("challenge")) {
                notificationBuilder.setGroup(99999000+"");
            }

            notificationBuilder.setContentIntent(contentIntent);

            // A non-numeric order id such as "A12" yields 0.
            int notifyId = parseIdOrZero(sorderId);

            // nextInt(900000001) gives 0 to 900000000, so the id falls between 100000000 and
            // 1000000000 inclusive.
            int inboxId = new Random().nextInt((1000000000 - 100000000) + 1) + 100000000;

            // An empty message posts no notification, but the data refresh below still runs.
            // Reusing the order id as the notification id means a second push for order "57"
            // replaces the first; challenges all replace 99999000; other pushes get random ids and
            // stack.
            if (!message.equalsIgnoreCase("")) {
                if (!sorderId.equalsIgnoreCase("0")) {
                    notificationManager.notify(notifyId, notificationBuilder.build());
                } else if (command.equalsIgnoreCase("challenge")) {
                    notificationManager.notify(99999000, notificationBuilder.build());
                } else {
                    notificationManager.notify(inboxId, notificationBuilder.build());
                }
            }

            final String inboxMessageId = sInboxId;
            // The refresh is posted to the main looper, and the first matching branch wins. For
            // example, command "complete" with inboxid "12" refreshes the user, not the inbox; an
            // empty command with inboxid "12" loads inbox messages.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (command.equalsIgnoreCase("challenge")) {
                        ApiClient client = new ApiClient(null);
                        client.getChallenges();
                    } else if (command.equalsIgnoreCase("complete") ||
                            command.equalsIgnoreCase("printed") ||
                            command.equalsIgnoreCase("kitchen") ||
                            command.equalsIgnoreCase("pickedup") ||
                            command.equalsIgnoreCase("refunded") ||
                            command.equalsIgnoreCase("referral")) {
                        ApiClient client = new ApiClient(null);
                        client.getUser();
                    } else if (command.equalsIgnoreCase("inbox") || !inboxMessageId.equalsIgnoreCase("0")) {
                        ApiClient client = new ApiClient(null);
                        client.getInboxMessages();
                    } else {
                        ApiClient client = new ApiClient(null);
                        client.getUser();
                    }
                }
            });

        } catch(Exception e) {

        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is stored before registering. registerToken skips it only if this token
        // is already registered for the signed-in user.
        AppSession.getInstance().fcmToken = s;
        registerToken(getApplicationContext());
    }

    /**
     * Backs the notification id for order pushes; any parse failure, including null or overflow
     * beyond int range, maps to 0.
     */
    public final int parseIdOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }
}
