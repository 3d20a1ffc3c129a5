package garteto;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class RegisterEmailFragment extends Fragment {

    /**
     * Set only when the host implements the interface; null after onDetach.
     */
    public OnFragmentInteractionListener listener;
    /**
     * Read from the fragment arguments under param1 and param2; stays null when no arguments are
     * given.
     */
    public String paramOne;
    public String paramTwo;
    public EditText emailText;
    public EditText passwordText;
    public EditText firstNameText;
    public EditText lastNameText;
    public Button createTestUserButton;
    /**
     * Set before a button-triggered submit and cleared one second later by a posted runnable; a
     * button click while it is true does not submit.
     */
    public boolean isSubmitting = false;
    public boolean hasLoaded = false;

    public Button registerButton;
    public TextView firstNameLabel;
    public TextView lastNameLabel;
    public TextView emailLabel;
    public TextView passwordLabel;


    public interface OnFragmentInteractionListener {
        void setTitle(String title);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast with a RuntimeException if the host does not implement the listener, because
        // onResume calls the listener without checking it.
        if (context instanceof RegisterEmailFragment.OnFragmentInteractionListener) {
            this.listener = (RegisterEmailFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.paramOne = getArguments().getString("param1");
            this.paramTwo = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_register_home_email, container, false);
        ViewUtils.applyStyle(view);

        this.emailText = view.findViewById(R.id.regEmailText);
        this.passwordText = view.findViewById(R.id.regPasswordText);
        this.firstNameText = view.findViewById(R.id.regFirstNameText);
        this.lastNameText = view.findViewById(R.id.regLastNameText);

        this.firstNameLabel = view.findViewById(R.id.textViewFirstName);
        this.lastNameLabel = view.findViewById(R.id.textViewLastName);
        this.emailLabel = view.findViewById(R.id.textViewEmailAddress);
        this.passwordLabel = view.findViewById(R.id.textViewPassword);

        ColorUtils.styleEditText(this.emailText);
        ColorUtils.styleEditText(this.passwordText);
        ColorUtils.styleEditText(this.firstNameText);
        ColorUtils.styleEditText(this.lastNameText);

        ColorUtils.setCursorColor(this.firstNameText, ViewUtils.getAccentColor());
        ColorUtils.setCursorColor(this.lastNameText, ViewUtils.getAccentColor());
        ColorUtils.setCursorColor(this.emailText, ViewUtils.getAccentColor());
        ColorUtils.setCursorColor(this.passwordText, ViewUtils.getAccentColor());

        Utilities.setTextSizeDefault(this.firstNameLabel);
        Utilities.setTextSizeDefault(this.lastNameLabel);
        Utilities.setTextSizeDefault(this.emailLabel);
        Utilities.setTextSizeDefault(this.passwordLabel);

        // The keyboard send action calls submitRegistration directly; other actions return false,
        // so their default handling still runs.
        this.passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitRegistration();
                    return true;
                }
                return false;
            }
        });

        this.registerButton = view.findViewById(R.id.regRegisterButton);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The first click sets the flag; further clicks are ignored until the delayed
                // reset runs.
                if (isSubmitting) {
                    return;
                } else {
                    isSubmitting = true;
                }

                submitRegistration();

                // Only allow clicking register once per second
                v.postDelayed(new Runnable() {
                    public void run() {
                        isSubmitting = false;
                    }
                }, 1000L);
            }
        });

        // Button starts out hidden
        this.registerButton.setVisibility(View.GONE);
        // Stays hidden and disabled until showRegisterButton runs, once the password reaches five
        // characters.
        this.registerButton.setEnabled(false);
        ViewUtils.styleButtonDisabled(registerButton);

        this.createTestUserButton = view.findViewById(R.id.regCreateTestUserButton);
        this.createTestUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The form is filled before isSubmitting is checked, so a click during the
                // one-second lock still overwrites the fields but does not submit. The email joins
                // two random names, each x plus ten random characters, with @ and ends in .com.
                emailText.setText(generateRandomName() + "@" + generateRandomName() + ".com");
                // The fixed password has eight characters, enough for the length checks in
                // validateInputs.
                passwordText.setText("Ppppppp1");
                firstNameText.setText("test_firstname");
                lastNameText.setText("test_lastname");

                if (isSubmitting) {
                    return;
                } else {
                    isSubmitting = true;
                }

                submitRegistration();

                // Only allow clicking register once per second
                v.postDelayed(new Runnable() {
                    public void run() {
                        isSubmitting = false;
                    }
                }, 1000L);
            }
        });

        // Test user button starts out hidden
        this.createTestUserButton.setVisibility(View.GONE);
        this.createTestUserButton.setEnabled(false);
        this.createTestUserButton.setClickable(false);

        // Only shown in the sandbox build
        if (AppConfig.getAppBundleName().equalsIgnoreCase("com.hangry.sandbox")) {
            // Reached only when the bundle name matches, ignoring case; this undoes the hiding and
            // disabling done just above.
            this.createTestUserButton.setVisibility(View.VISIBLE);
            this.createTestUserButton.setEnabled(true);
            this.createTestUserButton.setClickable(true);
        }

        // The first name label starts in the accent color, matching the focus onResume gives the
        // first name field when accessibility is off.
        this.firstNameLabel.setTextColor(ViewUtils.getAccentColor());
        /* Set label visibility and focus listeners */
        this.attachFocusListeners();
        this.updateLabelVisibility();
        AccessibilityUtils.clearFocusForContrast(this.getContext(), view);
        return view;
    }

    public void updateLabelVisibility() {
        // Each label is placed before its field in accessibility traversal order.
        AccessibilityUtils.setTraversalBefore(this.firstNameLabel, this.firstNameText);
        AccessibilityUtils.setTraversalBefore(this.lastNameLabel, this.lastNameText);
        AccessibilityUtils.setTraversalBefore(this.emailLabel, this.emailText);
        AccessibilityUtils.setTraversalBefore(this.passwordLabel, this.passwordText);

        // Without an active accessibility service the labels cannot take focus; with one, they are
        // made visible so they can be read.
        if (!AccessibilityUtils.isAccessibilityActive(this.getContext())) {
            this.firstNameLabel.setFocusable(false); // Make label non focusable
            this.lastNameLabel.setFocusable(false);
            this.emailLabel.setFocusable(false);
            this.passwordLabel.setFocusable(false);
        } else {
            this.firstNameLabel.setVisibility(View.VISIBLE);
            this.lastNameLabel.setVisibility(View.VISIBLE);
            this.emailLabel.setVisibility(View.VISIBLE);
            this.passwordLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onResume needs onAttach to set it again before the next call.
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes listener is set, which holds between onAttach and onDetach.
        this.listener.setTitle("CREATE ACCOUNT");

        // Without accessibility, the first name field takes focus; with it, a spoken message
        // describes the screen instead of moving focus.
        if (!AccessibilityUtils.isAccessibilityActive(this.getContext())) {
            this.firstNameText.setFocusable(true);
            this.firstNameText.requestFocus();
        } else {
            String message = "Register a new account by filling out the input fields below. " +
                    "If you already have an account, you can log in, using the button below the input fields.";
            AccessibilityUtils.announceMessage(message);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from the send action and from both buttons; validation, clearing focus and the
     * request run in that order.
     */
    public final void submitRegistration() {
        // check inputs
        if (!this.validateInputs()) {
            // validateInputs has already shown an error toast.
            return;
        }

        // Clear focuses
        this.emailText.clearFocus();
        this.passwordText.clearFocus();
        this.firstNameText.clearFocus();
        this.lastNameText.clearFocus();

        // submit registration
        int campusid = (AppSession.getInstance().getCampus() != null) ? AppSession.getInstance().getCampus().campusid : 0;
        ApiClient client = new ApiClient(getActivity());
        // Field text is sent exactly as typed, without trimming.
        client.registerWithEmail(this.emailText.getText().toString(),
                this.passwordText.getText().toString(),
                this.firstNameText.getText().toString(),
                this.lastNameText.getText().toString(),
                campusid
        );
    }

    public final String generateRandomName() {
        // Always 11 characters: x plus ten from RandomStrings.
        return "x" + RandomStrings.randomString(10);
    }

    public final void showRegisterButton() {
        // Enabling and styling run on every call, that is on each password edit once the password
        // has five characters; only the first call fades the button in.
        this.registerButton.setEnabled(true);
        ViewUtils.styleButtonEnabled(this.registerButton);
        this.registerButton.bringToFront();

        this.createTestUserButton.setVisibility(View.GONE);

        // Updating visibility, with same selection is not really needed
        if (registerButton.getVisibility() == View.VISIBLE)
            return;

        // The button starts transparent and fades to full opacity over 600 ms.
        registerButton.setAlpha(0.0f);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setEnabled(true);

        registerButton.animate()
                .alpha(1.0f)
                .setDuration(600);
    }

    /**
     * Called once from onCreateView; calling it again would add a second text watcher and replace
     * the focus listeners.
     */
    public final void attachFocusListeners() {

        this.passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Five or more characters reveal the button and fewer do nothing, so once shown
                // the button stays shown; validateInputs still requires eight characters.
                if (RegisterEmailFragment.this.passwordText.getText().length() >= 5) {
                    showRegisterButton();
                }
            }
        });

        this.emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus listener tints its label with the accent color while its field has
                // focus and with the default text color otherwise; a null label skips the tint.
                if (emailLabel == null)
                    return;

                if (hasFocus)
                    emailLabel.setTextColor(ViewUtils.getAccentColor());
                else
                    emailLabel.setTextColor(ViewUtils.getDefaultTextColor());
            }
        });

        this.firstNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (firstNameLabel == null)
                    return;

                if (hasFocus)
                    firstNameLabel.setTextColor(ViewUtils.getAccentColor());
                else
                    firstNameLabel.setTextColor(ViewUtils.getDefaultTextColor());
            }
        });

        this.lastNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (lastNameLabel == null)
                    return;

                if (hasFocus)
                    lastNameLabel.setTextColor(ViewUtils.getAccentColor());
                else
                    lastNameLabel.setTextColor(ViewUtils.getDefaultTextColor());
            }
        });

        this.passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (passwordLabel == null)
                    return;

                if (hasFocus)
                    passwordLabel.setTextColor(ViewUtils.getAccentColor());
                else
                    passwordLabel.setTextColor(ViewUtils.getDefaultTextColor());
            }
        });
    }

    public final boolean validateInputs() {

        // stop if required fields are empty
        String errorMessage = "";
        // The checks run in order and the first failure sets the message: empty fields, then email
        // format, then password length, then name length. Example: the password abc12 reveals the
        // register button but fails here with the eight-character message.
        if (this.emailText.getText().toString().equalsIgnoreCase(""))
            errorMessage = "Email Address is empty";
        else if (this.passwordText.getText().toString().equalsIgnoreCase(""))
            errorMessage = "Password is empty";
        else if (this.firstNameText.getText().toString().equalsIgnoreCase(""))
            errorMessage = "First Name is empty";
        else if (this.lastNameText.getText().toString().equalsIgnoreCase(""))
            errorMessage = "Last Name is empty";
        else if (!Utilities.isValidEmail(this.emailText.getText().toString()))
            errorMessage = "Email format is invalid.";
        else if (this.passwordText.getText().toString().length() < 8)
            errorMessage = "Password must be at least 8 characters.";
        else if (this.passwordText.getText().toString().length() < 8 || this.passwordText.getText().toString().length() > 20)
            errorMessage = "Password must be between 8 and 20 characters.";
        else if (this.firstNameText.getText().toString().length() < 2)
            errorMessage = "Enter your entire first name.";
        else if (this.lastNameText.getText().toString().length() < 2)
            errorMessage = "Enter your entire last name.";
        else {
            // good to go, but validate password
            String validatePasswordResult = Utilities.validatePassword(this.passwordText.getText().toString(), this.firstNameText.getText().toString(), this.lastNameText.getText().toString(), this.emailText.getText().toString());
            // A non-empty result from validatePassword is treated as an error message: it is shown
            // as a toast and blocks submission.
            if (validatePasswordResult.length() > 0) {
                Utilities.showErrorToast(validatePasswordResult);
                return false;
            } else
                return true;
        }
        // Reached only when one of the earlier checks has set a message.
        Utilities.showErrorToast(errorMessage);
        return false;
    }

}
