/*
 * Validates the typed email and password locally, then hands them to ApiClient. The outcomes come
 * back as four local broadcasts, which are received only while the fragment is resumed. Failures
 * are recorded in AppMediator, success clears its lockdown state, and submitLogin refuses to send
 * while AppMediator reports lockdown. Both buttons share one click lock, so a second tap on either
 * within a second does nothing. The host must implement LoginFragmentListener, or attaching
 * throws.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

/**
 * Email and password login for a returning user, with "forgot password". The host activity
 * routes the user on the "loginwithemailandpassword" broadcast; this form counts failed
 * attempts (the app locks after too many) and reports the password-reset outcome.
 */
public class LoginFragment extends Fragment {

    public interface LoginFragmentListener {
        void setToolbarTitle(String title);
    }

    /**
     * Set in onAttach, which throws rather than leave it null, so onResume can use it without a
     * check; it is cleared in onDetach.
     */
    public LoginFragmentListener listener;
    public EditText emailText;
    public EditText passwordText;
    public TextView emailLabel;
    public TextView passwordLabel;
    public Button loginButton;
    public Button forgotButton;
    /**
     * One flag for both buttons: tapping forgot password right after login is ignored too.
     */
    public boolean clickLocked = false;

    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On success this form only clears the lockdown state; moving on is left to the host.
            AppMediator.getInstance().clearLockdown();
        }
    };

    public final BroadcastReceiver loginFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each failure broadcast counts one attempt before the toast is shown.
            AppMediator.getInstance().registerFailedAttempt();
            showFailure(intent, "Sorry, we could not log you in. Please try again.");
        }
    };

    public final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showSuccessToast("If your email matches our records, you will receive a reset password link.");
        }
    };

    public final BroadcastReceiver resetFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFailure(intent, "Sorry, the password was not reset. Please try again.");
        }
    };

    /**
     * The broadcast's "message" extra wins when it is non-empty. An intent with no extra, or an
     * empty one, shows the fallback text.
     */
    public final void showFailure(Intent intent, String fallback) {
        String message = intent.getStringExtra("message");
        Utilities.showErrorToast(message == null || message.length() == 0 ? fallback : message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginFragmentListener) {
            listener = (LoginFragmentListener) context;
        } else {
            // Fails at attach time, so a host without setToolbarTitle is caught at once.
            throw new RuntimeException(context.toString() + " must implement LoginFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ViewUtils.applyStyle(view);

        emailText = view.findViewById(R.id.loginEmailText);
        passwordText = view.findViewById(R.id.loginPasswordText);
        emailLabel = view.findViewById(R.id.textViewEmailAddress);
        passwordLabel = view.findViewById(R.id.textViewPassword);
        loginButton = view.findViewById(R.id.loginButton);
        forgotButton = view.findViewById(R.id.forgotPasswordButton);

        ColorUtils.styleEditText(emailText);
        ColorUtils.styleEditText(passwordText);
        ColorUtils.setCursorColor(emailText, ViewUtils.getAccentColor());
        ColorUtils.setCursorColor(passwordText, ViewUtils.getAccentColor());
        Utilities.setTextSizeDefault(emailLabel);
        Utilities.setTextSizeDefault(passwordLabel);
        ViewUtils.styleButton(loginButton);
        // Screen readers read each label before its field.
        AccessibilityUtils.setTraversalBefore(emailLabel, emailText);
        AccessibilityUtils.setTraversalBefore(passwordLabel, passwordText);

        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action on the password field submits directly, without going
                // through lockClicks.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockClicks(v)) {
                    submitLogin();
                }
            }
        });
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockClicks(v)) {
                    submitReset();
                }
            }
        });
        return view;
    }

    /**
     * True when the tap may go ahead; further taps on either button are ignored for one second.
     */
    public final boolean lockClicks(View v) {
        if (clickLocked) {
            return false;
        }
        clickLocked = true;
        // The unlock is posted on the tapped view and runs on the main thread after 1000 ms.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
        return true;
    }

    public final void submitLogin() {
        // Lockdown is checked before the fields are read, so no request goes out even when the
        // input is valid.
        if (AppMediator.getInstance().isLockedDown()) {
            Utilities.showErrorToast("The application is locked for your security. Please contact support.");
            return;
        }
        String email = emailText.getText().toString().trim();
        // The email is trimmed but the password is not, so spaces in the password are kept.
        String password = passwordText.getText().toString();
        // Only the first failing check is reported, in this order: empty email, empty password,
        // bad format. For example, "a@" with an empty password shows "Password is empty".
        if (email.length() == 0) {
            Utilities.showErrorToast("Email Address is empty");
        } else if (password.length() == 0) {
            Utilities.showErrorToast("Password is empty");
        } else if (!Utilities.isValidEmail(email)) {
            Utilities.showErrorToast("Email format is invalid.");
        } else {
            // Focus is dropped from both fields before the request is sent.
            emailText.clearFocus();
            passwordText.clearFocus();
            new ApiClient(getActivity()).loginWithEmailAndPassword(email, password);
        }
    }

    public final void submitReset() {
        String email = emailText.getText().toString().trim();
        // A missing and a malformed email get the same prompt, and focus moves to the email field
        // so it can be fixed.
        if (email.length() == 0 || !Utilities.isValidEmail(email)) {
            Utilities.showErrorToast("Enter your email address above to reset your password.");
            emailText.requestFocus();
            return;
        }
        new ApiClient(getActivity()).resetPassword(email);
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.setToolbarTitle("Login");
        // All four receivers are added on each resume and removed in onPause.
        LocalBroadcast.getInstance(getContext()).registerReceiver(loginReceiver, new IntentFilter("loginwithemailandpassword"));
        LocalBroadcast.getInstance(getContext()).registerReceiver(loginFailedReceiver, new IntentFilter("loginwithemailandpassword_FAILED"));
        LocalBroadcast.getInstance(getContext()).registerReceiver(resetReceiver, new IntentFilter("resetpassword"));
        LocalBroadcast.getInstance(getContext()).registerReceiver(resetFailedReceiver, new IntentFilter("resetpassword_FAILED"));
        // The email field takes focus only when accessibility services are off; otherwise focus is
        // left where the system puts it.
        if (!AccessibilityUtils.isAccessibilityActive(getContext())) {
            emailText.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(getContext()).unregisterReceiver(loginReceiver);
        LocalBroadcast.getInstance(getContext()).unregisterReceiver(loginFailedReceiver);
        LocalBroadcast.getInstance(getContext()).unregisterReceiver(resetReceiver);
        LocalBroadcast.getInstance(getContext()).unregisterReceiver(resetFailedReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
