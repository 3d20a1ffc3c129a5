/*
 * Shows a web page in a WebView, with an optional back/forward bar and an optional "Loading..."
 * progress dialog. Callers build it through newInstance, which stores the URL and two flags as
 * arguments; onCreate reads them back, and onCreateView builds the views and starts the load. A
 * WebViewClient ties page events to the shared progressDialog field: a page start may create the
 * dialog, and a page finish updates the buttons and dismisses the dialog. onPause dismisses the
 * dialog and clears the field, and the host activity must implement OnFragmentInteractionListener
 * or onAttach throws.
 */
package garteto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

public class CustomWebViewFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; nothing else in this class calls it.
     */
    public OnFragmentInteractionListener mListener;
    public WebView webView;
    public boolean showHud;
    public String url;
    public boolean showBackForward;
    /**
     * Null means no dialog exists. onPageStarted only creates one while this is null, and
     * onPageFinished dismisses it but leaves it set, so a later page start will not show a new
     * dialog until onPause clears the field.
     */
    public ProgressDialog progressDialog = null;
    public Button backButton, forwardButton;
    public RelativeLayout backForwardLayout;

    /**
     * Empty public constructor; all state comes from the arguments Bundle, so a fragment built
     * here without newInstance has a null url and shows only the bare layout.
     */
    public CustomWebViewFragment() {
    }

    /**
     * @return A new instance of fragment CustomWebViewFragment.
     */
    public static CustomWebViewFragment newInstance(String url, boolean showHud, boolean showBackForward) {
        CustomWebViewFragment fragment = new CustomWebViewFragment();

        // These keys must match the ones read in onCreate, or the fields keep their defaults (null
        // url, both flags false).
        Bundle args = new Bundle();
        args.putString("ARG_PARAM_URL", url);
        args.putBoolean("ARG_PARAM_SHOW_HUD", showHud);
        args.putBoolean("ARG_PARAM_SHOW_BACKFORWARD", showBackForward);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and onCreateView returns before setting up the
        // WebView.
        if (getArguments() != null) {
            url = getArguments().getString("ARG_PARAM_URL");
            showHud = getArguments().getBoolean("ARG_PARAM_SHOW_HUD");
            showBackForward = getArguments().getBoolean("ARG_PARAM_SHOW_BACKFORWARD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_webview, container, false);

        // On this early return webView, the buttons and the client are never set up, so the later
        // callbacks cannot fire and the fields stay null.
        if (url == null || url.length() == 0) {
            return view;
        }

        ViewUtils.applyStyle(view);

        webView = (WebView) view.findViewById(R.id.customWebview);
        // Pages may run JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);

        backForwardLayout = (RelativeLayout) view.findViewById(R.id.backForwardRelativeLayout);
        backButton = (Button) view.findViewById(R.id.backButton);
        forwardButton = (Button) view.findViewById(R.id.forwardButton);

        backForwardLayout.setBackgroundColor(Color.WHITE);
        backButton.setTextColor(ViewUtils.getTextColor());
        forwardButton.setTextColor(ViewUtils.getTextColor());

        /**
         * handle back and forward buttons
         */
        if (showBackForward) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard makes a tap do nothing when there is no history in that direction.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });

        } else {
            // The bar is hidden, but onPageFinished still updates the enabled state of its
            // buttons.
            backForwardLayout.setVisibility(View.GONE);
        }

        /**
         * WebviewClient to intercept onPageFinished and onPageStarted events from the webview
         */
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utilities.logDebug("WebViewClient onPageFinished");
                Activity activity = getActivity();
                // Skips the button and dialog updates once the activity is gone or finishing,
                // since a dismissed window can no longer be touched.
                if (activity == null || activity.isFinishing() || activity.isDestroyed())
                    return;// if the activity is destroyed, do not try and stop the hud

                // Re-evaluated after every finished page, so the buttons reflect the WebView's
                // current history.
                backButton.setEnabled(view.canGoBack());
                forwardButton.setEnabled(view.canGoForward());

                if (showHud) {
                    // Only dismisses; progressDialog stays non-null.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Utilities.logDebug("WebViewClient onPageStarted");
                // Both conditions must hold, so at most one dialog is created per fragment until
                // onPause resets the field.
                if (progressDialog == null && showHud) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing() || activity.isDestroyed())
                        return;// if the activity is destroyed, do not try and start the hud
                    // The dialog is cancelable, so the user can close it before the page finishes.
                    progressDialog = ProgressDialog.show(activity, null, "Loading...");
                    Utilities.applySpinnerColor(activity, progressDialog);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                }
            }

        });

        if ((url != null) && !(url.equalsIgnoreCase(""))) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment no longer holds the detached activity.
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses any visible dialog while paused, and clears the field so the next page start
        // after resuming can create a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
