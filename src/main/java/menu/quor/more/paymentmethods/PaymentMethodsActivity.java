/*
 * Shows the signed-in user's saved payment methods and lets them pick a default, add a meal plan
 * or credit card, or switch into an edit mode for removal. onCreate attaches an adapter to the
 * shared paymentMethods list. refreshMethods rebuilds that list from the session user's card flags
 * and the campus settings whenever the screen resumes, the user is updated, edit mode flips or the
 * default changes. Taps go through applyPaymentMethod, which either opens an add flow or sends a
 * default change to the server and updates the session user. Three local-broadcast receivers live
 * from onResume to onPause, while the go-back receiver lives from onCreate to onDestroy.
 */
package menu.quor.more.paymentmethods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.more.paymentmethodsadd.AddCreditCardActivity;
import menu.quor.more.paymentmethodsadd.AddCreditCardWebActivity;
import menu.quor.more.paymentmethodsadd.AddMealplanDirectAuthActivity;
import menu.quor.register.home.RegisterCampusSSOActivity;
import menu.quor.register.home.RegisterLDAPActivity;

import garteto.ApiClient;
import garteto.AccessibilityUtils;
import garteto.AnalyticsTracker;
import garteto.AppSession;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.CheckoutAnalytics;
import garteto.LocalBroadcast;
import garteto.PaymentMethodItem;
import garteto.PaymentMethodsAdapter;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewUtils;

public class PaymentMethodsActivity extends BaseActivity {

    /**
     * Read once in onCreate and used by refreshMethods for the campus-allowed flags; unlike
     * userAccount it is not re-read in onResume.
     */
    public Campus campusConfig;

    public TextView toolbarTitle;
    public PaymentMethodsAdapter adapter;
    public ListView methodsList;
    public RelativeLayout editLayout;
    public ImageView editImage;
    /**
     * refreshMethods replaces this with a new list each time, and onItemClick indexes it by
     * position, so it must match what the adapter was last given.
     */
    public List<PaymentMethodItem> paymentMethods;

    public User userAccount;



