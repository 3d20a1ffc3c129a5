/*
 * Builds a screen with three password fields and an update button, and ties each label's color to
 * its field's focus. A submit comes from the button, which clickLocked debounces, or from the send
 * or done action on the confirm field, and both paths go through triggerSubmit to
 * submitPasswordChange. That method runs validateInputs, which toasts the first failed rule, and
 * only on success passes the current and new passwords to ApiClient. The host context must
 * implement OnFragmentInteractionListener, which is held from onAttach to onDetach.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

/**
 * Fragment used for changing a password. Handles UI setup, input validation,
 * and API interaction via ApiClient.
 */
public class ChangePasswordFragment extends Fragment {
    /**
     * Debounce flag for the update button; only the button's click handler reads and sets it, and
     * it is cleared 1000 ms after each accepted click.
     */
    public boolean clickLocked = false;

    /**
     * Assigned in onAttach and nulled in onDetach, so it may only be used between those callbacks,
     * as onResume does.
     */
    public OnFragmentInteractionListener listener;

    /**
     * Looked up in onCreateView; setupFocusListeners, bindLabels, submitPasswordChange and
     * onResume all dereference these views.
     */
    public EditText currentPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public Button updateButton;

    public TextView currentPasswordLabel;
    public TextView newPasswordLabel;
    public TextView confirmPasswordLabel;

    /**
     * Required empty public constructor.
     */
    public ChangePasswordFragment() {
    }

    /**
     * Shared entry for the button and the keyboard action; it only forwards to
     * submitPasswordChange.
     */
    public static void triggerSubmit(ChangePasswordFragment fragment) {
        fragment.submitPasswordChange();
    }

    /**
     * Throws a RuntimeException when the host does not implement the listener, so a wrong host
     * fails at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_password, container, false);

        ViewUtils.applyStyle(rootView);

        currentPasswordField = rootView.findViewById(R.id.currentPasswordTextView);
        newPasswordField = rootView.findViewById(R.id.newPasswordTextView);
        confirmPasswordField = rootView.findViewById(R.id.confirmNewPasswordTextView);
        updateButton = rootView.findViewById(R.id.updateButton);

        currentPasswordLabel = rootView.findViewById(R.id.textViewCurrentPassword);
        newPasswordLabel = rootView.findViewById(R.id.textViewNewPassword);
        confirmPasswordLabel = rootView.findViewById(R.id.textViewConfirmPassword);

        ViewUtils.styleButton(updateButton);

        Utilities.setTextSizeDefault(currentPasswordLabel);
        Utilities.setTextSizeDefault(newPasswordLabel);
        Utilities.setTextSizeDefault(confirmPasswordLabel);

        // Must run after all fields and labels are assigned, because the focus listeners read the
        // label fields.
        setupFocusListeners();

        updateButton.setOnClickListener(v -> {
            // Taps while locked are dropped; for example, taps at 0 ms and 400 ms submit once, and
            // a tap at 1100 ms submits again.
            if (clickLocked) return;
            clickLocked = true;

            triggerSubmit(this);

            v.postDelayed(() -> clickLocked = false, 1000);
        });


        confirmPasswordField.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Send and done both submit; any other action returns false so default handling still
            // applies.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                Utilities.logDebug("done update password clicked");
                triggerSubmit(this);
                return true;
            }
            return false;
        });

        ColorUtils.styleField(currentPasswordField);
        ColorUtils.styleField(newPasswordField);
        ColorUtils.styleField(confirmPasswordField);

        ColorUtils.tintField(currentPasswordField, ViewUtils.getAccentColor());
        ColorUtils.tintField(newPasswordField, ViewUtils.getAccentColor());
        ColorUtils.tintField(confirmPasswordField, ViewUtils.getAccentColor());

        bindLabels();
        AccessibilityUtils.clearFocusForContrast(getContext(), rootView);

        return rootView;
    }

    public void bindLabels() {
        AccessibilityUtils.setTraversalBefore(currentPasswordLabel, currentPasswordField);
        AccessibilityUtils.setTraversalBefore(newPasswordLabel, newPasswordField);
        AccessibilityUtils.setTraversalBefore(confirmPasswordLabel, confirmPasswordField);

        AccessibilityUtils.isAccessibilityActive(getContext());
    }

    public final void setupFocusListeners() {
        // Each listener uses the accent color for its label while the field has focus and the
        // normal text color otherwise.
        currentPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                currentPasswordLabel.setTextColor(hasFocus ? ViewUtils.getAccentColor() : ViewUtils.getTextColor());
            }
        });

        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                newPasswordLabel.setTextColor(hasFocus ? ViewUtils.getAccentColor() : ViewUtils.getTextColor());
            }
        });

        confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPasswordLabel.setTextColor(hasFocus ? ViewUtils.getAccentColor() : ViewUtils.getTextColor());
            }
        });

        currentPasswordField.clearFocus();
        currentPasswordField.setFocusable(true);
        newPasswordField.setFocusable(true);
        confirmPasswordField.setFocusable(true);

        currentPasswordField.requestFocus();
    }

    /**
     * Validates inputs and sends the change password api call.
     */
    public final void submitPasswordChange() {
        // When validation fails nothing is cleared or sent, and the toast from validateInputs is
        // the only feedback.
        if (!validateInputs()) return;

        currentPasswordField.clearFocus();
        newPasswordField.clearFocus();
        confirmPasswordField.clearFocus();

        // Only the current and new passwords are sent; the confirm value is checked locally.
        new ApiClient(getActivity()).changePassword(
                currentPasswordField.getText().toString(),
                newPasswordField.getText().toString()
        );
    }

