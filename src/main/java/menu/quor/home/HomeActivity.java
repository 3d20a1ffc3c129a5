/*
 * Hosts the signed-in home screen: a drawer of account links and a tab strip over a view pager of
 * home, reorder, optional rewards and optional inbox fragments, which call back into this activity
 * through their listener interfaces to open other screens. onResume registers local broadcast
 * receivers and onPause unregisters them; while registered they refresh the header, brand colors
 * and inbox badge, or react to menu downloads. Ordering runs through shared fields:
 * onOrderCartRequested sets menuRequested and directToCheckout and requests a menu, and the
 * menu-updated receiver then uses menuState and those flags to open the menu, show a tender
 * picker, or build a one-item cart for direct checkout. Profile photos come from a gallery pick or
 * the image cropper and are uploaded after decoding.
 */
package menu.quor.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.StartSelectCampusActivity;
import menu.quor.home.customwebview.CustomWebViewActivity;
import menu.quor.home.inboxfragment.HomeInboxMessageActivity;
import menu.quor.home.viewpagerhelp.ViewPagerCustomDuration;
import menu.quor.more.PromoActivity;
import menu.quor.more.ReferralActivity;
import menu.quor.more.map.CampusMapActivity;
import menu.quor.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.more.pushmessages.PushMessageHistoryActivity;
import menu.quor.more.rateorder.RateOrderActivity;
import menu.quor.more.receipts.ReceiptsAllActivity;
import menu.quor.more.receipts.ReceiptsIndividualActivity;
import menu.quor.more.support.SupportHomeActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.menu.OrderMenuActivity;
import menu.quor.order.pendingorders.PendingOrderActivity;
import menu.quor.order.scanqrcode.ScannedBarcodeActivity;
import menu.quor.profile.ProfileActivity;
import menu.quor.rewards.ContestsStoreActivity;
import menu.quor.rewards.RewardsChallengesActivity;
import menu.quor.rewards.RewardsLevelStatusActivity;
import menu.quor.rewards.RewardsPointsHistoryActivity;
import menu.quor.rewards.RewardsPunchCardDetailsActivity;
import menu.quor.rewards.RewardsStoreActivity;

import garteto.Location2;
import garteto.ApiClient;
import garteto.Cart;
import garteto.CartOrderItem;
import garteto.ActivityCompatHelper;
import garteto.AnalyticsTracker;
import garteto.Utilities;
import garteto.CustomWebViewFragment;
import garteto.InboxFragment;
import garteto.User;
import garteto.MenuCatalog;
import garteto.MenuItem2;
import garteto.EventBus2;
import garteto.LocalBroadcast;
import garteto.HomeOrderFragment;
import garteto.AppMediator;
import garteto.DrawerToggle;
import garteto.AccessibilityHelper;
import garteto.OrderConstants;
import garteto.AlertDialog;
import garteto.HomeReorderFragment;
import garteto.SectionModel;
import garteto.CheckoutAnalytics;
import garteto.TrackingConstants;
import garteto.BaseActivity;
import garteto.HomeRewardsFragment;
import garteto.ThemeUtils;
import garteto.Cafeteria;
import garteto.ContextCompat;
import garteto.ViewTintHelper;
import garteto.Campus;
import garteto.Tender;
import garteto.MenuIconLoader;
import garteto.CustomLink;
import garteto.FeatureFlags;
import garteto.ImageCropHelper;
import garteto.ImageLoader;
import garteto.HomePagerAdapter;
import garteto.CropTransformation;
import garteto.AppDataHelper;
import garteto.OrderInfo;

import singletons.MyApplication;

import utilities.ImageCropper.CropImageActivity;
import utilities.ImageCropper.CropImageView;

/**
 * Implements the listener interfaces of the pager fragments and the navigation drawer, so fragment
 * actions and drawer taps arrive as methods of this class.
 */
