/*
 * Provides app-wide accessibility support: static helpers set or clear content descriptions,
 * switch whether views are important for accessibility, and schedule delayed announcements and
 * focus moves, while a lazily created shared instance keeps a tab layout and a list of fragments.
 * High-contrast state lives in a static boolean that loadHighContrastPreference fills from default
 * shared preferences under "PrefHighContrastMode" and setHighContrastMode writes back, so it reads
 * false until a load or a set. Whether a screen reader is active is asked of AccessibilityState
 * through isAccessibilityActive, and the soft-input, focus-clearing and combined checks reuse that
 * answer. The last group of methods are alternate names that forward to these helpers.
 */
package garteto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import singletons.MyApplication;

public class AccessibilityHelper {

    /**
     * Created on the first getInstance call; being public, it can also be reassigned directly.
     */
    public static AccessibilityHelper instance;
    /**
     * Stays false until loadHighContrastPreference or setHighContrastMode sets it.
     */
    public static boolean highContrastMode;
    public TabLayout tabLayout;
    /**
     * Filled through addFragment, which skips fragments already present.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public static void clearChildDescriptions(AdapterView<?> adapterView) {
        if (adapterView == null) return;
        try {
            // The loop runs to the adapter's item count, but getChildAt returns null past the
            // attached child views, and clearContentDescription ignores null, so only attached
            // rows are cleared; any exception is swallowed.
            for (int i = 0; i < adapterView.getCount(); i++) {
                clearContentDescription(adapterView.getChildAt(i));
            }
        } catch (Exception e) {

        }
    }

    public static void clearContentDescription(View view) {
        if (view == null) {
            return;
        }

        view.setContentDescription("");
    }

    public static void hideFromAccessibility(View view) {
        if (view != null) {
            // 2 is the value of View.IMPORTANT_FOR_ACCESSIBILITY_NO, and 1 in showForAccessibility
            // is IMPORTANT_FOR_ACCESSIBILITY_YES.
            ViewCompatHelper.setImportantForAccessibility(view, 2);
        }
    }

    public static void showForAccessibility(View view) {
        if (view != null) {
            ViewCompatHelper.setImportantForAccessibility(view, 1);
        }
    }

    public static boolean isHighContrastMode() {
        return highContrastMode;
    }

    /**
     * Synchronized so two threads making the first call at once still share one instance.
     */
    public static synchronized AccessibilityHelper getInstance() {
        if (instance == null) {
            instance = new AccessibilityHelper();
        }
        return instance;
    }