    /**
     * Validates password input values and length constraints.
     *
     * @return true if all inputs are valid
     */
    public final boolean validateInputs() {
        // With no session user this returns false without a toast, because the final rule needs
        // the user's name and email.
        User user = AppSession.getInstance().getUser();
        if (user == null) return false;

        String errorMessage;
        // Rules run in order and the first failure picks the message; input made only of
        // whitespace counts as non-empty.
        if (currentPasswordField.getText().toString().equalsIgnoreCase("")) {
            errorMessage = "Current Password is empty.";
        } else if (newPasswordField.getText().toString().equalsIgnoreCase("")) {
            errorMessage = "New Password is empty.";
        } else if (confirmPasswordField.getText().toString().equalsIgnoreCase("")) {
            errorMessage = "Confirm New Password is empty.";
        } else if (newPasswordField.getText().toString().length() < 6 ||
                newPasswordField.getText().toString().length() > 20) {
            // Lengths 6 through 20 pass; for example, "abc" (3 characters) stops here even when
            // confirm differs.
            errorMessage = "New Password must be between 6 and 20 characters.";
        } else if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            // The comparison is case-sensitive, so "Secret1" against "secret1" gives this message.
            errorMessage = "New Password does not match Confirm New Password.";
        } else {
            // An empty returned string means valid, and any other text is shown as the error.
            errorMessage = Utilities.validatePassword(newPasswordField.getText().toString(), user.first_name, user.last_name, user.email);
            if (errorMessage.length() > 0) {
                Utilities.showErrorToast(errorMessage);
                return false;
            }
            return true;
        }

        Utilities.showErrorToast(errorMessage);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.setTitle2("CHANGE PASSWORD");

        // Without active accessibility the current password field takes focus; with it, an
        // announcement is spoken instead.
        if (!AccessibilityUtils.isAccessibilityActive(getContext())) {
            currentPasswordField.setFocusable(true);
            currentPasswordField.requestFocus();
        } else {
            AccessibilityUtils.announceMessage("Change your password");
        }

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for the current password field in both branches, and
        // SHOW_IMPLICIT lets the system decline.
        imm.showSoftInput(currentPasswordField, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Interface for communication with attached activity.
     */
    public interface OnFragmentInteractionListener {
        void setTitle2(String title);
    }
}