    //show a confirmation when a card was removed
    public final BroadcastReceiver cardRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Utilities.showShortSuccessToast("Card Removed");

        }
    };

    //get notified to add credit cards
    public final BroadcastReceiver addCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The web form opens only with a non-empty payment URL; otherwise the broadcast is
            // ignored.
            if (AppSession.getInstance().getPaymentUrl() != null && AppSession.getInstance().getPaymentUrl().length() > 0) {
                openAddCreditCardWeb();
            }
        }
    };

    /**
     * Set on each tap and cleared 1000 ms later, so further taps within that second are dropped.
     */
    public boolean isClickLocked = false;


    /**
     * Chooses the exit animation in onBackPressed.
     */
    public boolean fromCheckout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            // getBoolean gives false when the extra is absent, so the non-checkout animation is
            // the default.
            fromCheckout = extras.getBoolean("fromCheckout");
        }

        setContentView(R.layout.activity_payment_methods);

        ViewUtils.styleViewTree((ViewGroup) findViewById(android.R.id.content));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utilities.applyBrandColors(this);
        setTitle("");

        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarTitle);
        toolbarTitle.setText("Payment Methods".toUpperCase());

        // Snapshots of the session; userAccount is refreshed again in onResume and by
        // userUpdatedReceiver.
        userAccount = AppSession.getInstance().getUser();
        campusConfig = AppSession.getInstance().getCampus();

        methodsList = (ListView) findViewById(R.id.list);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLinearLayout);

        AccessibilityUtils.hideFromAccessibility(methodsList);
        AccessibilityUtils.hideFromAccessibility(topLayout);

        editLayout = (RelativeLayout) findViewById(R.id.editRelativeLayout);

        editImage = (ImageView) findViewById(R.id.editImageView);
        editImage.setColorFilter(ViewUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);


        paymentMethods = new ArrayList<>();
        // The adapter starts on an empty list; rows first appear when onResume calls
        // refreshMethods.
        adapter = new PaymentMethodsAdapter(this, paymentMethods);
        methodsList.setAdapter(adapter);

        methodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, final int position, long id) {


                if (isClickLocked)
                    return;

                isClickLocked = true;

                // Header rows are in this list too, so position maps directly to any row,
                // including headers.
                PaymentMethodItem tmp = paymentMethods.get(position);

                applyPaymentMethod(tmp);

                // The unlock is posted on the tapped row's view, so it runs on the UI thread after
                // the delay.
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickLocked = false;
                    }
                }, 1000);

            }

        });

        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        // Records the screen view with checkout analytics and requests payment keys before the
        // list is first drawn.
        CheckoutAnalytics.refreshSession("viewed_payments", this);

        ApiClient apiClient = new ApiClient(null);
        apiClient.getPaymentKeys();


        setupAccessibility();

        // Registered here rather than in onResume, so the screen can still be closed by this
        // broadcast while paused; it is removed in onDestroy.
        LocalBroadcast.getInstance(this).registerReceiver(goBackReceiver, new IntentFilter("notification_go_back_twice"));
    }

    public void setupAccessibility() {
        // Descriptions and delayed focus are applied only when an accessibility service is active.
        if (!AccessibilityUtils.isAccessibilityActive(getApplicationContext()))
            return;

        AccessibilityUtils.requestFocusDelayed(toolbarTitle, this);
        AccessibilityUtils.setContentDescriptionText(toolbarTitle, "Payment methods. Add a payment method to purchase your order.");

        AccessibilityUtils.setContentDescriptionText(editLayout, "Edit button. Double tap this button if you would like to remove a payment method.");
    }


    //close this screen when asked to go back
    public final BroadcastReceiver goBackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("Go Back Twice received -- Payment Methods");
            onBackPressed();
        }
    };



    /**
     * Builds up to two sections. When any of the three flags is 1, an owned-methods header is
     * followed by rows for meal plan, card 1 and card 2 in that order. When any flag is not 1, an
     * add header follows, with add rows only where a slot is 0 and the campus allows that kind.
     * Example: a user with only card 1 on a campus allowing both gets five rows: header, card 1,
     * add header, add meal plan, add card.
     */
    private void refreshMethods() {

        paymentMethods = new ArrayList<>();

        //CHECK FOR ANY PAYMENT METHODS THAT EXIST ON THE PROFILE
        if (userAccount.has_creditcard_1 == 1 || userAccount.has_creditcard_2 == 1 ||
                userAccount.has_mealplancard == 1) {
            PaymentMethodItem header = new PaymentMethodItem(0, false, true);
            paymentMethods.add(header);

            //ADD OPTIONS ABLE TO DELETE FROM SPECIFIC
            if (userAccount.has_mealplancard == 1) {
                PaymentMethodItem cat1 = new PaymentMethodItem(0, false, false);
                paymentMethods.add(cat1);
            }
            if (userAccount.has_creditcard_1 == 1) {
                PaymentMethodItem cat1 = new PaymentMethodItem(1, false, false);
                paymentMethods.add(cat1);
            }
            if (userAccount.has_creditcard_2 == 1) {
                PaymentMethodItem cat2 = new PaymentMethodItem(2, false, false);
                paymentMethods.add(cat2);
            }
        }

        //ADD A PAYMENT METHOD
        if (userAccount.has_creditcard_1 != 1 || userAccount.has_creditcard_2 != 1 || userAccount.has_mealplancard != 1) {

            PaymentMethodItem header = new PaymentMethodItem(1, true, true);
            paymentMethods.add(header);

            if (userAccount.has_mealplancard == 0 && campusConfig.mealplan_payments_allowed == 1) {
                PaymentMethodItem cat1 = new PaymentMethodItem(0, true, false);
                paymentMethods.add(cat1);
            }

            // A single add-card row covers both card slots; it shows while either slot is empty.
            if ((userAccount.has_creditcard_1 == 0 || userAccount.has_creditcard_2 == 0) && campusConfig.creditcard_payments_allowed == 1) {
                PaymentMethodItem cat2 = new PaymentMethodItem(1, true, false);
                paymentMethods.add(cat2);
            }
        }

        // Hands the new list and the current isEditing flag to the adapter, then asks the list to
        // redraw.
        if(adapter != null)
        {
            adapter.updateItems(paymentMethods, isEditing);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Flipped by toggleEditMode; reset to false in onResume and by userUpdatedReceiver, so edit
     * mode never survives leaving the screen or a user update.
     */
    public boolean isEditing = false;

    //delete mode
    private void toggleEditMode() {

        //check if delete mode will be allowed for current payment setup
        if (userAccount.has_creditcard_1 == 0 && userAccount.has_creditcard_2 == 0 && userAccount.has_mealplancard == 0) {
            return;
        }

        isEditing = !isEditing;
        refreshMethods();
    }

    //change the default or add a payment method
    private void applyPaymentMethod(PaymentMethodItem tmp) {

        // Add rows open the meal plan flow for type 0 or the card flow for type 1. Owned rows of
        // type 0, 1 or 2 become the new default. Anything else returns without a server call.
        // Example: tapping the card 2 row sends type 2.
        if (tmp.isAddOption && tmp.methodType == 0) {


            startMealPlanSignup();


        } else if (tmp.isAddOption && tmp.methodType == 1) {
            addCreditCard();
        } else {

            //Change user's default
            int type = 0;
            if (tmp.methodType == 0 && tmp.isAddOption == false) {
                type = 0;
            } else if (tmp.methodType == 1 && tmp.isAddOption == false) {
                type = 1;
            } else if (tmp.methodType == 2 && tmp.isAddOption == false) {
                type = 2;
            }
            else
            {
                return;
            }

            ApiClient apiClient = new ApiClient(null);
            // The server request is started and the session user's default is set straight away,
            // without waiting for a reply, so the redraw reflects the choice at once.
            apiClient.changeDefaultPaymentMethod(type);

            AppSession.getInstance().getUser().payment_method_default = type;

            refreshMethods();


        }

    }

    public void addCreditCard() {
        Campus mStore = AppSession.getInstance().getCampus();
        // Processor names are matched case-insensitively. These four first request a URL from the
        // server, and addCardReceiver opens the web form once an "addcreditcardgeturl" broadcast
        // arrives with a non-empty payment URL. Other processors go directly to the in-app card
        // form.
        if(mStore.creditcard_processor.equalsIgnoreCase("PaymentExpress") || mStore.creditcard_processor.equalsIgnoreCase("FreedomPay") ||
                mStore.creditcard_processor.equalsIgnoreCase("TouchNetPaymentGateway") || mStore.creditcard_processor.equalsIgnoreCase("Moneris"))
        {
            ApiClient apiClient = new ApiClient(this);
            apiClient.addCreditCardGetUrl();
        }
        else
        {
            Intent intent = new Intent(PaymentMethodsActivity.this, AddCreditCardActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }


    }

    private void openAddCreditCardWeb() {
        Intent intent = new Intent(PaymentMethodsActivity.this, AddCreditCardWebActivity.class);
        PaymentMethodsActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void startMealPlanSignup() {
        User user = AppSession.getInstance().getUser();
        Campus mStoreConfig = AppSession.getInstance().getCampus();
        // Does nothing when the session has no user or no campus.
        if( user != null  && mStoreConfig != null){

            if(mStoreConfig.mealplan_payments_allowed == 0)
            {
                Utilities.showErrorToast("Campus card payments are currently unavailable for " + AppSession.getInstance().getCampus().name);
                return;
            }

            String mealPlanProvider = mStoreConfig.mealplan_provider;

            // Provider "G" with an empty signup URL uses direct authorization. Otherwise the SSO
            // type picks the screen: 0 opens campus SSO and 1 opens LDAP. Any other value opens
            // nothing.
            if (mealPlanProvider != null && mealPlanProvider.equalsIgnoreCase("G") && mStoreConfig.mealplan_signup_url.length() == 0) {

                Intent intent = new Intent(this, AddMealplanDirectAuthActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else {
                if (AppSession.getInstance().getCampus().mealplan_sso_type == 0 ) { //Campus SSO

                    Intent intent = new Intent(this, RegisterCampusSSOActivity.class);
                    this.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else if (AppSession.getInstance().getCampus().mealplan_sso_type == 1) { //LDAP

                    Intent LDAPIntent = new Intent(this, RegisterLDAPActivity.class);
                    LDAPIntent.putExtra("from_reg", "0");
                    this.startActivity(LDAPIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The transition is applied after super.onBackPressed so it governs the closing animation,
        // sliding back toward checkout or fading otherwise.
        super.onBackPressed();
        if(fromCheckout)
        {
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else
        {
            this.overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        // Failures while unregistering are ignored so that super.onDestroy still runs.
        try{
            LocalBroadcast.getInstance(this).unregisterReceiver(goBackReceiver);
        }catch(Exception e){}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Pairs with the registrations in onResume; if one unregister throws, the rest are
            // skipped and the exception is ignored.
            LocalBroadcast.getInstance(this).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(cardRemovedReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(addCardReceiver);
        }
        catch (Exception e ){


        }

        // Closes the screen timing that onResume starts with AnalyticsTracker.start.
        AnalyticsTracker.complete(TrackingConstants.PAYMENT_METHODS_SCREEN);
    }

    @Override

    public void onResume() {
        super.onResume();


        // Leaves edit mode and re-reads the user each time the screen is shown, so methods added
        // on other screens appear in the list.
        isEditing = false;
        userAccount = AppSession.getInstance().getUser();
        refreshMethods();


        try {
            LocalBroadcast.getInstance(this).registerReceiver(userUpdatedReceiver,
                    new IntentFilter("notification_mediator_user_updated"));

            LocalBroadcast.getInstance(this).registerReceiver(cardRemovedReceiver,
                    new IntentFilter("removepaymentmethod"));

            LocalBroadcast.getInstance(this).registerReceiver(addCardReceiver,
                    new IntentFilter("addcreditcardgeturl"));

        } catch (Exception e ) {




        }



        // With a current location, tracking records the location type and its id; otherwise both
        // are sent as 0.
        if(AppSession.getInstance().getCurrentLocation()!=null)
            AnalyticsTracker.start(TrackingConstants.PAYMENT_METHODS_SCREEN, TrackingConstants.TrackingLocation.tr_location.ordinal(),
                    AppSession.getInstance().getCurrentLocation().locationid,"");
        else
            AnalyticsTracker.start(TrackingConstants.PAYMENT_METHODS_SCREEN, 0,
                0,"");
    }
    /**
     * Rebuilds the list from the freshly read session user and drops out of edit mode when a user
     * update is broadcast while the screen is resumed.
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // reset isEditing if still set
            isEditing = false;
            userAccount = AppSession.getInstance().getUser();
            Utilities.logDebug("User updated in payment methods");

            refreshMethods();

        }
    };



}