    /**
     * Keeps the soft keyboard hidden when accessibility is active.
     */
    public static void applySoftInputMode(Activity activity) {
        if (activity == null) return;
        // When no accessibility service is active, the window's soft input mode is left as it was.
        if (isAccessibilityActive(activity)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void clearFocusForContrast(Context context, View view) {
        if (view == null || context == null) {
            return;
        }

        // Focus is cleared only when isAccessibilityActive is true; the high-contrast flag is not
        // consulted here.
        if (isAccessibilityActive(context)) {
            view.clearFocus();
        }
    }

    public static boolean isAccessibilityOn() {
        // Gives the same result as isHighContrastOrAccessible, since the second check repeats the
        // one inside it.
        return isHighContrastOrAccessible() || isAccessibilityActive(MyApplication.getAppContext());
    }

    public static boolean isHighContrastOrAccessible() {
        return highContrastMode || isAccessibilityActive(MyApplication.getAppContext());
    }

    public static boolean isAccessibilityActive(Context context) {

        if (context == null) {
            return false;
        }

        AccessibilityState accessibility = AccessibilityState.from(context);

        return accessibility.isActive();
    }

    public static void loadHighContrastPreference() {
        // The current in-memory value is the default, so a missing key leaves the flag unchanged.
        highContrastMode = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
                .getBoolean("PrefHighContrastMode", highContrastMode);
    }

    public static void logDebug(String msg) {
        if (msg == null) return;
        Log.d("HANGRY", msg);
    }

    public static void announceMessage(final String message) {
        if (message == null) return;

        // Announce after a delay so the widget has been updated
        Timer timer = new Timer();
        // Each call makes its own Timer, so messages announced in quick succession each fire 3000
        // ms after their own call, on that timer's thread rather than the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    AccessibilityManager manager = (AccessibilityManager) MyApplication.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

                    // With no accessibility service enabled, the message is dropped silently.
                    if (manager.isEnabled()) {
                        // Build broadcast event
                        AccessibilityEvent event = AccessibilityEvent.obtain();
                        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);

                        // Set text of event and broadcast
                        event.getText().add(message);
                        manager.sendAccessibilityEvent(event);
                    }
                } catch (Exception e) {
                    // Any failure, including a null service lookup, is only logged under the
                    // "HANGRY" tag.
                    logDebug("crash - readmessage - " + e.getMessage());
                }
            }
        }, 3000);
    }

    public static void saveHighContrastPreference() {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sPref.edit();

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.putBoolean("PrefHighContrastMode", highContrastMode).apply();

        sPref.edit().commit();
    }

    public static void setTraversalBefore(View firstWidget, View secondWidget) {
        // need min SDK Level
        firstWidget.setAccessibilityTraversalBefore(secondWidget.getId());
    }

    public static void setContentDescriptionText(View view, String description) {
        if (view == null || description == null) {
            return;
        }
        view.setContentDescription(description);
    }

    public static void requestFocusDelayed(View view, Activity activity) {

        if (view == null || activity == null) {
            return;
        }
        try {


            // Runs on a new background thread so the 2000 ms wait does not block the caller or the
            // UI thread.
            Thread thread = new Thread() {
                @Override
                public void run() {

                    try {
                        // wait requires holding the monitor of the object waited on, here the
                        // thread itself, or it throws IllegalMonitorStateException.
                        synchronized (this) {
                            wait(2000);
                            // View changes must happen on the UI thread, so the focus work is
                            // posted there after the wait.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        ViewCompatHelper.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                                        view.setFocusable(true);
                                        view.setFocusableInTouchMode(true);
                                        // The focused event and then the accessibility-focused
                                        // event are sent after the view is made important and
                                        // focusable, so a screen reader can move onto it.
                                        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                                    } catch (Exception e) {
                                        logDebug("crash - setfocus" + e.getMessage());
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // If the thread is interrupted during the wait, the focus change is
                        // skipped.
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            Log.d("crash", "CRASH - " + e.getMessage());
        }
    }

    public static void setHighContrastMode(boolean state) {
        AccessibilityHelper.highContrastMode = state;
        // Each change is persisted immediately, so a later load returns the same state.
        saveHighContrastPreference();
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void addFragment(Fragment fragment) {
        // contains compares with equals, so adding the same fragment twice keeps one entry.
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public int getContrastBackgroundColor() {
        // The high-contrast palette is fixed: black background and white text, which the override
        // and highlight getters also return.
        return Color.BLACK;
    }

    public int getContrastTextColor() {
        return Color.WHITE;
    }

    public void refreshHighContrastMode() {
        loadHighContrastPreference();
    }

    public void selectNextTab() {
        if (tabLayout != null) {
            try {
                ViewUtils.updateTabLayout(tabLayout);
                int position = tabLayout.getSelectedTabPosition();
                // With 3 tabs and tab 2 selected, (2 + 1) % 3 gives 0; with no tabs, % 0 throws
                // ArithmeticException, which the empty catch absorbs.
                int nextPosition = (position + 1) % tabLayout.getTabCount();

                // Select another tab and then the current one again to refresh the selection
                tabLayout.selectTab(tabLayout.getTabAt(nextPosition), false);
                // The first selectTab moves away without updating the indicator, and this one
                // returns to the original tab with the indicator updated.
                tabLayout.selectTab(tabLayout.getTabAt(position), true);
            } catch (Exception e) {

            }
        }
    }

    // Names the screens call, each the helper above that does the work.

    public static void setDescription(View view, String description) {
        setContentDescriptionText(view, description);
    }

    public static void setAccessibilityLabel(View view, String description) {
        setContentDescriptionText(view, description);
    }

    public static boolean isEnabled(Context context) {
        return isAccessibilityActive(context);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isAccessibilityActive(context);
    }

    public static boolean isEnabled() {
        return isAccessibilityOn();
    }

    public static void announce(String message) {
        announceMessage(message);
    }

    public static void focus(View view, Activity activity) {
        requestFocusDelayed(view, activity);
    }

    public static void requestFocus(View view, Activity activity) {
        requestFocusDelayed(view, activity);
    }

    /** Reads the stored high-contrast choice (the context is the application's, read via MyApplication). */
    public static void initialize(Context context) {
        loadHighContrastPreference();
    }

    public static void setup(Activity activity) {
        applySoftInputMode(activity);
    }

    /** Lets a screen reader stop on the view. */
    public static void makeFocusable(View view) {
        if (view == null) {
            return;
        }
        showForAccessibility(view);
        view.setFocusable(true);
    }

    /** Tells accessibility services that descriptions inside the group changed. */
    public static void updateGroup(View group) {
        if (group == null) {
            return;
        }
        group.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /** Describes the screen by its toolbar title and moves accessibility focus there. */
    public static void setToolbarContentDescription(TextView toolbarText, Activity activity) {
        if (toolbarText == null) {
            return;
        }
        // A toolbar reading "Settings" gets the description "Settings screen".
        setContentDescriptionText(toolbarText, Utilities.getTextString(toolbarText) + " screen");
        // With a null activity, requestFocusDelayed returns early, so only the description is set.
        requestFocusDelayed(toolbarText, activity);
    }

    public int getOverrideColor() {
        return getContrastBackgroundColor();
    }

    public int highlightBackgroundColor() {
        return getContrastBackgroundColor();
    }

    public int highlightTextColor() {
        return getContrastTextColor();
    }

    public boolean isHighContrastEnabled() {
        return isHighContrastMode();
    }

    public void setHighContrastEnabled(Boolean enabled) {
        // A null Boolean is treated as false.
        setHighContrastMode(enabled != null && enabled);
    }

    public enum AccessibilityMode {
        /**
         * Each constant's value equals its declaration position: 0, 1 and 2.
         */
        a_normal(0), a_highcontrast(1), a_talkback(2);

        public final int value;

        AccessibilityMode(int id) {
            value = id;
        }

    }
}
