/*
 * Runs the registration detail steps one at a time. onCreate builds the ordered steps list from
 * the "frag" extra. showNextStep moves the index past every step that isDone reports as finished,
 * then either shows that step's fragment or opens home once the list runs out. Each fragment's
 * listener callback calls showNextStep again, so a step moves on only when it completes. The index
 * is saved across recreation, where the fragment manager brings back the current fragment instead.
 */
package menu.quor.register.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.home.HomeActivity;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.ProgramSelectFragment;
import garteto.RegisterPermissionsFragment;
import garteto.RegisterPhoneFragment;
import garteto.User;
import garteto.Utilities;
import garteto.ViewUtils;

import singletons.MyInstanceIDService;

/**
 * Registration details wizard. Extra "frag": absent = the whole wizard (phone number, program of
 * study, push permission, email check); "phone" = the phone number, then the email check;
 * "emailverify" = the email check only. Steps that are already done are skipped (a verified
 * phone or email, no programs for the campus). The last step opens home.
 */
public class RegisterDetailsActivity extends BaseActivity implements RegisterPhoneFragment.PhoneListener,
        ProgramSelectFragment.ProgramSelectListener, RegisterPermissionsFragment.OnFragmentInteractionListener {

    public static final String STEP_PHONE = "phone";
    public static final String STEP_PROGRAM = "program";
    public static final String STEP_PERMISSIONS = "permissions";
    public static final String STEP_EMAIL = "emailverify";

    /**
     * The steps in the order shown; STEP_EMAIL is always added last.
     */
    public final List<String> steps = new ArrayList<>();
    /**
     * The index of the step on screen; -1 before the first, so the first showNextStep lands on 0.
     */
    public int step = -1;
    public TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarText(toolbarTitle);
        ViewUtils.applyRootStyle((ViewGroup) findViewById(android.R.id.content));

        String frag = getIntent().getStringExtra("frag");
        // Any other "frag" value, "emailverify" included, leaves only the email step.
        if (frag == null) {
            steps.add(STEP_PHONE);
            steps.add(STEP_PROGRAM);
            steps.add(STEP_PERMISSIONS);
        } else if (frag.equals(STEP_PHONE)) {
            steps.add(STEP_PHONE);
        }
        steps.add(STEP_EMAIL);

        if (savedInstanceState != null) {
            // the fragment manager restores the step's fragment
            step = savedInstanceState.getInt("step");
            return;
        }
        showNextStep();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }

    /**
     * A step's done state is read fresh on every check. A null user counts phone and email as not
     * done. The program step counts as done when the campus has no programs. Permissions is never
     * done, so it is shown whenever it is in the list.
     */
    public boolean isDone(String name) {
        User user = AppMediator.getInstance().getUser();
        switch (name) {
            case STEP_PHONE:
                return user != null && user.isPhoneVerified();
            case STEP_PROGRAM:
                return AppMediator.getInstance().getProgramsOfStudy().isEmpty();
            case STEP_EMAIL:
                return user != null && user.isEmailVerified();
            default:
                return false;
        }
    }

    public void showNextStep() {
        step++;
        // Example: with steps [phone, program, permissions, email], a verified phone and no
        // programs, step goes from -1 to 0 (skipped), then to 1 (skipped), and stops at 2, showing
        // permissions.
        while (step < steps.size() && isDone(steps.get(step))) {
            step++;
        }
        // Past the end means every step is done or skipped; for example, "emailverify" with an
        // already verified email goes straight home.
        if (step >= steps.size()) {
            openHome();
            return;
        }
        Fragment fragment;
        switch (steps.get(step)) {
            case STEP_PHONE:
                fragment = new RegisterPhoneFragment();
                break;
            case STEP_PROGRAM:
                fragment = new ProgramSelectFragment();
                // Only the program step sets its title here; the email fragment sets its own in
                // onResume.
                setTitle("Program of Study");
                break;
            case STEP_PERMISSIONS:
                fragment = new RegisterPermissionsFragment();
                break;
            default:
                fragment = new EmailVerifyFragment();
                break;
        }
        // replace adds no back stack entry, so back never returns to an earlier step.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void openHome() {
        // Logs in again with the stored token before leaving the wizard.
        new ApiClient(null).loginWithToken(true);

        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes the registration screens, so back from home cannot
        // reach them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void setTitle(String title) {
        toolbarTitle.setText(title.toUpperCase());
    }

    @Override
    public void onPhoneChangeSuccess() {
        showNextStep();
    }

    @Override
    public void onProgramConfirmed() {
        showNextStep();
    }

    @Override
    public void onDoneClicked() {
        // Push registration happens once the permissions step reports done, before the wizard
        // moves on.
        MyInstanceIDService.registerWithNotificationHubs(this);
        showNextStep();
    }

    /**
     * Asks the user to confirm the email address by the link sent to it; Continue fetches the
     * user again and moves on once the server has the address verified.
     */
    public static class EmailVerifyFragment extends Fragment {

        /**
         * Blocks taps for one second after each request, so rapid taps send a single getUser.
         */
        public boolean clickLocked = false;

        public final BroadcastReceiver userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                User user = AppMediator.getInstance().getUser();
                // Reads the user that the "getuser" answer stored in the mediator; unless the
                // email is verified there, the step stays.
                if (user != null && user.isEmailVerified()) {
                    ((RegisterDetailsActivity) getActivity()).showNextStep();
                } else {
                    Utilities.showErrorToast("Your email address is not verified yet. Please use the link we sent you.");
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_register_details_emailverify, container, false);
            ViewUtils.applyStyle(view);
            User user = AppMediator.getInstance().getUser();
            // A null user shows a generic phrase instead of an address.
            String email = user == null ? "your email address" : user.email;
            ((TextView) view.findViewById(R.id.emailVerifyTextDescription)).setText(
                    "We sent a link to " + email + ". Open it to verify your email address, then tap Continue.");
            Button button = view.findViewById(R.id.emailVerifyButton);
            ViewUtils.styleButton(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickLocked) {
                        return;
                    }
                    clickLocked = true;
                    // The answer comes back as the "getuser" broadcast that userReceiver handles.
                    new ApiClient(getActivity()).getUser();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            ((RegisterDetailsActivity) getActivity()).setTitle("Verify Email");
            // Registered only while resumed; an answer that arrives while paused is lost, and the
            // user taps Continue again.
            LocalBroadcast.getInstance(getContext()).registerReceiver(userReceiver, new IntentFilter("getuser"));
        }

        @Override
        public void onPause() {
            super.onPause();
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(userReceiver);
        }
    }
}
