/*
 * Registration step that asks about push message permission. The host activity must implement
 * OnFragmentInteractionListener; otherwise onAttach throws. onCreateView inflates and themes the
 * layout and wires the register button, which passes through a one-second click lock before
 * calling the listener's onDoneClicked. On each resume the fragment sets the title and tries to
 * hide the soft keyboard. The listener is cleared on detach.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

public class RegisterPermissionsFragment extends Fragment {
    public OnFragmentInteractionListener listener;
    public Button registerButton;
    /**
     * True during the second after an accepted tap. Taps in that window are ignored, so
     * onDoneClicked runs once per press.
     */
    public boolean clickLocked = false;

    public interface OnFragmentInteractionListener {
        void setTitle(String string);

        void onDoneClicked();
    }

    /**
     * Must run only between onAttach and onDetach, because outside that window listener is null.
     */
    public final void notifyListener() {
        this.listener.onDoneClicked();
    }

    public static void onRegisterClicked(RegisterPermissionsFragment registerPermissionsFragment) {
        registerPermissionsFragment.notifyListener();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
            return;
        }
        // Fails fast so that a host which cannot receive the callbacks is caught when the fragment
        // attaches.
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_register_details_permissions, viewGroup, false);
        ThemeUtils.applyTheme(inflate);
        this.registerButton = (Button) inflate.findViewById(R.id.regPermissionsButton);
        ThemeUtils.styleButton(this.registerButton);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RegisterPermissionsFragment.this.clickLocked) {
                    RegisterPermissionsFragment.this.clickLocked = true;
                    RegisterPermissionsFragment.onRegisterClicked(RegisterPermissionsFragment.this);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RegisterPermissionsFragment.this.clickLocked = false;
                        }
                    }, 1000);
                }
            }
        });
        ((TextView) inflate.findViewById(R.id.permissionsTextDescription)).setText("We send push messages to let you know about important updates that are relevant to you.");
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host activity so the fragment holds no reference to it after detaching.
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onAttach has already run before onResume in the lifecycle, so listener is set here.
        this.listener.setTitle("Permissions");
        // Any failure, such as getView() returning null, is swallowed, because hiding the keyboard
        // is optional.
        try {
            ((InputMethodManager) getActivity().getBaseContext().getSystemService("input_method")).hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
}
