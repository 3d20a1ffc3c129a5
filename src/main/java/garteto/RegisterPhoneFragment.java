/*
 * Fragment screen that collects a phone number, formats it as it is typed into three digits, a
 * dash, three digits, a dash and four digits, and sends the digits alone to
 * ApiClient.registerEnterPhoneNumber. The outcome comes back as local broadcasts, which are
 * listened for only between onResume and onPause. Success is passed to the host activity through
 * PhoneListener, and failure is only logged. The host must implement PhoneListener, which onAttach
 * enforces. A logout button opens a confirmation dialog that clears app data and restarts at
 * campus selection, and both buttons share one click lock.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import menu.quor.AppStartActivity;
import menu.quor.StartSelectCampusActivity;

public class RegisterPhoneFragment extends Fragment
{

    /**
     * Shared by the phone and logout buttons: a click on either blocks both for 1000 ms.
     */
    public boolean clickLocked = false;
    public EditText phoneInput;
    public Button phoneButton;
    public Button logoutButton;
    public TextView phoneLabel;
    /**
     * Set in onAttach and cleared in onDetach. The success receiver and onResume call it without a
     * null check, so they rely on the fragment being attached.
     */
    public PhoneListener listener;

    public final void formatPhoneLabel()
    {
        // Makes accessibility traversal reach the label before the input field.
        AccessibilityUtils.setTraversalBefore(phoneLabel, phoneInput);
    }

    public final void submitPhone()
    {
        if (!validatePhone()) {
            return;
        }

        // call API with phone number
        ApiClient api = new ApiClient(getActivity());
        // The formatter's dashes are stripped, so 555-123-4567 is sent as 5551234567.
        String phone =
            phoneInput.getText().toString().replaceAll("-", "");
        api.registerEnterPhoneNumber(phone);
    }

    public final void logoutAndRestart()
    {
        // App data is cleared before the campus selection screen starts, and the current activity
        // is then finished.
        AppMediator.getInstance().clearAllData();
        Intent intent = new Intent(getActivity(),
                                   StartSelectCampusActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public final void showLogoutDialog()
    {
        // Any exception while building or showing the dialog, including a missing user, is caught
        // and dropped, and then no dialog appears.
        try {
            // display message
            String message = "Back to registration? Current account: " +
                AppMediator.getInstance().getUser().email;

            // Create a builder object and pass the activity
            AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
            // Set the setMessage of the AlertDialog
            builder.setMessage(message);
            // The "Log Out" and "Stay Here" buttons with their OnClickListeners
            builder.setCancelable(false).setPositiveButton("Log Out",
                                                           new DialogInterface.OnClickListener() {
                // Overriding the dialogInterface onClick method
                @Override
                public void onClick(DialogInterface dialogInterface,
                                    int i)
                {
                    dialogInterface.dismiss(); // Dismiss the dialog
                    // log out
                    logoutAndRestart();
                }
            }).setNegativeButton("Stay Here",
                                 new DialogInterface.OnClickListener() {
                // Overriding the dialogInterface onClick method
                @Override
                public void onClick(DialogInterface dialogInterface,
                                    int i)
                {
                    dialogInterface.dismiss(); // Dismiss the dialog
                }
            });
            // Create an AlertDialog from the AlertDialog.Builder object
            final AlertDialog dialog = builder.create();
            // Button colours are applied in the show listener, once the dialog is on screen.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0)
                {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ViewUtils.getHighlightColor());
                    dialog.getButton(DialogInterface.
                                         BUTTON_NEGATIVE).setTextColor(ViewUtils.
                                                                   getDefaultTextColor());
                }
            });
            // Start the dialog and display it on screen
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    public final void setupPhoneFormatter()
    {
        // Inserts dashes after the third and sixth digits. Each setText below re-enters this
        // watcher, and since the new length then matches no branch, the final else returns and the
        // recursion stops.
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            // Set in beforeTextChanged when the text about to be replaced is exactly one dash, as
            // happens when backspace removes a dash.
            boolean deletingDash;

            @Override
            public void afterTextChanged(Editable editable)
            {
                String curValue = phoneInput.getText().toString();

                // Backspace over the first dash turns 555- into 555. Without this branch the dash
                // would be added straight back, so the digit before it is removed too, leaving 55.
                if (deletingDash && editable.length() == 3) {
                    deletingDash = false;
                    phoneInput.setText(phoneInput.getText().toString().
                                           substring(0, 2));
                } else if (deletingDash && editable.length() == 7) {
                    deletingDash = false;
                    // The same handling at the second dash turns 555-123- into 555-123 and then
                    // into 555-12.
                    phoneInput.setText(phoneInput.getText().toString().
                                           substring(0, 6));
                } else if (editable.length() == 3 &&
                               !curValue.endsWith("-")) {
                    // Typing the third digit turns 555 into 555-; at length 7, the next branch
                    // turns 555-123 into 555-123-.
                    phoneInput.setText(new StringBuilder(curValue).insert(curValue.
                        length(), "-").toString());
                } else if (editable.length() == 7 &&
                               !curValue.endsWith("-")) {
                    phoneInput.setText(new StringBuilder(curValue).insert(curValue.
                        length(), "-").toString());
                } else {
                    return;
                }
                // After any rewrite the cursor moves to the end, so typing continues after the
                // inserted or removed characters.
                phoneInput.setSelection(phoneInput.getText().length());
            }

            @Override
            public void beforeTextChanged(CharSequence text, int i1,
                                          int i2, int i3)
            {
                // The arguments are start, count and after; this takes the count characters about
                // to be replaced, beginning at start.
                String check = text.subSequence(i1, i2 + i1).toString();
                deletingDash = "-".equals(check);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i1,
                                      int i2, int i3)
            {

            }
        });
        phoneInput.setOnEditorActionListener(new TextView.
                                                 OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent)
            {
                // The keyboard's send action submits just like the button does, but without taking
                // the click lock.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Utilities.logDebug("done phone clicked");
                    submitPhone();
                    return true;
                }
                return false;
            }
        });
    }

    public final boolean validatePhone()
    {
        if (phoneInput.getText().toString().equalsIgnoreCase("")) {
            Utilities.showErrorToast("Phone number is required.");
            return false;
        } else {

            // Exactly 12 characters are accepted, meaning 10 digits plus the two dashes the
            // formatter inserts. Only the raw length is counted, and characters are not checked to
            // be digits.
            boolean phoneErr =
                (phoneInput.length() < 12) | (phoneInput.length() > 12);
            if (!phoneErr) {
                return true;
            } else {
                Utilities.showErrorToast("Phone number must be 10 digits");
                return false;
            }
        }
    }

    public final BroadcastReceiver phoneChangedReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Utilities.logDebug(
                    "received callback from change phone in phone fragment");
                // Passes success to the host activity; nothing else is done here.
                listener.onPhoneChangeSuccess();
            }
        };

    public final BroadcastReceiver phoneChangeFailedReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Utilities.logDebug(
                    "received callback from change phone in phone fragment - failed");
            }
        };

    public RegisterPhoneFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view =
            inflater.inflate(R.layout.fragment_register_details_phone, container,
                             false);

        ViewUtils.applyTheme(view);

        logoutButton = view.findViewById(R.id.logoutButton);
        phoneInput = view.findViewById(R.id.regPhoneEditText);
        phoneLabel = view.findViewById(R.id.textRegPhone);
        setupPhoneFormatter();
        Utilities.setTextSizeDefault(phoneLabel); // special text view
        phoneButton = view.findViewById(R.id.regPhoneButton);

        // Campus colours are applied only when a campus is selected.
        if (AppMediator.getInstance().getCampus() != null) {
            ColorUtils.setCursorColorHex(phoneInput,
                                         AppMediator.getInstance().getCampus().brand_hexcolor_primary);
            ColorUtils.styleEditText(phoneInput);
        }

        phoneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Taps are ignored while the shared lock is held. It is released 1000 ms after the
                // tap, whether or not the request has finished.
                if (clickLocked) {
                    return;
                }
                clickLocked = true;

                submitPhone();

                v.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override public void onFocusChange(View view, boolean hasFocus)
            {
                if (phoneLabel == null) return;
                phoneLabel.setTextColor(hasFocus
                                            ? ViewUtils.
                                            getHighlightColor()
                                            : ViewUtils.
                                            getDefaultTextColor());
            }
        });
        ViewUtils.styleButton(phoneButton);

            // The logout button is shown every time the view is created.
            logoutButton.setVisibility(View.VISIBLE);
            ViewUtils.styleLogoutButton(logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                // prevent double click
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                showLogoutDialog();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        AccessibilityUtils.clearFocusForContrast(this.getContext(), view);
        formatPhoneLabel();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a context that does not implement PhoneListener fails with a
        // RuntimeException.
        if (context instanceof PhoneListener) {
            listener = (PhoneListener) context;
        } else {
            throw new RuntimeException(context.toString() +
                                           " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Receivers are registered in onResume and removed here, so results that arrive while the
        // fragment is paused are not delivered to it.
        LocalBroadcast.getInstance(this.getContext()).
            unregisterReceiver(phoneChangedReceiver);
        LocalBroadcast.getInstance(this.getContext()).
            unregisterReceiver(phoneChangeFailedReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Success and failure arrive under two separate action names, each with its own receiver.
        LocalBroadcast.getInstance(this.getContext()).
            registerReceiver(
                phoneChangedReceiver, new IntentFilter(
                    "registerenterphonenumber"));
        LocalBroadcast.getInstance(this.getContext()).
            registerReceiver(
                phoneChangeFailedReceiver, new IntentFilter(
                    "registerenterphonenumber_FAILED"));

        // Without a user, the fragment hands off to AppStartActivity and returns before reading
        // phone_number.
        if (AppMediator.getInstance().getUser() == null) {
            Intent intent = new Intent(getActivity(), AppStartActivity.class);
            startActivity(intent);
            AppMediator.broadcastUserState();
            getActivity().finish();
            return;
        }

        String existing = AppMediator.getInstance().getUser().phone_number;
        // A stored number is prefilled, formatted for display, only when it has exactly 10
        // characters; otherwise the field is left as it is.
        if (!(existing.equalsIgnoreCase("") || existing.length() != 10)) {
            existing = Utilities.formatPhone(existing);
            phoneInput.setText(existing);
        }

        // focus the field, or announce the prompt when accessibility is active
        if (!AccessibilityUtils.isAccessibilityActive(this.getContext())) {
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
        }else {
            String text = "Enter your phone number for verification. A code will be sent to you.";
            AccessibilityUtils.announceMessage(text);
        }

        // show soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);

        // The title is set again on every resume.
        listener.setTitle("Phone Number");
    }

    /**
     * Implemented by the host activity: setTitle names the screen, and onPhoneChangeSuccess
     * receives the success broadcast.
     */
    public interface PhoneListener
    {
        void setTitle(String title);

        void onPhoneChangeSuccess();
    }

}
