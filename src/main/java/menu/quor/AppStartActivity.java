package menu.quor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.touchnet.orderahead.R;

import menu.quor.home.HomeActivity;

import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.LocalBroadcast;
import garteto.User;

/**
 * Launcher. With no campus chosen it opens campus selection; with a campus and no signed-in user,
 * the welcome screen; with a stored user it logs in with the stored token and opens home. An
 * invalid token (or a user that turns out to be missing) clears the stored data and goes back to
 * campus selection.
 */
public class AppStartActivity extends BaseActivity {

    public boolean routed = false;

    public final BroadcastReceiver loggedInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // home's own loginwithtoken receiver is not registered yet: mark the fresh login as it would
            if (intent.getAction().equals("loginwithtoken")) AppMediator.getInstance().setClosedLocationAlertsShown(true);
            open(HomeActivity.class);
        }
    };

    public final BroadcastReceiver signedOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMediator.getInstance().clearAllData();
            StartSelectCampusActivity.selectedCampus = null;
            open(StartSelectCampusActivity.class);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);

        Campus campus = AppMediator.getInstance().getCampus();
        if (campus == null || campus.campusid == 0) {
            open(StartSelectCampusActivity.class);
            return;
        }
        User user = AppMediator.getInstance().getUser();
        // the stored token may still be encrypted: the mediator's load task decrypts it, then logs in with it
        if (user == null || (user.getLoginToken().length() == 0 && user.login_token_encrypted.length() == 0)) {
            open(WelcomeActivity.class);
            return;
        }

        LocalBroadcast lb = LocalBroadcast.getInstance(this);
        lb.registerReceiver(loggedInReceiver, new IntentFilter("loginwithtoken"));
        // offline: home opens with the stored data
        lb.registerReceiver(loggedInReceiver, new IntentFilter("loginwithtoken_FAILED"));
        lb.registerReceiver(signedOutReceiver, new IntentFilter("notification_invalid_token"));
        lb.registerReceiver(signedOutReceiver, new IntentFilter("notification_mediator_user_null"));
        if (user.getLoginToken().length() > 0) {
            AppMediator.getInstance().loginWithTokenIfPresent();
        }
    }

    public void open(Class<?> screen) {
        if (routed) {
            return;
        }
        routed = true;
        Intent intent = new Intent(this, screen);
        if (screen == HomeActivity.class) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getInstance(this).unregisterReceiver(loggedInReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(signedOutReceiver);
        // this screen goes only once the one it opened shows, and so listens; the bundle came with the
        // token login before that: tell it again, for its update check
        LocalBroadcast.getInstance(this).send(new Intent("notification_bundle_updated"));
    }
}
