/*
 * Lists the session's FAQ sections and their FAQs in one list, and offers a contact row that opens
 * an email chooser. onResume registers receivers for "getfaqs", which reloads the list, and
 * "getfaqs_FAILED", which toasts the error; it then starts a fetch through ApiClient. onPause
 * unregisters both receivers and completes the analytics screen timing that onResume started.
 * loadItems flattens each section into a header row followed by its FAQ rows for
 * SupportListAdapter, and tapping an FAQ opens SupportFAQActivity with its id. SupportFAQActivity
 * reuses the static email builders here.
 */
package menu.quor.more.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import garteto.ApiClient;
import garteto.AnalyticsTracker;
import garteto.DebugUtils;
import garteto.SupportListAdapter;
import garteto.Faq;
import garteto.FaqSection;
import garteto.User;
import garteto.LocalBroadcast;
import garteto.AppSession;
import garteto.AccessibilityUtils;
import garteto.CheckoutAnalytics;
import garteto.TrackingConstants;
import garteto.BaseActivity;
import garteto.AppConfig;
import garteto.ViewUtils;
import garteto.Campus;
import garteto.PointsUtils;

import singletons.MyApplication;

public class SupportHomeActivity extends BaseActivity {

    public ListView listView;
    public SupportListAdapter adapter;
    /**
     * Flattened rows: each FaqSection is followed by its Faq entries. The list is rebuilt by
     * loadItems.
     */
    public ArrayList<Object> items;
    public TextView toolbarTitle;

    public LinearLayout contactLayout;


