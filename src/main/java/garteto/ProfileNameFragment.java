/*
 * Lets the user edit first and last name: onResume fills both fields from the current user, and
 * saveName validates them and sends them through ApiClient.changeName. onCreateView looks up every
 * view the other methods use, so it has to run before them. The host is required to implement
 * NameFragmentListener, checked in onAttach and used by onResume to set the title. A save starts
 * from the update button, which a saving flag blocks for one second after each press, or from the
 * keyboard send or done action on last name, which does not check that flag.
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

public class ProfileNameFragment extends Fragment {
    /**
     * Set to the host in onAttach and cleared in onDetach, so it is only non-null while attached.
     */
    public NameFragmentListener listener;
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public Button updateButton;
    public TextView firstNameText;
    public TextView lastNameText;


    /**
     * True from a button press until one second later; presses in between are ignored.
     */
    public boolean saving=false;
    public ProfileNameFragment() {
        // Required empty public constructor
    }

    /**
     * Links each label to its edit field through AccessibilityHelper.setTraversalBefore for screen
     * reader order.
     */
    public void applyInitialState() {
        AccessibilityHelper.setTraversalBefore(firstNameText, firstNameEdit);
        AccessibilityHelper.setTraversalBefore(lastNameText, lastNameEdit);
        AccessibilityHelper.isAccessibilityActive(getContext());
    }


    /**
     * Each field's label switches to the accent color while that field has focus and back to the
     * text color otherwise. Clearing and then requesting focus on first name fires its listener,
     * so its label starts highlighted.
     */
    public final void setupFocusHighlights() {
        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                firstNameText.setTextColor(hasFocus ? ThemeUtils.getAccentColor() : ThemeUtils.getTextColor());
            }
        });
        lastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                lastNameText.setTextColor(hasFocus ? ThemeUtils.getAccentColor() : ThemeUtils.getTextColor());
            }
        });
        firstNameEdit.clearFocus();
        firstNameEdit.setFocusable(true);
        lastNameEdit.setFocusable(true);
        firstNameEdit.requestFocus();
    }

    /**
     * A validation failure returns before any focus change, after an error toast; on success,
     * clearing focus on both fields resets their labels through the focus listeners.
     */
    public final void saveName() {
        if( !validateNames()) {
            return;
        }
        // Clear focus from EditTexts when saving
        firstNameEdit.clearFocus();
        lastNameEdit.clearFocus();

        // A new ApiClient built on the host activity sends the field text as typed, without
        // trimming.
        ApiClient client = new ApiClient(getActivity());
        client.changeName(firstNameEdit.getText().toString(), lastNameEdit.getText().toString());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without NameFragmentListener fails attachment with a RuntimeException.
        if (context instanceof NameFragmentListener) {
            listener = (NameFragmentListener) context;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_name, container, false);
        ThemeUtils.applyTheme(view);
        firstNameEdit = view.findViewById(R.id.firstNameEditText);
        lastNameEdit = view.findViewById(R.id.lastNameEditText);
        updateButton = view.findViewById(R.id.updateButton);
        firstNameText = view.findViewById(R.id.textViewFirstName);
        lastNameText = view.findViewById(R.id.textViewLastName);

        // Runs after the findViewById calls because the focus listeners and focus requests need
        // the fields in place.
        setupFocusHighlights();
        ThemeUtils.styleButton(updateButton);
        ViewTintHelper.styleEditText(firstNameEdit);
        // Style lastNameEdit
        ViewTintHelper.styleEditText(lastNameEdit);
        ViewTintHelper.setCursorColor(firstNameEdit, ThemeUtils.getAccentColor());
        ViewTintHelper.setCursorColor(lastNameEdit, ThemeUtils.getAccentColor());
        Utilities.styleLabel(firstNameText);
        Utilities.styleLabel(lastNameText);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Drops presses while the flag from an earlier press is still set.
                if(saving)
                    return;
                saving=true;
                saveName();
                // Reset the flag after one second
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saving = false; // Reset the flag to allow future clicks
                    }
                }, 1000); // 1000 milliseconds = 1 second
            }
        });
        lastNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only send and done trigger a save and are consumed; other actions return false
                // for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    Utilities.logDebug("done last name clicked");
                    saveName();
                    return true; // consume
                }
                return false;    // let others handle
            }
        });
        applyInitialState();
        AccessibilityHelper.clearFocusForContrast(getContext(), view);
        return view;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onAttach, so listener is set here.
        listener.setTitle2("FULL NAME");
        // Reloads both fields from the user on every resume, replacing text typed before a pause.
        if(AppMediator.getInstance().getUser()!=null) {
            firstNameEdit.setText(AppMediator.getInstance().getUser().first_name);
            lastNameEdit.setText(AppMediator.getInstance().getUser().last_name);
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstNameEdit, InputMethodManager.SHOW_IMPLICIT);
        // Without accessibility, focus goes to first name; with it, an announcement is made
        // instead and focus is left alone.
        if (!AccessibilityHelper.isAccessibilityActive(getContext())) {
            // Put the cursor in first name
            firstNameEdit.setFocusable(true);
            firstNameEdit.requestFocus();
        } else {
            AccessibilityHelper.announceMessage("Edit your name");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Checks both fields for emptiness before checking length, and reports only the first failure.
     * For example, first name A with an empty last name reports Last Name is empty, and a first
     * name of two characters passes.
     */
    public final boolean validateNames() {
        String failMsg = "";
        if(firstNameEdit.getText().toString().equalsIgnoreCase("")) {
            failMsg="First Name is empty";
        } else if(lastNameEdit.getText().toString().equalsIgnoreCase("")) {
            failMsg="Last Name is empty";
        } else if(firstNameEdit.getText().toString().length() < 2) {
            failMsg="Enter your entire first name";
        } else if(lastNameEdit.getText().toString().length() < 2) {
            failMsg="Enter your entire last name";
        }
        // failMsg is compared by reference; this holds because it is still the same interned empty
        // literal when no check failed.
        if(failMsg == "") {
            return true;
        }
        else {
            Utilities.showErrorToast(failMsg);
            return false;
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface NameFragmentListener {
        /**
         * Receives the title shown while this fragment is resumed.
         */
        void setTitle2(String title);
    }

}