public class HomeActivity
        extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        HomeOrderFragment.OrderActionListener,
        InboxFragment.InboxFragmentListener,
        HomeRewardsFragment.OnRewardsActionListener,
        HomeReorderFragment.ReorderListener,
        CustomWebViewFragment.OnFragmentInteractionListener {
    /**
     * Set to the newest instance in onCreate and never cleared here; bundleUpdatedReceiver reads
     * it through getInstance to hand an activity to checkAppVersion.
     */
    public static HomeActivity instance;
    public TextView reorderTabTitle;
    public TextView rewardsTabTitle;
    public TextView inboxTabTitle;
    public TextView toolbarTitleTextView;
    public ImageView toolbarImageView;
    public ImageView profileImageView;
    public ImageView profilePlusCircleImageView;
    public RelativeLayout profilePlusButtonLayout;
    public LinearLayout pushMessageHistoryLayout;
    public ImageView pushNotificationHistoryIcon;
    public TextView navSubtitleTextView;
    public TextView navSubtitleTextView2;
    public TextView navNameTextView;
    /**
     * Records where the tender-aware menu flow stands between a menu request and the next
     * menu-updated broadcast; onCreate starts it at t_not_applicable and openOrderMenu returns it
     * there.
     */
    public MenuState menuState;
    public HomePagerAdapter fragmentAdapter;
    /**
     * Pager whose pages are added in the same order and under the same conditions as the tabs, so
     * a tab position and a page position always refer to the same screen.
     */
    public ViewPagerCustomDuration viewPager;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public NavigationView navigationView;
    public View navHeaderView;
    public TabLayout tabLayout;
    public TabLayout.Tab homeTab;
    public TabLayout.Tab reorderTab;
    public TabLayout.Tab rewardsTab;
    public TabLayout.Tab inboxTab;
    /**
     * Called directly by userUpdatedReceiver and onResume, which rely on onCreate having created
     * it before any receiver is registered.
     */
    public HomeOrderFragment homeFragment;
    public HomeReorderFragment reorderFragment;
    public HomeRewardsFragment rewardsFragment;
    public InboxFragment inboxFragment;
    public ImageView homeTabIcon;
    public ImageView reorderTabIcon;
    public ImageView rewardsTabIcon;
    public ImageView inboxTabIcon;
    /**
     * Badge inside the inbox tab's custom view; updateInboxIndicator returns early while this is
     * still null.
     */
    public TextView inboxIndicatorTextView;
    public TextView homeTabTitle;
    /**
     * Request codes compared in onActivityResult and onRequestPermissionsResult.
     */
    public final int pickImageRequestCode = 123;
    public final int permissionRequestCode = 111;
    /**
     * Registered for the loginwithtoken action; it turns on closedLocationAlertsShown, which
     * onOrderCartRequested requires before it shows a closed-location message and blocks direct
     * checkout. unregisterReceivers does not include it, so it stays registered across pauses
     * until onDestroy.
     */
    public final BroadcastReceiver loginWithTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMediator.getInstance().setClosedLocationAlertsShown(true);
        }
    };
    /**
     * An invalid-token broadcast clears all cached data and sends the user back to campus
     * selection, finishing this activity.
     */
    public final BroadcastReceiver invalidTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("Invalid Token Received");
            returnToCampusSelection();
        }
    };
    /**
     * Re-runs the app version check when a new bundle is announced, passing the static instance
     * rather than HomeActivity.this.
     */
    public final BroadcastReceiver bundleUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("Check minimum bundle");
            AppMediator.getInstance().checkAppVersion(HomeActivity.getInstance());
        }
    };
    /**
     * After a profile photo upload is announced as successful, the user record is fetched again
     * from the API.
     */
    public final BroadcastReceiver imageUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiClient apiClient = new ApiClient(null);
            apiClient.getUser();
        }
    };
    /**
     * Shows the success toast on the checkinorder broadcast; onCheckinRequested is where this
     * screen starts a check-in.
     */
    public final BroadcastReceiver checkinSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Thanks for checking in. Your order will be ready shortly.");
        }
    };
    /**
     * On checkinorder_FAILED no message is shown here; the user record is fetched again instead.
     */
    public final BroadcastReceiver checkinFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiClient apiClient = new ApiClient(null);
            apiClient.getUser();
        }
    };
    /**
     * Registered for two actions, notification_mediator_messages_updated and getinboxmessages, and
     * refreshes the inbox badge for either.
     */
    public final BroadcastReceiver inboxMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mInboxMessageReceiver home activity");
            updateInboxIndicator();
        }
    };
    /**
     * Set by onOrderCartRequested and cleared by openMenuForOrdering; while true, a menu-updated
     * broadcast that arrives with menuState at t_not_applicable opens the menu.
     */
    public boolean menuRequested = false;
    /**
     * Copied from the location's FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT feature in
     * onOrderCartRequested; it switches openMenuForOrdering from showing the menu to filling a
     * one-item cart and going straight to checkout.
     */
    public boolean directToCheckout = false;
    /**
     * Refreshed from the loaded user on each resume.
     */
    public boolean hasCurrentOrder = false;
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mUserUpdatedReceiver home activity");
            // Nothing in the home header or drawer is touched until a user is loaded.
            if (AppMediator.getInstance().getUser() == null) return;
            homeFragment.swapHeaderIfNeeded();
            homeFragment.updateHeaderText();
            HomeActivity.this.updateNavHeader();
            homeFragment.updateStatusCountdown();
            homeFragment.updateOrderQueueCount();
        }
    };
    public final BroadcastReceiver campusUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mUserUpdatedReceiver home activity");
            // The recolor runs only once a campus is loaded.
            if (AppMediator.getInstance().getCampus() == null) return;
            Utilities.logDebug("FAB -- campus updated!!!");
            HomeActivity.this.applyBrandColors();
        }
    };
    /**
     * Filesystem path of the picture chosen in the gallery, stored by onActivityResult so
     * loadImageFromPath can still read it after a storage permission prompt returns.
     */
    public String imagePath = null;
    /**
     * Tenders offered in the picker: rebuilt by loadTenders from the filtered menu or campus
     * tenders, then extended by addCreditCardTenders with the user's saved cards.
     */
    public List<Tender> tenderList = new ArrayList<>();
    /**
     * loadTenders keeps a tender when its qp_tender_type equals this filter or
     * secondaryTenderTypeFilter.
     */
    public String tenderTypeFilter = "Campus";
    public String secondaryTenderTypeFilter = "";
    /**
     * Continues the ordering flow after a menu download finishes.
     */
    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mMenuUpdatedReceiver home activity");
            // An ordinal above t_not_applicable means loadMenuForOrdering or a tender choice
            // started this download, so that flow takes priority over menuRequested. Reordering
            // the MenuState constants would change this test.
            if (menuState.ordinal() > MenuState.t_not_applicable.ordinal()) {
                Location2 location = AppMediator.getInstance().getCurrentLocation();
                // t_menu_not_found means the menu was missing, so loadMenuForOrdering runs again
                // now that a download finished; with a menu present it moves on to the picker or a
                // no-tender fetch. Otherwise the state is t_show_popup, meaning the tender is
                // settled, so openOrderMenu opens the menu and resets the state.
                if (menuState == MenuState.t_menu_not_found) {
                    HomeActivity.this.loadMenuForOrdering(location);
                    return;
                } else {
                    HomeActivity.this.openOrderMenu();
                    return;
                }
            }
            // Path used when no tender-aware flow is active: openMenuForOrdering either opens the
            // menu or builds the direct-checkout cart.
            if (HomeActivity.this.menuRequested) HomeActivity.this.openMenuForOrdering();
        }
    };

    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Reached from openMenuForOrdering; it needs both the flag and the location feature. The item
     * is added before startDirectCheckout runs because that method falls back to the menu when the
     * cart has no items.
     */
    public void directToCheckoutIfEnabled() {
        if (!directToCheckout) return;
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location == null) return;
        if (location.hasFeatureWithKey("FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT")) {
            addSingleItemToCart();
            startDirectCheckout();
        }
    }

    /**
     * Clears all cached data and returns to campus selection without a logout API call;
     * logoutAndReturnToCampus is the variant that logs out first.
     */
    public final void returnToCampusSelection() {
        AppMediator.getInstance().clearAllData();
        startActivity(new Intent(HomeActivity.this, StartSelectCampusActivity.class));
        HomeActivity.this.finish();
    }

    /**
     * Screens opened from fragment actions slide in from the right, while drawer entries use the
     * holdwithalpha fade pair.
     */
    @Override
    public void onMapRequested() {
        startActivity(new Intent(this, CampusMapActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Below API 23 runtime permissions do not exist, so the camera counts as allowed; from API 23
     * on the granted state is checked.
     */
    public boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return checkSelfPermission(android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A user whose is_disabled flag is 1 gets the account-disabled notice instead of the logout
     * prompt. The prompt is not cancelable, so the user has to choose Log Out, which logs out
     * through logoutAndReturnToCampus, or Stay Here.
     */
    public final void confirmLogout() {
        if (AppMediator.getInstance().getUser().is_disabled == 1) {
            showAccountDisabled();
            return;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View customTitle = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);
            TextView titleTextView = customTitle.findViewById(R.id.titleTextView);
            titleTextView.setTypeface(ThemeUtils.getTypeface());
            titleTextView.setTextColor(ThemeUtils.getTitleColor());
            titleTextView.setText("ARE YOU SURE?");
            builder.setCustomTitle(customTitle);
            builder.setMessage("You will have to provide your credentials (login & password) next time you sign in.");
            builder.setCancelable(false)
                    .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            logoutAndReturnToCampus();
                        }
                    })
                    .setNegativeButton("Stay Here", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getAccentColor());
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeUtils.getSecondaryColor());
                }
            });
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * Reloads the screen by finishing this activity and starting a fresh HomeActivity; onResume
     * also calls it when AppMediator.isDirty is set.
     */
    @Override
    public void onHeaderRefresh() {
        Utilities.logDebug("reload home activity");
        HomeActivity.this.finish();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
    }

    /**
     * index is 1-based, matching the drawer's custom-link items 1 to 4, so index 3 opens the third
     * campus link. An index of 0, or one larger than the link count, does nothing; with two links,
     * custom link 3 is ignored.
     */
    public final void openCustomLinkAt(int index) {
        List<CustomLink> customLinks = AppMediator.getInstance().getCampus().getMoreCustomLinks();
        if (customLinks.size() == 0) return;
        if (index != 0 && index <= customLinks.size()) {
            onCustomLinkSelected(customLinks.get(index - 1));
        }
    }

    @Override
    public void onOrderQueueRequested() {
        startActivity(new Intent(this, PendingOrderActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Users with is_disabled set to 1 see the account-disabled notice; others open payment
     * methods.
     */
    public final void openPaymentMethods() {
        if (AppMediator.getInstance().getUser().is_disabled == 1) {
            showAccountDisabled();
            return;
        } else {
            startActivity(new Intent(this, PaymentMethodsActivity.class));
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    /**
     * Disabled accounts see the account-disabled notice; others open the profile with fromCheckout
     * set to false.
     */
    public final void openProfile() {
        if (AppMediator.getInstance().getUser().is_disabled == 1) {
            showAccountDisabled();
            return;
        } else {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("fromCheckout", false);
            startActivity(intent);
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    /**
     * Check-in applies to the user's last order. If that order's location has the camera-scan
     * check-in feature, the barcode scanner is opened; otherwise the order is checked in through
     * the API with an empty message to the host.
     */
    @Override
    public void onCheckinRequested() {
        OrderInfo orderInfo = null;
        if (AppMediator.getInstance().getUser() != null && AppMediator.getInstance().getUser().last_order != null) {
            orderInfo = AppMediator.getInstance().getUser().last_order;
        }
        // No user or no last order means there is nothing to check in.
        if (orderInfo == null) return;
        Location2 orderLocationInfo = AppDataHelper.findLocationById(orderInfo.locationid);
        // If the order's location cannot be found, the direct API check-in is used.
        if (orderLocationInfo != null && orderLocationInfo.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED_CAMERASCAN")) {
            openBarcodeScanner();
        } else {
            ApiClient apiClient = new ApiClient(HomeActivity.this);
            String checkInMessageToHost = "";
            apiClient.checkInOrder(AppMediator.getInstance().getUser().last_order.orderid, checkInMessageToHost);
        }
    }

    public final void openPromo() {
        startActivity(new Intent(this, PromoActivity.class));
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void openLevelSelect() {
        startActivity(new Intent(this, RewardsLevelStatusActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public final void openReceipts() {
        startActivity(new Intent(this, ReceiptsAllActivity.class));
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Opened from the drawer with shouldSlideBack false; onInviteRequested opens the same screen
     * with true and the slide transition.
     */
    public final void openReferral() {
        Intent intent = new Intent(this, ReferralActivity.class);
        intent.putExtra("shouldSlideBack", false);
        startActivity(intent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);

    }

    @Override
    public void showPunchCard() {
        startActivity(new Intent(this, RewardsPunchCardDetailsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Unregisters each receiver that registerReceivers adds except loginWithTokenReceiver, and
     * completes home-screen tracking. It runs on every pause and again in onDestroy; any exception
     * is swallowed.
     */
    public void unregisterReceivers() {
        try {
            LocalBroadcast.getInstance(this).unregisterReceiver(this.userUpdatedReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.campusUpdatedReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.menuUpdatedReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.inboxMessageReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.invalidTokenReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.bundleUpdatedReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.imageUploadReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.checkinSuccessReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(this.checkinFailedReceiver);
            AnalyticsTracker.complete(TrackingConstants.TRACKING_HOME);
        } catch (Exception e) {
        }
    }

    /**
     * A null bitmap is ignored. The upload uses the application context, and imageUploadReceiver
     * refetches the user when notification_image_upload_success arrives.
     */
    public void uploadProfileBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        ApiClient apiClient = new ApiClient(null);
        apiClient.changePhoto(bitmap, this.getApplicationContext());
    }

    /**
     * Stores the last order in AppMediator.selectedOrder before starting the scanner; with no last
     * order nothing opens, and a failure to start is only logged.
     */
    public void openBarcodeScanner() {
        Intent intent = new Intent(HomeActivity.this, ScannedBarcodeActivity.class);
        OrderInfo orderInfo = AppMediator.getInstance().getUser().last_order;
        if (orderInfo != null) {
            try {
                AppMediator.getInstance().selectedOrder = orderInfo;

                startActivity(intent);
            } catch (Exception e) {
                Log.d("Error", "Crashed starting scanner class " + e.getMessage());

            }
        }

    }

    /**
     * Opens the receipt screen for reordering and refreshes the checkout-analytics session with
     * viewed_receipt.
     */
    @Override
    public void onReorderRequested() {
        startActivity(new Intent(this, ReceiptsIndividualActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        CheckoutAnalytics.refreshSession("viewed_receipt", this);
    }

    /**
     * Needs a campus and a non-empty logo URL; the placeholder shows while the image loads, and a
     * loader exception is only logged.
     */
    public void loadLogoImage() {
        Campus campus = AppMediator.getInstance().getCampus();
        if (campus == null) return;
        String logoImageUrl = campus.getLogoImageUrl();
        if (logoImageUrl == null) return;
        try {
            if (logoImageUrl.length() > 0) ImageLoader.getInstance()
                    .load(logoImageUrl)
                    .placeholder(R.drawable.empty_title_placeholder)
                    .into(toolbarImageView);
        } catch (Exception e) {
            Utilities.logDebug(e.getMessage());
        }
    }

    /**
     * Counts unopened messages and shows the number on the badge; 3 unread shows "3", while 0
     * clears and hides it. The badge circle is tinted with the contrast color in high-contrast or
     * accessible mode and with the theme indicator color otherwise, and the spoken description is
     * built from the badge's current text.
     */
    public void updateInboxIndicator() {
        if (inboxIndicatorTextView == null) return;
        int unreadMessageCount = AppDataHelper.countUnopenedMessages();
        Utilities.logDebug("setInboxIndicator = " + unreadMessageCount);
        if (unreadMessageCount > 0) {
            inboxIndicatorTextView.setText(unreadMessageCount + "");
            inboxIndicatorTextView.setVisibility(View.VISIBLE);
        } else {
            inboxIndicatorTextView.setText("");
            inboxIndicatorTextView.setVisibility(View.GONE);
        }
        AccessibilityHelper accessibilityHelper = AccessibilityHelper.getInstance();
        boolean applyHighContrast = AccessibilityHelper.isHighContrastOrAccessible();
        try {
            if (applyHighContrast) {
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getApplicationContext(), R.drawable.inbox_textview_circle));
                DrawableCompat.setTint(drawable, AccessibilityHelper.getInstance().getContrastBackgroundColor());
                inboxIndicatorTextView.setBackground(drawable);
            } else {
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getApplicationContext(), R.drawable.inbox_textview_circle));
                DrawableCompat.setTint(drawable, ThemeUtils.getIndicatorColor());
                inboxIndicatorTextView.setBackground(drawable);
            }
        } catch (Exception e) {
            Log.d("error", "could not set inbox indicator accessibility color");
        }
        String indicatorString = Utilities.getTextString(inboxIndicatorTextView);
        AccessibilityHelper.setContentDescriptionText(inboxIndicatorTextView, "; " + indicatorString + " unread messages.");
    }

    /**
     * menuItemIndex is a position in the drawer menu, normally a MoreMenuItem index, not a menu
     * item id.
     */
    public final void setMenuItemVisible(int menuItemIndex, boolean shouldShow) {
        navigationView.getMenu().getItem(menuItemIndex).setVisible(shouldShow);
    }

    /**
     * Decodes the stored gallery path, scales it to 400 by 400, shows it in the drawer header and
     * uploads it. If the scaled result is null, nothing is shown or uploaded.
     */
    public final void loadImageFromPath() {
        if (imagePath == null || imagePath.length() <= 0) return;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        bitmap = Utilities.scaleBitmap(bitmap, 400, 400);
        if (bitmap == null) return;
        profileImageView.setImageBitmap(bitmap);
        uploadProfileBitmap(bitmap);
    }

    @Override
    public void onPointsHistoryRequested() {
        startActivity(new Intent(this, RewardsPointsHistoryActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * An empty title hides the text and shows the campus logo in its place; any other title hides
     * the logo. INVISIBLE keeps each view's space in the toolbar, so switching does not shift the
     * layout.
     */
    public final void setToolbarTitle(String title) {
        getSupportActionBar().setTitle("");
        if (getSupportActionBar() == null) return;
        if (title.equalsIgnoreCase("")) {
            toolbarTitleTextView.setText("");
            toolbarImageView.setVisibility(View.VISIBLE);
            toolbarTitleTextView.setVisibility(View.INVISIBLE);
        } else {
            toolbarTitleTextView.setVisibility(View.VISIBLE);
            toolbarImageView.setVisibility(View.INVISIBLE);
            toolbarTitleTextView.setText(title);
        }
    }

    /**
     * tabIndex is a HomeTab ordinal (home 0, reorder 1, rewards 2, inbox 3), not a pager position.
     * Every title is first reset to the unselected color, then the chosen tab gets its active
     * icon, the selected title color and the primary filter, while the other three icons get the
     * alternate filter. An index outside 0 to 3 leaves every title unselected and the icons
     * unchanged.
     */
    public final void highlightTab(int tabIndex) {
        if (homeTabTitle != null) {
            homeTabTitle.setTextColor(ThemeUtils.getUnselectedTabColor());
        }
        if (reorderTabTitle != null) {
            reorderTabTitle.setTextColor(ThemeUtils.getUnselectedTabColor());
        }
        if (rewardsTabTitle != null) {
            rewardsTabTitle.setTextColor(ThemeUtils.getUnselectedTabColor());
        }
        if (inboxTabTitle != null) {
            inboxTabTitle.setTextColor(ThemeUtils.getUnselectedTabColor());
        }
        if (tabIndex == HomeTab.home.ordinal()) {
            homeTabIcon.setBackgroundResource(R.drawable.home_active);
            reorderTabIcon.setBackgroundResource(R.drawable.reorder);
            rewardsTabIcon.setBackgroundResource(R.drawable.star);
            inboxTabIcon.setBackgroundResource(R.drawable.inbox);
            if (homeTabTitle != null) {
                homeTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            }
            ViewTintHelper.applyBackgroundFilter(homeTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(reorderTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(rewardsTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(inboxTabIcon);
        } else if (tabIndex == HomeTab.reorder.ordinal()) {
            homeTabIcon.setBackgroundResource(R.drawable.home);
            reorderTabIcon.setBackgroundResource(R.drawable.reorder_active);
            rewardsTabIcon.setBackgroundResource(R.drawable.star);
            inboxTabIcon.setBackgroundResource(R.drawable.inbox);
            if (reorderTabTitle != null) {
                reorderTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            }
            ViewTintHelper.applyBackgroundFilter(reorderTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(homeTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(rewardsTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(inboxTabIcon);
        } else if (tabIndex == HomeTab.rewards.ordinal()) {
            homeTabIcon.setBackgroundResource(R.drawable.home);
            reorderTabIcon.setBackgroundResource(R.drawable.reorder);
            rewardsTabIcon.setBackgroundResource(R.drawable.star_active);
            inboxTabIcon.setBackgroundResource(R.drawable.inbox);
            if (rewardsTabTitle != null) {
                rewardsTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            }
            ViewTintHelper.applyBackgroundFilter(rewardsTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(homeTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(reorderTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(inboxTabIcon);
        } else if (tabIndex == HomeTab.inbox.ordinal()) {
            homeTabIcon.setBackgroundResource(R.drawable.home);
            reorderTabIcon.setBackgroundResource(R.drawable.reorder);
            rewardsTabIcon.setBackgroundResource(R.drawable.star);
            inboxTabIcon.setBackgroundResource(R.drawable.inbox_active);
            if (inboxTabTitle != null) {
                inboxTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            }
            ViewTintHelper.applyBackgroundFilter(inboxTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(homeTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(reorderTabIcon);
            ViewTintHelper.applyBackgroundFilterAlt(rewardsTabIcon);
        }
    }

    @Override
    public void onMessagesChanged() {
        updateInboxIndicator();
    }

    /**
     * In accessible mode the toolbar title uses the contrast color instead of the theme text
     * style. Drawer header texts are styled, brand colors reapplied and the whole content view
     * themed afterwards.
     */
    public void applyThemeColors() {
        if (AccessibilityHelper.isHighContrastOrAccessible()) {
            toolbarTitleTextView.setTextColor(AccessibilityHelper.getInstance().getContrastBackgroundColor());
        } else {
            ThemeUtils.applyTextStyle(toolbarTitleTextView);
        }
        ThemeUtils.applyTextStyle(navNameTextView);
        ThemeUtils.applyTextStyle(navSubtitleTextView);
        ThemeUtils.applyTextStyle(navSubtitleTextView2);
        Utilities.applyBrandColors(this);
        ThemeUtils.applyThemeToViews((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)));
    }

    /**
     * Opens checkout with from_reorder set, using the slide transition.
     */
    @Override
    public void onCartReady() {
        Intent intent = new Intent(this, CheckoutActivity.class);
        intent.putExtra("from_reorder", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Called from onResume each time the screen comes back. inboxMessageReceiver is registered for
     * two actions, and loginWithTokenReceiver is registered here but unregistered only in
     * onDestroy.
     */
    public void registerReceivers() {
        LocalBroadcast.getInstance(this).registerReceiver(this.userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcast.getInstance(this).registerReceiver(this.campusUpdatedReceiver, new IntentFilter("notification_mediator_campus_updated"));
        LocalBroadcast.getInstance(this).registerReceiver(this.menuUpdatedReceiver, new IntentFilter("notification_mediator_menu_updated"));
        LocalBroadcast.getInstance(this).registerReceiver(this.inboxMessageReceiver, new IntentFilter("notification_mediator_messages_updated"));
        LocalBroadcast.getInstance(this).registerReceiver(this.inboxMessageReceiver, new IntentFilter("getinboxmessages"));
        LocalBroadcast.getInstance(this).registerReceiver(this.invalidTokenReceiver, new IntentFilter("notification_invalid_token"));
        LocalBroadcast.getInstance(this).registerReceiver(this.bundleUpdatedReceiver, new IntentFilter("notification_bundle_updated"));
        LocalBroadcast.getInstance(this).registerReceiver(this.imageUploadReceiver, new IntentFilter("notification_image_upload_success"));
        LocalBroadcast.getInstance(this).registerReceiver(this.checkinSuccessReceiver, new IntentFilter("checkinorder"));
        LocalBroadcast.getInstance(this).registerReceiver(this.checkinFailedReceiver, new IntentFilter("checkinorder_FAILED"));
        LocalBroadcast.getInstance(this).registerReceiver(loginWithTokenReceiver, new IntentFilter("loginwithtoken"));
    }

    /**
     * Uses the menu's tenders when the location's menu has a list, otherwise the campus tenders. A
     * tender is kept when it belongs to this location or to all (locationid 0), is not hidden, is
     * currently available and matches a type filter; for example locationid 0, is_hidden 0,
     * currently_available 1 and type "Campus" passes. A kept tender is stored as the location's
     * selection whenever resolveTenderCtId still returns 0. Saved cards are appended after the
     * list is replaced.
     */
    public final void loadTenders() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location == null) return;
        List<Tender> tenders = new ArrayList<>();
        if (location.menu != null && location.menu.tenders != null) {
            tenders = location.menu.tenders;
        } else {
            Campus campus = AppMediator.getInstance().getCampus();
            if (campus == null) return;
            tenders = campus.tenders;
        }
        List<Tender> filteredTenders = new ArrayList<>();
        for (int index = 0; index < tenders.size(); index++) {
            Tender tender = tenders.get(index);
            if ((tender.locationid == location.locationid ||
                    tender.locationid == 0) &&
                    tender.is_hidden == 0 &&
                    tender.currently_available == 1 &&
                    (tender.qp_tender_type.equals(tenderTypeFilter) ||
                            tender.qp_tender_type.equals(secondaryTenderTypeFilter))) {
                filteredTenders.add(tender);
                if (AppMediator.getInstance().resolveTenderCtId(location.locationid) == 0) {
                    AppMediator.getInstance().putTenderSelection(tender.ct_id, location.locationid);
                }
            }
        }
        if (tenderList.size() > 0) tenderList.clear();
        tenderList = filteredTenders;
        addCreditCardTenders();
    }

    /**
     * Opens one inbox message by id, flagged as opened from home, after refreshing the analytics
     * session with viewed_richpush.
     */
    @Override
    public void openInboxMessage(long inboxId) {
        CheckoutAnalytics.refreshSession("viewed_richpush", this);
        Intent intent = new Intent(this, HomeInboxMessageActivity.class);
        intent.putExtra("inboxid", inboxId);
        intent.putExtra("fromHome", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Non-cancelable notice shown by profile, payment, balance and logout when the user's
     * is_disabled flag is 1.
     */
    public final void showAccountDisabled() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Account Disabled");
        builder.setMessage("Please contact support.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Tender-aware menu step, used when the location has FEA_LOC_MENU_SHOW_TENDER_SELECT and again
     * from menuUpdatedReceiver. It refreshes the tender list first. With the plan-filter feature
     * on the first call, or with no menu, it sets t_menu_not_found and fetches; with a menu and
     * tenders it shows the picker; with a menu but no tenders it sets t_show_popup and fetches, so
     * the next broadcast opens the menu.
     */
    public final void loadMenuForOrdering(Location2 location) {
        if (location == null) return;
        loadTenders();
        boolean hasMenu = location.menu != null;
        // Trace with FEA_CBORD_FILTERTENDERS_BYPLAN: state t_not_applicable, so a fetch runs in
        // t_menu_not_found; the broadcast calls this method again, this branch no longer matches,
        // and the picker or the no-tender fetch follows once the menu is present.
        if (menuState == MenuState.t_not_applicable && FeatureFlags.hasFeatureWithKey("FEA_CBORD_FILTERTENDERS_BYPLAN")) {
            menuState = MenuState.t_menu_not_found;
            ApiClient apiClient = new ApiClient(HomeActivity.this);
            apiClient.getMenuWithDefaultPayment(location);
        } else if (!hasMenu) {
            menuState = MenuState.t_menu_not_found;
            ApiClient apiClient = new ApiClient(HomeActivity.this);
            apiClient.getMenuWithDefaultPayment(location);
        } else if (hasMenu && tenderList.size() > 0) {
            showTenderDialog();
        } else if (tenderList.size() == 0) {
            menuState = MenuState.t_show_popup;
            ApiClient apiClient = new ApiClient(HomeActivity.this);
            apiClient.getMenuWithDefaultPayment(location);
        }
    }

    public final void openSupport() {
        startActivity(new Intent(this, SupportHomeActivity.class));
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * menuState goes back to idle before the menu opens, so a later menu broadcast does not open
     * it a second time.
     */
    public void openOrderMenu() {
        menuState = MenuState.t_not_applicable;
        startActivity(new Intent(this, OrderMenuActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Fills the drawer header once user and campus are loaded. A positive balance, held in cents,
     * is shown in dollars: 1234 gives "Balance: $12.34". Otherwise the campus name is shown, with
     * " (Beta User)" added for admins.
     */
    public final void updateNavHeader() {
        if (navNameTextView == null) return;
        if (navSubtitleTextView == null) return;
        if (navSubtitleTextView2 == null) return;
        User user = AppMediator.getInstance().getUser();
        Campus campus = AppMediator.getInstance().getCampus();
        if (user == null || campus == null) return;
        navNameTextView.setText(user.first_name + " " + user.last_name);
        navSubtitleTextView2.setVisibility(View.VISIBLE);
        //set balance if its positive
        if (user.balance > 0) {
            navSubtitleTextView.setText("Balance: $" + String.format("%.2f", user.balance / 100.0d));
        } else {
            if (user.isUserAdmin() == true) {
                navSubtitleTextView.setText(campus.name + " (Beta User)");

            } else {
                navSubtitleTextView.setText(campus.name);

            }
        }
        navSubtitleTextView2.setVisibility(View.GONE);
        // The PROMO position is toggled only when the item there has the nav_promo id, so a menu
        // whose order differs from MoreMenuItem is left alone.
        if (navigationView.getMenu().getItem(MoreMenuItem.PROMO.getIndex()).getItemId() == R.id.nav_promo) {
            navigationView.getMenu().getItem(MoreMenuItem.PROMO.getIndex()).setVisible(!FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDEAPPLYPROMOCELL"));
        }
        // All four custom-link items are hidden first, then shown in order for the first four
        // campus links, each with its label and an icon loaded on the thread pool; two links show
        // items 1 and 2 only. Links past the fourth get no drawer item, and any exception here is
        // swallowed.
        try {
            List<CustomLink> links = AppMediator.getInstance().getCampus().getMoreCustomLinks();
            navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK1.getIndex()).setVisible(false);
            navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK2.getIndex()).setVisible(false);
            navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK3.getIndex()).setVisible(false);
            navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK4.getIndex()).setVisible(false);
            if (links.size() > 0) {
                CustomLink firstLink = links.get(0);
                MenuItem custom1MenuItem = navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK1.getIndex());
                custom1MenuItem.setVisible(true);
                custom1MenuItem.setTitle(firstLink.label);
                new MenuIconLoader(custom1MenuItem, firstLink.getIconUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (links.size() > 1) {
                CustomLink secondLink = links.get(1);
                MenuItem custom2MenuItem = navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK2.getIndex());
                custom2MenuItem.setVisible(true);
                custom2MenuItem.setTitle(secondLink.label);
                new MenuIconLoader(custom2MenuItem, secondLink.getIconUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (links.size() > 2) {
                CustomLink thirdLink = links.get(2);
                MenuItem custom3MenuItem = navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK3.getIndex());
                custom3MenuItem.setVisible(true);
                custom3MenuItem.setTitle(thirdLink.label);
                new MenuIconLoader(custom3MenuItem, thirdLink.getIconUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (links.size() > 3) {
                CustomLink fourthLink = links.get(3);
                MenuItem custom4MenuItem = navigationView.getMenu().getItem(MoreMenuItem.CUSTOM_LINK4.getIndex());
                custom4MenuItem.setVisible(true);
                custom4MenuItem.setTitle(fourthLink.label);
                new MenuIconLoader(custom4MenuItem, fourthLink.getIconUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            ThemeUtils.applyNavigationStyle(navigationView);
        } catch (Exception e) {

        }

        // An empty profile URL shows the placeholder and the plus button that invites an upload; a
        // URL loads that image and hides the button. Both use the same crop transform.
        try {
            if (profileImageView == null || profilePlusButtonLayout == null) return;
            //set photo
            if (user.getProfileImageUrl().equalsIgnoreCase("")) {
                profilePlusButtonLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance()
                        .loadResource(R.drawable.profile_placeholder)
                        .transform(new CropTransformation(5, true))
                        .into(profileImageView);
            } else {
                ImageLoader.getInstance()
                        .load(user.getProfileImageUrl()).transform(new CropTransformation(5, true))
                        .placeholder(R.drawable.profile_placeholder)
                        .into(profileImageView);
                profilePlusButtonLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utilities.logDebug(e.getMessage());
        }

    }

    @Override
    public void openContests() {
        startActivity(new Intent(this, ContestsStoreActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sets the user's last order as the current order before opening the rating screen.
     */
    @Override
    public void onRatingRequested() {
        AppMediator.getInstance().setCurrentOrder(AppMediator.getInstance().getUser().last_order);
        startActivity(new Intent(this, RateOrderActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Returns early while any of the views it colors is still unbound. A theme exception is
     * swallowed, and a missing toolbar stops before the toolbar style and drawer-arrow color are
     * applied.
     */
    public void applyBrandColors() {
        if (navigationView == null) return;
        if (navNameTextView == null) return;
        if (navSubtitleTextView == null) return;
        if (navSubtitleTextView2 == null) return;
        if (tabLayout == null) return;
        if (toolbarTitleTextView == null) return;
        if (drawerToggle == null) return;

        try {
            Utilities.applyBrandColors(this);

            navigationView.getHeaderView(0).setBackgroundColor(ThemeUtils.getBackgroundColor());
            navNameTextView.setTextColor(ThemeUtils.getPrimaryColor());
            navSubtitleTextView.setTextColor(ThemeUtils.getPrimaryColor());
            navSubtitleTextView2.setTextColor(ThemeUtils.getPrimaryColor());
            ThemeUtils.applyTabLayoutStyle(tabLayout);
            ThemeUtils.applyTextStyle(toolbarTitleTextView);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar == null) return;
            ThemeUtils.applyToolbarStyle(toolbar);
            drawerToggle.getDrawerArrowDrawable().setColor(ThemeUtils.getPrimaryColor());


        } catch (Exception e) {

        }
    }

    /**
     * Opens the referral screen with shouldSlideBack true and the slide transition, unlike the
     * drawer's invite entry.
     */
    @Override
    public void onInviteRequested() {
        Intent intent = new Intent(this, ReferralActivity.class);
        intent.putExtra("shouldSlideBack", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void gotoPushNotificationHistoryClicked(View v) {
        startActivity(new Intent(this, PushMessageHistoryActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Tries three routes in order: launch the installed app named by android_package_name; else an
     * in-app web view with back and forward controls when open_external is 0; else an external
     * ACTION_VIEW intent. A package with no launch intent, or a launch error, falls through to the
     * URL routes.
     */
    @Override
    public void onCustomLinkSelected(CustomLink link) {
        if (link == null) return;
        if (link.android_package_name != null && link.android_package_name.length() > 0) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(link.android_package_name);
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                } else {
                    Utilities.logDebug("deepLinkIntent null");
                }
            } catch (Exception e) {
                Utilities.logDebug("goToCustomLinkURL  " + e.getMessage());
            }
        }
        if (link.open_external == 0) {
            Intent intent = new Intent(this, CustomWebViewActivity.class);
            intent.putExtra("url", link.url);
            intent.putExtra("title", link.label);
            intent.putExtra("showHud", true);
            intent.putExtra("showBackForward", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (Exception e) {
                Utilities.logDebug("goToCustomLinkURL  " + e.getMessage());
            }
        }

    }

    /**
     * Appends up to two saved cards as pseudo-tenders named by card type and last four digits, so
     * a first card ending 4242 gives its type followed by " ****4242" with ct_id -1, and the
     * second card gets ct_id -2. It reads the current location's id directly, so the location must
     * be loaded; loadTenders returns before reaching it when there is none.
     */
    public void addCreditCardTenders() {
        User user = AppMediator.getInstance().getUser();
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (user != null) {
            if (user.has_creditcard_1 == 1) {
                Tender tender = new Tender();
                tender.name = Utilities.getCardType(user.creditcard_1_type) + " ****" + user.creditcard_1_last4;
                tender.ct_id = -1;
                tender.locationid = location.locationid;
                tender.campusid = user.campusid;
                tenderList.add(tender);
            }
            if (user.has_creditcard_2 == 1) {
                Tender tender = new Tender();
                tender.name = Utilities.getCardType(user.creditcard_2_type) + " ****" + user.creditcard_2_last4;
                tender.ct_id = -2;
                tender.locationid = location.locationid;
                tender.campusid = user.campusid;
                tenderList.add(tender);
            }
        }
    }

    /**
     * Picks the first item of the first usable section. Sections that are null, deleted, hidden or
     * unavailable are skipped, and items that are hidden, deleted, not manually online or with
     * mobile_stock_available 0 are skipped; both loops stop as soon as one item passes. For
     * example, with a hidden first section and a second section of a deleted item then an
     * available one, the available item is chosen.
     */
    public void addSingleItemToCart() {
        if (!directToCheckout) return;
        Location2 location2 = AppMediator.getInstance().getCurrentLocation();
        if (location2 == null) return;
        MenuCatalog menuCatalog = location2.menu;
        if (menuCatalog == null) return;
        boolean sectionFound = false;
        // Holds the last item examined even when it failed the checks, so it is used only when
        // sectionFound is set.
        MenuItem2 itemFound = null;
        for (int i = 0; i < menuCatalog.sections_1.size() && !sectionFound; i++) {
            SectionModel section = menuCatalog.sections_1.get(i);
            if (section == null || section.is_deleted == 1) continue;
            if (section.is_hidden == 1) continue;
            if (section.currently_available == 0) continue;
            boolean availableItemFound = false;
            for (int j = 0; j < section.items.size() && !availableItemFound; j++) {
                itemFound = section.items.get(j);
                if (itemFound.getIsHidden()) continue;
                if (itemFound.is_deleted == 1) continue;
                if (!itemFound.getManualOnline()) continue;
                if (itemFound.mobile_stock_available == 0) continue;
                sectionFound = true;
                availableItemFound = true;
            }
        }
        // The chosen item becomes the current item and a new cart item is added to the current
        // location's cart; the add is tracked with position 0 and no search term. If nothing
        // passes, the cart stays as it was.
        if (sectionFound) {
            AppMediator.getInstance().setCurrentItem(itemFound);
            CartOrderItem coitem = CartOrderItem.setupCartItem(itemFound, false, null);
            AppMediator.getInstance().setCurrentCartItem(coitem);
            AppMediator.getInstance().getCurrentLocation().cart.items.add(coitem);
            int locationStorage = TrackingConstants.TrackingLocation.tr_location.ordinal();
            int campusStorage = location2.locationid;
            String searchTerm = "";
            int pos = 0;
            AnalyticsTracker.add(TrackingConstants.TRACKING_ADD_ITEM, locationStorage, campusStorage, searchTerm, (int) itemFound.itemid, itemFound.price_base, itemFound.point_bonus, pos);
        }
    }

    /**
     * Toolbar colors are applied each time; labels, delayed focus on the logo and hiding of the
     * tab titles happen only when accessibility is active, so the tab icons carry the spoken tab
     * names.
     */
    public void applyAccessibility() {
        applyToolbarColors();
        boolean accessibilityActive = AccessibilityHelper.isAccessibilityActive(getApplicationContext());
        if (!accessibilityActive) return;
        AccessibilityHelper.requestFocusDelayed(toolbarImageView, this);
        AccessibilityHelper.setContentDescriptionText(toolbarImageView, "Welcome. Select a Restaurant below to get started.");
        AccessibilityHelper.setContentDescriptionText(homeTabIcon, "Home tab");
        AccessibilityHelper.setContentDescriptionText(reorderTabIcon, "Reorder tab");
        AccessibilityHelper.setContentDescriptionText(rewardsTabIcon, "Rewards tab");
        AccessibilityHelper.setContentDescriptionText(inboxTabIcon, "Inbox tab");
        AccessibilityHelper.setContentDescriptionText(profileImageView, "Set profile image");
        AccessibilityHelper.setContentDescriptionText(pushMessageHistoryLayout, "Push Message History");

        AccessibilityHelper.hideFromAccessibility(homeTabTitle);
        AccessibilityHelper.hideFromAccessibility(reorderTabTitle);
        AccessibilityHelper.hideFromAccessibility(rewardsTabTitle);
        AccessibilityHelper.hideFromAccessibility(inboxTabTitle);
    }

    /**
     * Handles two results: a gallery pick under pickImageRequestCode, whose content URI is
     * resolved to a file path through the MediaStore DATA column and loaded once storage
     * permission allows; and the image cropper, whose output bitmap is uploaded. Any exception is
     * only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
                Uri path = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(path, projection, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                // Without a path nothing is stored or loaded.
                if (picturePath != null) {
                    imagePath = picturePath;
                    checkStoragePermissionThenLoad(); // from gallery
                }
            } else if (requestCode == ImageCropHelper.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // result of the image cropper
                if (data == null) return;
                CropImageView.CropResult result = ImageCropHelper.getCropResult(data);
                if (resultCode == RESULT_OK && result != null) {
                    Uri resultUri = result.getUri();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        if (bitmap != null) {
                            uploadProfileBitmap(bitmap);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resultCode == CropImageActivity.RESULT_ERROR) {
                    result.getError();
                }
            }
        } catch (Exception e) {
            Log.d("CRASH", "Crash - uploading picture : " + e.getMessage());
        }
    }

    /**
     * Back closes an open drawer first and otherwise returns the pager to its first page; on the
     * first page with the drawer closed it does nothing, so back never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    /**
     * Builds the whole screen: toolbar, drawer and its header, the tab strip with custom tab
     * views, the fragment pager, tab listeners, drawer row visibility by feature flags, then
     * colors and accessibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.logDebug("Home on create called");

        // Home tracking starts only when no analytics event is current.
        if (AppMediator.getInstance().getCurrentEvent() == null) {
            AnalyticsTracker.start(TrackingConstants.TRACKING_HOME);
            Utilities.logDebug("start tracking home");
        }
        // Published before onResume registers the receivers that read it.
        instance = this;
        {
            Utilities.applyBrandColors(this);
            setContentView(R.layout.activity_home);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ThemeUtils.applyThemeToViews((ViewGroup) findViewById(android.R.id.content));
            toolbarTitleTextView = (TextView) findViewById(R.id.toolbarTextView);
            ThemeUtils.applyTextStyle(toolbarTitleTextView);
            this.toolbarImageView = (ImageView) findViewById(R.id.toolbarImageView);
            this.pushMessageHistoryLayout = (LinearLayout) findViewById(R.id.pushMessageHistoryButtonLinearLayout);
            this.pushNotificationHistoryIcon = (ImageView) findViewById(R.id.pushNotificationHistoryIcon);
            this.pushNotificationHistoryIcon.setColorFilter(ThemeUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
            loadLogoImage();
            this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            this.navigationView = (NavigationView) findViewById(R.id.nav_view);
            ThemeUtils.applyNavigationStyle(this.navigationView);
            // Besides toggling the drawer, it times the open drawer as its own analytics event
            // from open to close.
            drawerToggle = new DrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // start tracking drawer
                    AnalyticsTracker.start(TrackingConstants.TRACKING_DRAWER);

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // stop tracking drawer
                    AnalyticsTracker.complete(TrackingConstants.TRACKING_DRAWER);

                }
            };
            drawerToggle.getDrawerArrowDrawable().setColor(ThemeUtils.getPrimaryColor());

            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            this.navigationView.setNavigationItemSelectedListener(this);

            this.navHeaderView = this.navigationView.getHeaderView(0);
            navHeaderView.setBackgroundColor(ThemeUtils.getBackgroundColor());
            navNameTextView = (TextView) this.navHeaderView.findViewById(R.id.navNameTextView);
            navSubtitleTextView = (TextView) this.navHeaderView.findViewById(R.id.navSubtitleTextView);
            navSubtitleTextView2 = (TextView) this.navHeaderView.findViewById(R.id.navSubtitleTextView2);
            ThemeUtils.applyTitleStyle(navNameTextView);
            ThemeUtils.applyTitleStyle(navSubtitleTextView);
            ThemeUtils.applyTitleStyle(navSubtitleTextView2);
            profileImageView = (ImageView) this.navHeaderView.findViewById(R.id.navProfileImageView);
            profilePlusCircleImageView = (ImageView) this.navHeaderView.findViewById(R.id.profilePictureImageViewPlusCircle);
            profilePlusButtonLayout = (RelativeLayout) this.navHeaderView.findViewById(R.id.relativeLayoutPlusButton);
            ThemeUtils.setTint(profilePlusCircleImageView, ThemeUtils.getAccentColor());
            this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // Each tab uses the same custom layout, so each gets its own inflated copy holding its
            // icon, title and, for the inbox, the badge.
            View homeTabView = getLayoutInflater().inflate(R.layout.tab_image_layout, null);
            View reorderTabView = getLayoutInflater().inflate(R.layout.tab_image_layout, null);
            View rewardsTabView = getLayoutInflater().inflate(R.layout.tab_image_layout, null);
            View inboxTabView = getLayoutInflater().inflate(R.layout.tab_image_layout, null);

            homeTabIcon = (ImageView) homeTabView.findViewById(R.id.icon);

            reorderTabIcon = (ImageView) reorderTabView.findViewById(R.id.icon);
            rewardsTabIcon = (ImageView) rewardsTabView.findViewById(R.id.icon);
            inboxTabIcon = (ImageView) inboxTabView.findViewById(R.id.icon);
            inboxIndicatorTextView = (TextView) inboxTabView.findViewById(R.id.indicatorTextView);
            updateInboxIndicator();

            homeTabTitle = (TextView) homeTabView.findViewById(R.id.titleTextView);
            reorderTabTitle = (TextView) reorderTabView.findViewById(R.id.titleTextView);
            rewardsTabTitle = (TextView) rewardsTabView.findViewById(R.id.titleTextView);
            inboxTabTitle = (TextView) inboxTabView.findViewById(R.id.titleTextView);
            homeTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            reorderTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            rewardsTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            inboxTabTitle.setTextColor(ThemeUtils.getSelectedTabColor());
            // AccessibilityHelper is given the tab layout and, further down, the fragments in
            // pager order.
            AccessibilityHelper.getInstance().setTabLayout(tabLayout);
            homeTab = tabLayout.newTab();
            homeTabTitle.setText("HOME");
            homeTab.setCustomView(homeTabView);
            reorderTab = tabLayout.newTab();
            reorderTabTitle.setText("REORDER");
            reorderTab.setCustomView(reorderTabView);
            rewardsTab = tabLayout.newTab();
            rewardsTabTitle.setText("REWARDS");
            rewardsTab.setCustomView(rewardsTabView);
            inboxTab = tabLayout.newTab();
            inboxTabTitle.setText("INBOX");
            inboxTab.setCustomView(inboxTabView);
            tabLayout.addTab(homeTab);
            tabLayout.addTab(reorderTab);
            // The rewards and inbox tabs are conditional; the fragment list below uses the same
            // two conditions in the same order, so each page matches its tab.
            if (Campus.hasLoyaltyV1orV2()) {
                tabLayout.addTab(rewardsTab);
            }
            if (!FeatureFlags.hasFeatureWithKey("FEA_MESSAGES_INBOX_DISABLED")) {
                tabLayout.addTab(inboxTab);
            }
            // 0 is TabLayout.GRAVITY_FILL.
            tabLayout.setTabGravity(0);

            homeFragment = new HomeOrderFragment();
            reorderFragment = new HomeReorderFragment();
            rewardsFragment = new HomeRewardsFragment();
            inboxFragment = new InboxFragment();

            List<Fragment> fragments = new ArrayList<>();
            fragments.add(homeFragment);
            fragments.add(reorderFragment);
            if (Campus.hasLoyaltyV1orV2()) {
                fragments.add(rewardsFragment);
            }
            if (!FeatureFlags.hasFeatureWithKey("FEA_MESSAGES_INBOX_DISABLED")) {
                fragments.add(inboxFragment);
            }
            AccessibilityHelper.getInstance().clearFragments();
            for (int i = 0; i < fragments.size(); i++) {
                AccessibilityHelper.getInstance().addFragment(fragments.get(i));
            }
            viewPager = (ViewPagerCustomDuration) this.findViewById(R.id.pager);

            // Page change animations run 1.3 times as long as normal.
            viewPager.setScrollDurationFactor(1.3);
            // A limit of 4 keeps all of the up to four pages alive, so switching tabs does not
            // recreate fragments.
            viewPager.setOffscreenPageLimit(4);
            fragmentAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(fragmentAdapter);
            // Pager and tabs are linked both ways: swipes select tabs and the selected listener
            // below moves the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                    // Tabs are told apart by identity rather than position because rewards and
                    // inbox may be absent; each selection sets the toolbar title, highlights by
                    // HomeTab ordinal and starts that tab's tracking event.
                    if (tab == homeTab) {
                        setToolbarTitle("");
                        highlightTab(HomeTab.home.ordinal());
                        AnalyticsTracker.start(TrackingConstants.TRACKING_HOME);
                        Utilities.logDebug("start tracking home");

                    } else if (tab == reorderTab) {
                        String reorderTabName = "Reorder";
                        // Under FEA_HOME_RENAMEREORDERTABTOSCHEDULE the toolbar reads "SCHEDULE"
                        // instead of "REORDER".
                        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_RENAMEREORDERTABTOSCHEDULE")) {
                            reorderTabName = "Schedule";
                        }
                        setToolbarTitle(reorderTabName.toUpperCase());
                        highlightTab(HomeTab.reorder.ordinal());
                        AnalyticsTracker.start(TrackingConstants.TRACKING_REORDER);
                        Utilities.logDebug("start tracking reorder");

                    } else if (tab == rewardsTab && Campus.hasLoyaltyV1orV2()) {
                        setToolbarTitle("Rewards".toUpperCase());
                        highlightTab(HomeTab.rewards.ordinal());
                        AnalyticsTracker.start(TrackingConstants.TRACKING_REWARDS);
                        Utilities.logDebug("start tracking rewards");
                        // Loyalty data is fetched on each rewards selection when challenges, punch
                        // cards, contests or direct rewards are on.
                        if (Campus.isChallengesEnabled() || Campus.isPunchCardsEnabled() || Campus.isContestsEnabled() || Campus.isDirectRewardsEnabled()) {
                            Utilities.logDebug("API CALL - getLoyaltyData");
                            ApiClient apiClient = new ApiClient(null);

                            apiClient.getLoyaltyData();

                        }

                    } else if (tab == inboxTab || !Campus.hasLoyaltyV1orV2()) {
                        // Reached for the inbox tab, and also for any tab not matched above when
                        // the campus has no loyalty program.
                        setToolbarTitle("Inbox".toUpperCase());
                        highlightTab(HomeTab.inbox.ordinal());
                        AnalyticsTracker.start(TrackingConstants.TRACKING_INBOX);
                        Utilities.logDebug("start tracking inbox");
                    }

                }

                // Completes the tracking event that onTabSelected started for the tab being left,
                // using the same matching; a tab matching none of the cases completes nothing.
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    String eventId;
                    if (tab == homeTab) {
                        Utilities.logDebug("Stop tracking home");
                        eventId = TrackingConstants.TRACKING_HOME;
                    } else if (tab == reorderTab) {
                        Utilities.logDebug("Stop tracking reorder");
                        eventId = TrackingConstants.TRACKING_REORDER;
                    } else if (tab == rewardsTab && Campus.hasLoyaltyV1orV2()) {
                        Utilities.logDebug("Stop tracking rewards");
                        eventId = TrackingConstants.TRACKING_REWARDS;
                    } else if (tab == inboxTab || !Campus.hasLoyaltyV1orV2()) {

                        Utilities.logDebug("Stop tracking inbox");
                        eventId = TrackingConstants.TRACKING_INBOX;
                    } else {
                        return;
                    }
                    AnalyticsTracker.complete(eventId);

                }

            });
            // Converts 3 dp to pixels: density 2.0 gives 6 px and density 3.0 gives 9 px.
            tabLayout.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));

            // On a fresh start the home tab is highlighted and the logo shown in the toolbar.
            if (savedInstanceState == null) {
                highlightTab(HomeTab.home.ordinal());
                setToolbarTitle("");

            }
            CheckoutAnalytics.refreshSession("opened", this);
            pushMessageHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPushNotificationHistoryClicked(view);
                }
            });
            // A tap on the header photo starts an upload only while the user's picture_url is
            // non-null and empty, so an existing photo is never replaced from here. Camera
            // permission is requested with code 1, which onRequestPermissionsResult handles in its
            // camera branch. The tap is tracked whether or not permission was already granted.
            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppMediator.getInstance().getUser() == null) return;
                    if (AppMediator.getInstance().getUser().picture_url == null) return;
                    if (AppMediator.getInstance().getUser().picture_url.length() > 0)
                        return; // if a picture already exist, avoid re-uploading
                    if (hasCameraPermission()) {

                        openImageCropper();
                    } else {
                        ActivityCompatHelper.requestPermissions(HomeActivity.this, new String[]{android.Manifest.permission.CAMERA}, 1);
                    }
                    AnalyticsTracker.add(TrackingConstants.TRACKING_PROFILE_IMAGE);

                }
            });
            updateInboxIndicator();
            // Drawer rows are shown or hidden by campus features, addressed by MoreMenuItem
            // position.
            setMenuItemVisible(MoreMenuItem.BALANCE.getIndex(), FeatureFlags.hasFeatureWithKey("FEA_MORE_CAMPUS_QUEENS_SHOWBALANCECELL"));
            setMenuItemVisible(MoreMenuItem.PAYMENT.getIndex(), !FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDEPAYMENTMETHODSCELL"));
            setMenuItemVisible(MoreMenuItem.INVITE.getIndex(), !FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDEINVITEFRIENDCELL"));
            setMenuItemVisible(MoreMenuItem.INBOXSUBSCRIPTIONS.getIndex(), FeatureFlags.hasFeatureWithKey("FEA_MORE_SHOWMANAGEINBOXSUBSCRIPTION"));
            setMenuItemVisible(MoreMenuItem.SUPPORT.getIndex(), !FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDESUPPORTCELL"));

            Menu m = navigationView.getMenu();
            for (int i = 0; i < m.size(); i++) {
                MenuItem mi = m.getItem(i);
                ThemeUtils.applyMenuItemStyle(mi);
            }
            // The menu flow starts idle.
            this.menuState = MenuState.t_not_applicable;

        }

        // Colors and accessibility run after every view above is bound, because applyAccessibility
        // reaches views without null checks.
        applyBrandColors();
        applyAccessibility();
    }

    /**
     * Receivers are released again here, including loginWithTokenReceiver, which onPause leaves
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        LocalBroadcast.getInstance(this).unregisterReceiver(loginWithTokenReceiver);
    }

    /**
     * The new intent is not passed to setIntent, so handleDeepLinkExtra keeps reading the intent
     * that started this activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utilities.logDebug("Home activity, on new intent");

    }

    /**
     * Broadcasts sent while the screen is in the background do not reach these receivers; onResume
     * registers them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceivers();
    }

    /**
     * Code 111 is the storage request from checkStoragePermissionThenLoad, and a grant loads the
     * stored gallery path. Any other code, such as 1 from the photo tap, is treated as the camera
     * request when its first permission is CAMERA, and a grant opens the cropper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An interrupted request arrives with empty arrays and is ignored.
        if (permissions.length == 0) return;
        if (grantResults.length == 0) return;
        if (requestCode == permissionRequestCode) {
            // case for picture in storage
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // we have permission to access storage
                loadImageFromPath();
            }
        } else {
            // case for taking new picture
            if (permissions[0].equals(android.Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageCropper();
                }
            }
        }
    }

    /**
     * On each resume the receivers come back, the drawer header and hasCurrentOrder refresh,
     * pending refresh and dirty flags are acted on, and a pending deep link is consumed.
     * Exceptions in the first part are logged, and deep link handling, settings and the event-bus
     * subscription still run.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            this.registerReceivers();

            // The flag is reset before going back so it acts once; super.onBackPressed bypasses
            // this class's onBackPressed, which never leaves the screen.
            if (MyApplication.ready) {
                Utilities.logDebug("Home Activity - was launched from push so goback");
                MyApplication.ready = false;
                super.onBackPressed();
            }

            if (AppMediator.getInstance().getUser() != null) {
                updateNavHeader();
                this.hasCurrentOrder = AppMediator.getInstance().getUser().hasCurrentOrder();
            }

            // The pending refresh is cleared before the home list and header photos reload, so it
            // applies once.
            if (AppMediator.getInstance().isPendingRefresh()) {
                AppMediator.getInstance().setPendingRefresh(false);
                Utilities.logDebug("changed campuses from profile, refreshing list");
                homeFragment.refreshCafeteriaList();
                homeFragment.updateHeaderPhotos();
            }
            // isDirty restarts the whole activity through onHeaderRefresh; the remaining steps
            // still run on this instance as it finishes.
            if (AppMediator.getInstance().isDirty) {
                AppMediator.getInstance().isDirty = false;
                onHeaderRefresh();
            }
            if (homeFragment != null && homeFragment.adapter != null && homeFragment.listItems != null) {
                homeFragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utilities.logDebug(e.getMessage());
        }
        // Runs outside the try so an exception above does not skip a pending deep link.
        handleDeepLinkExtra();
        Utilities.loadSettings(getApplicationContext());
        EventBus2.getBus().subscribe(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Tints the logo with the primary color in high-contrast mode and clears any tint otherwise,
     * then reapplies theme colors and recolors the push history icon, drawer header, drawer arrow
     * and plus badge. It uses views bound in onCreate without null checks, so it must run after
     * onCreate binds them.
     */
    public void applyToolbarColors() {
        if (AccessibilityHelper.isHighContrastOrAccessible()) {
            ThemeUtils.setTint(toolbarImageView, ThemeUtils.getPrimaryColor());
        } else {
            if (toolbarImageView != null) {
                toolbarImageView.clearColorFilter();
            }
        }
        applyThemeColors();
        pushNotificationHistoryIcon.setColorFilter(ThemeUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        navHeaderView.setBackgroundColor(ThemeUtils.getBackgroundColor());
        drawerToggle.getDrawerArrowDrawable().setColor(ThemeUtils.getPrimaryColor());
        ThemeUtils.setTint(profilePlusCircleImageView, ThemeUtils.getAccentColor());
    }

    /**
     * Disabled accounts are blocked; others get the balance page in the in-app web view after an
     * analytics session refresh.
     */
    public final void openCheckBalance() {
        if (AppMediator.getInstance().getUser().is_disabled == 1) {
            showAccountDisabled();
            return;
        } else {
            CheckoutAnalytics.refreshSession("check_balance", this);
            Intent intent = new Intent(this, CustomWebViewActivity.class);
            intent.putExtra("showBackForward", true);
            intent.putExtra("url", "https://studentweb.housing.example/");
            intent.putExtra("title", "CHECK BALANCE");
            intent.putExtra("showHud", true);
            startActivity(intent);
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    @Override
    public void openDirectRewards() {

        startActivity(new Intent(this, RewardsStoreActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A location id extra that differs from DeepLinkActivity.defaultLocationId starts ordering
     * once; the extra is overwritten with the default first, so later resumes with the same intent
     * do not order again. Ordering uses the current location, not the extra's value.
     */
    public final void handleDeepLinkExtra() {
        Intent intent = this.getIntent();
        String deeplinkVal = intent.getStringExtra(DeepLinkActivity.locationIdKey);
        if (deeplinkVal == null || deeplinkVal.equals(DeepLinkActivity.defaultLocationId)) return;
        getIntent().putExtra(DeepLinkActivity.locationIdKey, DeepLinkActivity.defaultLocationId);
        onOrderCartRequested();
    }

    /**
     * Without READ_EXTERNAL_STORAGE the permission is requested with permissionRequestCode, unless
     * the system says a rationale should be shown, in which case nothing happens. With the
     * permission the stored path is loaded at once.
     */
    public final void checkStoragePermissionThenLoad() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompatHelper.shouldShowRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompatHelper.requestPermissions(this, permissions, permissionRequestCode);
            }
        } else {
            if (imagePath != null && imagePath.length() > 0) loadImageFromPath();
        }
    }

    /**
     * menuRequested is cleared first so a later menu broadcast cannot open the menu again. A
     * current location with a menu is required; then the menu opens, or, when directToCheckout is
     * set, the one-item checkout path runs instead.
     */
    public final void openMenuForOrdering() {
        menuRequested = false;
        if (AppMediator.getInstance().getCurrentLocation() == null) return;
        if (AppMediator.getInstance().getCurrentLocation().menu == null) return;
        CheckoutAnalytics.trackItemEvent("viewed_menu", 0, null, this);
        if (!directToCheckout) {
            startActivity(new Intent(this, OrderMenuActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            directToCheckoutIfEnabled();
        }
    }

    /**
     * Lists each tender by name, adding a positive point bonus: "Meal Plan" with point_bonus 5
     * shows "Meal Plan (+5 pts)".
     */
    public final void showTenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] tenders = new String[tenderList.size()];
        String tenderName;
        for (int i = 0; i < tenderList.size(); i++) {
            tenderName = tenderList.get(i).name;
            tenders[i] = tenderName;
            int tenderPointBonus = tenderList.get(i).point_bonus;
            if (tenderPointBonus > 0) {
                tenders[i] = tenderName + " (+" + tenderPointBonus + " pts)";
            }

        }
        View customTitle = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);
        TextView titleTextView = customTitle.findViewById(R.id.titleTextView);
        titleTextView.setTypeface(ThemeUtils.getTypeface());
        titleTextView.setTextColor(ThemeUtils.getTitleColor());
        titleTextView.setText("SELECT TENDER");
        builder.setCustomTitle(customTitle)
                .setItems(tenders, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An index past the end of the list falls back to the first tender.
                        int selectedTendIndex = (which >= tenderList.size()) ? 0 : which;
                        Tender tender = tenderList.get(selectedTendIndex);
                        if (tender == null) return;
                        if (tender.is_hidden == 1) return;
                        if (tender.currently_available == 0) return;
                        // The choice is saved for the current location and sent as the default
                        // payment: ct_id -1 maps to 1, -2 to 2 and any other tender to 0. Then
                        // state becomes t_show_popup and the menu is fetched for that payment, so
                        // the next menu broadcast opens the menu.
                        AppMediator.getInstance().putTenderSelection(tender.ct_id, AppMediator.getInstance().getCurrentLocation().locationid);
                        int defaultTenderId = 0;
                        int tenderCtId = tender.ct_id;
                        if (tenderCtId == -1) defaultTenderId = 1;
                        else if (tenderCtId == -2) defaultTenderId = 2;
                        ApiClient apiClient = new ApiClient(null);
                        apiClient.changeDefaultPaymentMethod(defaultTenderId);
                        Location2 location = AppMediator.getInstance().getCurrentLocation();
                        Cafeteria cafeteria = AppDataHelper.findCafeteriaById(location.cafeteriaid);
                        // If the location's cafeteria is unknown, the choice stays saved but no
                        // menu is requested.
                        if (cafeteria == null) return;
                        menuState = MenuState.t_show_popup;
                        ApiClient apiClientMenu = new ApiClient(HomeActivity.this);
                        apiClientMenu.getMenu(location, defaultTenderId);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Calls the logout API before clearing local data, then opens campus selection and finishes.
     */
    public final void logoutAndReturnToCampus() {
        ApiClient apiClient = new ApiClient(null);
        apiClient.logout();
        AppMediator.getInstance().clearAllData();
        startActivity(new Intent(HomeActivity.this, StartSelectCampusActivity.class));
        HomeActivity.this.finish();
    }

    /**
     * Dispatches drawer taps by item id, with the four custom-link items mapped to link indexes 1
     * to 4. It returns true for every item, including ids matched by no branch.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            openProfile();
        } else if (id == R.id.nav_payment) {
            openPaymentMethods();
        } else if (id == R.id.nav_balance) {
            openCheckBalance();
        } else if (id == R.id.nav_receipts) {
            openReceipts();
        } else if (id == R.id.nav_promo) {
            openPromo();
        } else if (id == R.id.nav_invite) {
            openReferral();
        } else if (id == R.id.nav_support) {
            openSupport();
        } else if (id == R.id.nav_logout) {
            confirmLogout();
        }

        else if (id == R.id.nav_customlink1) {
            openCustomLinkAt(1);
        } else if (id == R.id.nav_customlink2) {
            openCustomLinkAt(2);
        } else if (id == R.id.nav_customlink3) {
            openCustomLinkAt(3);
        } else if (id == R.id.nav_customlink4) {
            openCustomLinkAt(4);
        }
        return true;
    }

    @Override
    public void openChallenges() {
        startActivity(new Intent(this, RewardsChallengesActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Requests the campus location list again; no dialog is built here.
     */
    public final void showOrderingClosedDialog() {
        ApiClient apiClient = new ApiClient(null);
        apiClient.getCampusLocations();
    }

    /**
     * Starts the cropper with guidelines, a 400 by 400 output and JPEG at quality 100;
     * onActivityResult picks up its result by ImageCropHelper.CROP_IMAGE_ACTIVITY_REQUEST_CODE. A
     * failure to start is only logged.
     */
    public final void openImageCropper() {
        try {
            ImageCropHelper.getBuilder()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(400, 400)
                        .setOutputCompressQuality(100)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .start(this);

        } catch (Exception e) {
            Log.d("Crash", "Crash getting image cropper : " + e.getMessage());
        }
    }

    /**
     * Entry point for ordering at the current location. It fixes the retrieval mode, works out
     * whether the location can take an order now, sets the cart's target time and date, then takes
     * one of three paths: direct checkout, the plain menu, or the tender-aware flow.
     */
    @Override
    public void onOrderCartRequested() {

        if (AppMediator.getInstance().getCurrentLocation() == null) return;
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        Cafeteria cafeteria = AppDataHelper.findCafeteriaById(location.cafeteriaid);
        // A location offering only takeout forces pickup and one offering only delivery forces
        // delivery; with both or neither the stored retrieval type stays. Takeout 1 and delivery 0
        // gives pi_pickup whatever was stored.
        int pendingOrderTypeVal = AppMediator.getInstance().getRetrievalType();
        if (location.takeout == 1 && location.delivery == 0) {
            pendingOrderTypeVal = OrderConstants.OrderMode.pi_pickup.ordinal();
        } else if (location.takeout == 0 && location.delivery == 1) {
            pendingOrderTypeVal = OrderConstants.OrderMode.pi_delivery.ordinal();
        }
        AppMediator.getInstance().setRetrievalType(pendingOrderTypeVal);
        boolean isPickup = false;
        boolean isDelivery = false;
        boolean orderingDisabled = false;
        if (pendingOrderTypeVal == OrderConstants.OrderMode.pi_pickup.ordinal()) {
            isPickup = true;
        } else if (pendingOrderTypeVal == OrderConstants.OrderMode.pi_delivery.ordinal()) {
            isDelivery = true;
        }
        // The first matching case wins. Disabled ordering, admin free-order testing, scheduling
        // ahead and the check-in permits leave no message; test mode for non-admins, open and
        // close both at "00:00:00", status hours of -1 or a closed window set one. The two
        // closed-window cases also refresh the location list.
        String errorMessage = "";
        if (location.is_ordering_disabled == 1
                || (cafeteria != null && cafeteria.is_ordering_disabled == 1)) {
            // ordering disabled: no message
        } else if (location.isTestingWithFreeOrders() && AppMediator.getInstance().getUser().isUserAdmin()) {
            // only admin can test
        } else if (location.test_mode == 1
                && !AppMediator.getInstance().getUser().isUserAdmin()) {
            errorMessage = location.name + " is closed for training.";
        } else if (location.allow_scheduling_orders == 1
                && location.scheduling_orders_days_ahead > 0) {
            // scheduling ahead is allowed
        } else if (isPickup
                && location.takeout_open_time.equalsIgnoreCase("00:00:00")
                && location.takeout_close_time.equalsIgnoreCase("00:00:00")) {
            errorMessage = "Closed Today.";
        } else if (isPickup
                && location.takeout_status_hours == -1) {
            errorMessage = "Now Closed.";
        } else if (isPickup
                && location.takeout_status_checkin == 1
                && location.allow_scheduling_orders == 1
                && (location.takeout_status_hours == 0 || location.takeout_status_hours == 1)) {
            // permit
        } else if (isPickup
                && location.is_currently_takeout_open == 0) {

            ApiClient apiClient = new ApiClient(null);
            apiClient.getCampusLocations();
            errorMessage = "Not currently accepting mobile orders.";
        } else if (isDelivery
                && location.delivery_open_time.equalsIgnoreCase("00:00:00")
                && location.delivery_close_time.equalsIgnoreCase("00:00:00")) {
            errorMessage = location.delivery_descriptive_name_override + " Closed Today.";
        } else if (isDelivery
                && location.delivery_status_hours == -1) {
            errorMessage = location.delivery_descriptive_name_override + " Now Closed.";
        } else if (isDelivery
                && location.delivery_status_checkin == 1
                && location.allow_scheduling_orders == 1
                && (location.delivery_status_hours == 0 || location.delivery_status_hours == 1)) {
            // permit
        } else if (isDelivery
                && location.is_currently_delivery_open == 0) {
            ApiClient apiClient = new ApiClient(null);
            apiClient.getCampusLocations();
            errorMessage = "Not currently accepting mobile delivery orders.";
        }
        // A message is shown, and ordering treated as disabled, only while
        // closedLocationAlertsShown is true. loginWithTokenReceiver sets it.
        if (AppMediator.getInstance().closedLocationAlertsShown == true && errorMessage.length() > 0) {
            Utilities.showErrorToast(errorMessage);
            orderingDisabled = true;
        }
        // A cart, when present, takes the target time and date held in AppMediator.
        Cart cart = location.cart;
        if (cart != null) {
            cart.setTargetTime(AppMediator.getInstance().targetTime);
            location.cart.setTargetDate(AppMediator.getInstance().targetDate);
        }
        // menuRequested is set before any fetch so menuUpdatedReceiver can continue the flow when
        // the menu arrives.
        directToCheckout = location.hasFeatureWithKey("FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT");
        menuRequested = true;
        if (directToCheckout) {
            // orderingDisabled matters only on this direct path, where a closed location just
            // refreshes the location list and stops.
            if (orderingDisabled) {
                ApiClient apiClient = new ApiClient(null);
                apiClient.getCampusLocations();
                return;
            } else {
                // Direct checkout starts from an empty cart with no target date, then fetches the
                // menu; the resulting broadcast leads through openMenuForOrdering to the one-item
                // cart.
                if (location.cart == null) {
                    location.cart = new Cart();
                }
                AppMediator.getInstance().targetDate = "";
                location.cart.setTargetDate(AppMediator.getInstance().targetDate);
                location.cart.clearCart();
                ApiClient apiClient = new ApiClient(HomeActivity.this);
                apiClient.getMenuWithDefaultPayment(AppMediator.getInstance().getCurrentLocation());
            }
        } else {
            // Without tender selection and with a menu already loaded, the menu opens at once,
            // which clears menuRequested, while a menu refresh is requested alongside.
            if (!location.hasFeatureWithKey("FEA_LOC_MENU_SHOW_TENDER_SELECT")) {
                if (AppMediator.getInstance().getCurrentLocation().menu != null) {
                    Utilities.logDebug("No Menu for " + AppMediator.getInstance().getCurrentLocation().name + " - downloading");
                    ApiClient apiClient = new ApiClient(null);
                    apiClient.getMenuWithDefaultPayment(AppMediator.getInstance().getCurrentLocation());
                    openMenuForOrdering();

                } else {
                    ApiClient apiClient = new ApiClient(HomeActivity.this);
                    apiClient.getMenuWithDefaultPayment(AppMediator.getInstance().getCurrentLocation());
                    // will schedule openMenuForOrdering to be run on mMenuUpdatedReceiver
                }
            }
        }

        // With tender selection neither fetch above runs, and loadMenuForOrdering drives the flow.
        if (location.hasFeatureWithKey("FEA_LOC_MENU_SHOW_TENDER_SELECT")) {
            loadMenuForOrdering(location);
        }
    }

    /**
     * Last step of direct checkout. A location or cafeteria with ordering disabled stops here; the
     * cafeteria flag is read directly, so the lookup has to find the cafeteria.
     */
    public void startDirectCheckout() {
        if (directToCheckout == false) return;
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location == null) return;
        User user = AppMediator.getInstance().getUser();
        Location2 order_location = AppMediator.getInstance().getCurrentLocation();
        Cafeteria cafeteria = AppDataHelper.findCafeteriaById(order_location.cafeteriaid);
        if (order_location.is_ordering_disabled == 1 || cafeteria.is_ordering_disabled == 1) {
            return;
        }
        boolean directCheckoutEnabled;
        // Checkout is allowed for admin free-order tests, or when test mode does not block the
        // user, takeout hours exist today, takeout_status_hours is not -1, and either the check-in
        // scheduling permit holds or the location is currently takeout open with
        // takeout_manual_online non-zero. Otherwise the location list is refreshed and the menu is
        // used instead.
        if (order_location.isTestingWithFreeOrders() && user.isUserAdmin()) {
            // only admin can test
            directCheckoutEnabled = true;
        } else if ((order_location.test_mode != 1 || user.isUserAdmin())
                && (!order_location.takeout_open_time.equals("00:00:00")
                    || !order_location.takeout_close_time.equals("00:00:00"))
                && order_location.takeout_status_hours != -1
                && ((order_location.takeout_status_checkin == 1
                        && order_location.allow_scheduling_orders == 1
                        && (order_location.takeout_status_hours == 0 || order_location.takeout_status_hours == 1))
                    || ((order_location.is_currently_takeout_open != 0
                            || !order_location.isTestingWithLivePayments()
                            || !user.isUserAdmin())
                        && order_location.is_currently_takeout_open != 0
                        && order_location.takeout_manual_online != 0))) {
            directCheckoutEnabled = true;
        } else {
            // location can't take the order right now: refresh locations and fall back to the menu
            showOrderingClosedDialog();
            directCheckoutEnabled = false;
        }

        // An empty cart, for example when addSingleItemToCart found no available item, also falls
        // back to the menu, with an error toast.
        if (order_location.cart.items.size() == 0) {
            Utilities.showErrorToast("No items are available.");
            directCheckoutEnabled = false;
        }
        order_location.cart.initializeDefaultCheckoutBoxChoices(order_location);
        Intent intent;
        // Checkout receives the direct flag; the fallback clears the cart first so the menu starts
        // empty.
        if (directCheckoutEnabled) {
            intent = new Intent(this, CheckoutActivity.class);
            intent.putExtra("direct", true);
        } else {
            location.cart.clearCart();
            intent = new Intent(this, OrderMenuActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Order matters: menuUpdatedReceiver treats any ordinal above t_not_applicable as an active
     * tender-aware flow.
     */
    public enum MenuState {
        t_not_applicable,
        t_menu_not_found,
        t_show_popup,
    }

    /**
     * Ordinals are the indexes highlightTab expects; they stay the same when the rewards or inbox
     * tabs are left out.
     */
    public enum HomeTab {
        home, reorder, rewards, inbox,;
    }

    /**
     * Each index is a position in the drawer menu used with getMenu().getItem, so it has to follow
     * the item order of the menu resource; positions 8 to 11 hold the four campus custom links.
     */
    public enum MoreMenuItem {
        PROFILE(0),
        PAYMENT(1),
        BALANCE(2),
        RECEIPTS(3),
        PROMO(4),
        INVITE(5),
        SUPPORT(6),
        INBOXSUBSCRIPTIONS(7),
        CUSTOM_LINK1(8),
        CUSTOM_LINK2(9),
        CUSTOM_LINK3(10),
        CUSTOM_LINK4(11),
        LOGOUT(12);

        public final int index;

        MoreMenuItem(int idx) {
            index = idx;
        }

        public int getIndex() {
            return index;
        }
    }
}