    /**
     * Handles a failed FAQ fetch; the toast is shown only when the message is neither null nor
     * empty.
     */
    public final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DebugUtils.logDebug("received callback from mGetFaqsFailedReceiver  activity");
            String errorMessage = intent.getStringExtra("message");
            if (errorMessage != null) {
                if (!errorMessage.equalsIgnoreCase("")) {
                    DebugUtils.showErrorToast(errorMessage);
                }
            }

        }
    };

    /**
     * Each "getfaqs" broadcast rebuilds the list from the session's sections.
     */
    public final BroadcastReceiver faqsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugUtils.logDebug("received callback from mGetFaqsReceiver  activity");
            reloadItemsFrom(SupportHomeActivity.this);

        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_home);

        DebugUtils.applyBrandColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.applyTitleFont(toolbarTitle);
        toolbarTitle.setText("Support".toUpperCase());



        contactLayout = (LinearLayout)findViewById(R.id.contactLinearLayout);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContactClicked(SupportHomeActivity.this);

            }
        });

        ImageView contactImageView = findViewById(R.id.contactIcon);
        contactImageView.setColorFilter(ViewUtils.getIconColor(), PorterDuff.Mode.SRC_ATOP);

        listView = (ListView) findViewById(R.id.list);
        items = new ArrayList<>();

        // Uses whatever sections the session already holds. If there are none, loadItems returns
        // before creating the adapter, and the adapter is first built by a later reload.
        loadItems();



        CheckoutAnalytics.logEvent("viewed_support", this);

        //Item click listener so we go to the FAQ detail activity
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Subtracting the header count maps the list row to an adapter index; with one
                // header, row 3 gives item 2. Section rows reach openFaq too, which ignores them.
                Object item = adapter.getItem(i - listView.getHeaderViewsCount());
                onItemClicked(SupportHomeActivity.this, item);
            }
        });


        applyTexts();
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyFonts(rootView);
    }

    public static void onContactClicked(SupportHomeActivity activity){
        activity.sendSupportEmail();
    }

    public static void onItemClicked(SupportHomeActivity activity, Object p_Item){
        activity.openFaq(p_Item);
    }

    public static void reloadItemsFrom(SupportHomeActivity activity){
        activity.loadItems();
    }


    /*************************************************************************************************************************
     * CUSTOM INHERITED METHODS
     **************************************************************************************************************************/


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves with the same hold-and-fade pair of animations on both sides.
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);

    }



    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            LocalBroadcast.getInstance(this).unregisterReceiver(faqsReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(errorReceiver);
        }catch (Exception e){}
        // Completes the SUPPORT_SCREEN timing that onResume starts, so each visit is measured from
        // resume to pause.
        AnalyticsTracker.complete(TrackingConstants.SUPPORT_SCREEN);

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.start(TrackingConstants.SUPPORT_SCREEN);

        try{
            // Unregisters first so a repeated onResume leaves one registration of each receiver;
            // an exception here is reported and logged.
            LocalBroadcast.getInstance(this).unregisterReceiver(faqsReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(errorReceiver);
        }catch (Exception e){DebugUtils.reportException(e);
            DebugUtils.logDebug("exception unregistering in support home activity");
        }

        LocalBroadcast.getInstance(this).registerReceiver((faqsReceiver), new IntentFilter("getfaqs"));
        LocalBroadcast.getInstance(this).registerReceiver((errorReceiver), new IntentFilter("getfaqs_FAILED"));

        // Both branches request FAQs. The client is given this activity only when no sections are
        // cached yet; otherwise it is given null.
        if((AppSession.getInstance().getSections() == null)||(AppSession.getInstance().getSections().size() == 0)){
            (new ApiClient(this)).getFaqs();
        }else{
            (new ApiClient(null)).getFaqs();
        }



    }




    /*************************************************************************************************************************
     * ACCESSIBILITY METHODS
     **************************************************************************************************************************/
    public void applyTexts() {
        if (!AccessibilityUtils.isAccessibilityActive(getApplicationContext())) {
            return;
        }
        // Moves screen-reader focus to the screen title when accessibility is active.
        AccessibilityUtils.requestFocusDelayed(toolbarTitle, this);

        AccessibilityUtils.setContentDescriptionText(toolbarTitle, "Support and Frequently Asked Questions");
        AccessibilityUtils.setContentDescriptionText(contactLayout, "Send support a message");
    }




    /*************************************************************************************************************************
     * PUBLIC METHODS
     **************************************************************************************************************************/

    public static String getDefaultSupportEmail(){

        // Maps pairs of bundle names to fixed addresses; any other bundle name gets the last
        // address.
        String bundleName = AppConfig.getAppBundleName();

        if(bundleName.equals("com.gethangry.bbsandbox") || bundleName.equals("com.blackboard.mobileorder")) {
            return "help@brand-one.example";
        }else if(bundleName.equals("com.hangry.aramarksandbox") || bundleName.equals("com.aramark.diningsidekick")) {
            return "noreply@brand-two.example";
        }else if(bundleName.equals("com.touchnet.orderahead") || bundleName.equals("com.hangry.touchnetsandbox")) {
            return "help@brand-three.example";
        }

        return "help@brand-four.example";
    }


    public static String buildEmailBody(){

        // Device lines separated by CRLF: app name, a version string, and the OS release with its
        // API level.
        String message = "App: " + DebugUtils.getAppName(MyApplication.getAppContext()) + "\r\n" +
                "App Version: 1.1.3\r\n" +
                "OS Version: " + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + "\r\n";

        if ((AppSession.getInstance().getUser()!= null) && (AppSession.getInstance().getCampus() != null)){
            // Blank lines and a divider come first, leaving room for the user's text at the top.
            // When both a user and a campus are set, campus and user details are placed before the
            // device lines.
            message = "\r\n\r\n\r\n\r\n\r\n" +
                    "--------------------------------\r\n" +
                    "Campus: " + AppSession.getInstance().getCampus().name + "\r\n" +
                    "Name: " + AppSession.getInstance().getUser().first_name + " " + AppSession.getInstance().getUser().last_name + "\r\n" +
                    "Email: " + AppSession.getInstance().getUser().email + "\r\n" +
                    "Id: " + AppSession.getInstance().getUser().userid + "\r\n" +
                    message;
        }else{
            message = "\r\n\r\n\r\n\r\n\r\n" + "--------------------------------\r\n" + message;
        }
        return message;
    }

    public static String buildEmailSubject(){
        User user = AppSession.getInstance().getUser();
        String subject;
        if(user== null){
            // The subject names the app when there is no user, and carries the user id otherwise.
            subject = "App Support: " + DebugUtils.getAppName(MyApplication.getAppContext());
        }else {
            subject = "App Support - id: " + user.userid;
        }
        return subject;
    }

    public static String getSupportEmail(){

        String email = "";
        // The campus address is used only when the campus exists and its support_email is non-null
        // and non-empty; otherwise the default address is used.
        if ((AppSession.getInstance().getCampus() != null) && (AppSession.getInstance().getCampus().support_email != null) && (AppSession.getInstance().getCampus().support_email.length() != 0)) {
            email = AppSession.getInstance().getCampus().support_email;
        }else{
            email = getDefaultSupportEmail();
        }
        return email;
    }


    /*************************************************************************************************************************
     * HELPER METHODS
     **************************************************************************************************************************/
    public final void sendSupportEmail(){

        String email = getSupportEmail();
        String subject = buildEmailSubject();
        String message = buildEmailBody();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("message/rfc822");

        startActivity(Intent.createChooser(intent, "Email Support"));


    }

    public final void openFaq(Object p_Item){
        // Only Faq rows open a detail screen; section header rows are ignored.
        if ((p_Item instanceof Faq)) {
            Faq faq = (Faq) p_Item;


            Intent intent = new Intent(this, SupportFAQActivity.class);

            // SupportFAQActivity.onCreate reads this extra with getLong to pick its starting FAQ.
            intent.putExtra("faqid", faq.faqid);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);

        }

    }

    public final void loadItems(){
        ArrayList<Object> items = new ArrayList<>();
        Faq lastFaq = null;


        // Returns before touching items or the adapter, so the previous list stays on screen.
        if (AppSession.getInstance().getSections() == null) {
            return;
        }
        List<FaqSection> sections = AppSession.getInstance().getSections();
        // When points are disabled, this removes the ignored section from the session's list
        // itself. The loop below checks the same name, so that section is skipped either way.
        removeIgnoredSections();

        for (FaqSection s : sections) {
            // The empty branch skips the ignored section and all of its FAQs.
            if((Campus.isPointsDisabled()) && (s.section_name.equalsIgnoreCase(PointsUtils.getIgnoredSectionName()))){

            }else {
                items.add(s);
                for (Faq faq : s.faqs) {
                    lastFaq = faq;
                    items.add(faq);
                    // Each FAQ is first marked not-last, and after the loop the section's final
                    // FAQ is marked last. For example, in a section with A and B, only B ends up
                    // true.
                    faq.isLastInArrayList = false;
                }
                if (lastFaq != null) {
                    lastFaq.isLastInArrayList = true;
                }
            }
        }



		// The adapter is updated in place when it exists and is created on the first successful
		// load.
		this.items = items;
		if (adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new SupportListAdapter(this, items);
			listView.setAdapter(adapter);
		}
    }

    public void removeIgnoredSections(){
        List<FaqSection> sections = AppSession.getInstance().getSections();


        if (Campus.isPointsDisabled()) {
            int i = 0;
            // The index advances only when nothing is removed, so neighboring matches are not
            // skipped. For example, in [X, X, Y] index 0 is removed twice, then Y is kept.
            while (i < sections.size()) {
                if(sections.get(i).section_name.equalsIgnoreCase(PointsUtils.getIgnoredSectionName()))
                {
                    sections.remove(i);
                }else{
                    i++;
                }
            }
        }
    }

}
