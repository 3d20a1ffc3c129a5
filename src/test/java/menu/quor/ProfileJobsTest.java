/*
 * Robolectric tests of the profile screen opened from Home's drawer, checked against the account
 * records in the server store. The profile field holds the open ProfileActivity, and page() idles
 * the main looper and then returns the fragment in its container, so page switches caused by
 * clicks have run. The first test runs through its changes in order: name, password, marketing
 * opt-in, photo, campus and account deletion. Each change is checked in the store and in what Home
 * then shows. toastAfter() clears toasts, waits for the named broadcast, then returns the toast
 * without its "|" characters. The second test checks the refusals the screens make on their own
 * input.
 */
package menu.quor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.CampusSelectFragment;
import garteto.ChangePasswordFragment;
import garteto.ProfileHomeFragment;
import garteto.ProfileNameFragment;
import menu.quor.home.HomeActivity;
import menu.quor.profile.ProfileActivity;
import utilities.ImageCropper.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixel operations, which the photo bitmap drawn and uploaded
 * below needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** The profile screen from Home's drawer, against the stand-in's account calls. */
public class ProfileJobsTest extends HomeJobs {

    /**
     * Reassigned each time the profile is opened from Home, and read by page().
     */
    private ProfileActivity profile;

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page() {
        // Runs pending main-looper work first, so a fragment swap caused by the last click has
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) profile.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Sets the field's text in one call, with no key events.
     */
    private static void type(EditText field, String text) {
        field.setText(text);
    }

    /**
     * Searches depth first and returns the first EditText found among the children, then the view
     * itself. It returns null if there is none.
     */
    private static EditText editText(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /**
     * Toasts are cleared before waiting, so the toast returned is the one shown after this
     * broadcast.
     */
    private String toastAfter(String action) {
        ShadowToast.reset();
        await(action);
        waitFor(() -> toast() != null);
        // Removes every "|", so the comparisons use the bare message.
        return toast().replace("|", "");
    }

    // J29
    @Test
    public void profileChangesReachTheStandInAndHome() throws Exception {
        HomeActivity home = home();
        // Selecting the drawer item directly opens the profile screen, with no drawer animation.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_profile));
        profile = next(home);
        ProfileHomeFragment main = page();

        // name
        listen("changename", "changepassword", "changepassword_FAILED");
        main.nameLayoutButton.performClick();
        ProfileNameFragment name = page();
        type(name.firstNameEdit, "Alex");
        type(name.lastNameEdit, "Rivera");
        name.updateButton.performClick();
        assertEquals("Name Updated", toastAfter("changename"));
        assertEquals("Alex", server.store().user(STUDENT).get("first_name").getAsString());
        // A successful update returns to the profile's main page.
        assertTrue(page() instanceof ProfileHomeFragment);
        backTo(home);
        // Home's drawer header shows the new full name, with the "|" that text() appears to add.
        assertEquals("Alex Rivera|", text(home.navNameTextView));
        assertTrue(text(home.homeFragment.greetingText).endsWith(", Alex!|"));

        // password: a wrong current one is refused, the right one changes it
        aSecondLater();
        main.passwordLayoutButton.performClick();
        ChangePasswordFragment password = page();
        type(password.currentPasswordField, "Wrong1234");
        type(password.newPasswordField, "Fresh2025");
        type(password.confirmPasswordField, "Fresh2025");
        password.updateButton.performClick();
        assertEquals("Current Password is incorrect.", toastAfter("changepassword_FAILED"));
        aSecondLater();
        // Only the current password is corrected. The new and confirm fields keep their values.
        type(password.currentPasswordField, "Password1");
        password.updateButton.performClick();
        assertEquals("Password Updated", toastAfter("changepassword"));
        assertTrue(page() instanceof ProfileHomeFragment);
        listen("loginwithemailandpassword", "loginwithemailandpassword_FAILED");
        // The old password must now fail and the new one must succeed.
        new ApiClient(null).loginWithEmailAndPassword(STUDENT, "Password1");
        await("loginwithemailandpassword_FAILED");
        new ApiClient(null).loginWithEmailAndPassword(STUDENT, "Fresh2025");
        await("loginwithemailandpassword");

        // an opt-in toggled is kept on the stand-in
        listen("changemarketingoptin");
        int optIn = server.store().user(STUDENT).get("opt_in_marketing").getAsInt();
        main = page();
        // Flips the stored value: a stored 0 checks the switch and leads to 1, and a stored 1
        // unchecks it and leads to 0.
        main.marketingOptInSwitch.setChecked(optIn == 0);
        await("changemarketingoptin");
        assertEquals(1 - optIn, server.store().user(STUDENT).get("opt_in_marketing").getAsInt());

        // a photo taken, cropped and uploaded
        listen("notification_image_upload_success", "getuser");
        // Camera permission is granted first, so tapping the picture asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        aSecondLater();
        main.profilePictureImageView.performClick();
        // The crop request is kept here, because its intent is needed to return the crop's result
        // to the profile.
        Intent cropRequest = shadowOf(profile).peekNextStartedActivityForResult().intent;
        CropImageActivity crop = next(profile);
        Bitmap photo = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 90, 168));
        // A 600 x 450 bitmap filled with one colour is passed to the crop screen as the result of
        // the activity it started, under the extra "data".
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Takes the second child of the first child of the content view, and taps that group's
        // second button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        // Returns the crop screen's result code and intent to the profile against the original
        // request, which starts the upload.
        shadowOf(profile).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        await("notification_image_upload_success");
        await("getuser");
        // After the upload and the user refresh, the account has a picture URL.
        assertFalse(server.store().user(STUDENT).get("picture_url").getAsString().isEmpty());
        // the stand-in serves the picture the user now points at
        HttpURLConnection served = (HttpURLConnection) new URL(AppMediator.getInstance().getUser().getProfileImageUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
        // The response is 200, and its first byte read from the stream is 0xFF.
        assertEquals(0xFF, served.getInputStream().read());

        // another campus: Home reloads that campus's locations
        listen("changecampus", "notification_mediator_locationscafeteria_updated");
        aSecondLater();
        main.campusLayoutButton.performClick();
        CampusSelectFragment campuses = page();
        // Waits for the campus list to load both campuses before tapping one.
        waitFor(() -> campuses.listView.getAdapter().getCount() == 2);
        tapRow(campuses.listView, "Lakeshore College");
        campuses.nextButton.performClick();
        await("changecampus");
        assertEquals(2, server.store().user(STUDENT).get("campusid").getAsInt());
        // Changing campus opens a new Home and closes the profile.
        assertTrue(next(profile) instanceof HomeActivity);
        assertTrue(profile.isFinishing());
        await("notification_mediator_locationscafeteria_updated");
        backTo(home);
        String shown = rows(home.homeFragment.listView);
        // The new Home lists the other campus's location, and the first campus's location is gone.
        assertTrue(shown, shown.contains("Laker Kitchen") && !shown.contains("Ridge Grill"));

        // delete the account: back at campus choice, and the account is gone
        listen("deleteaccount");
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_profile));
        profile = next(home);
        main = page();
        main.deleteAccountLayoutButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Typing "delete" into the dialog's only EditText confirms the deletion.
        editText(confirm.getWindow().getDecorView()).setText("delete");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The campus selection screen opens before the delete broadcast is awaited.
        assertTrue(next(profile) instanceof StartSelectCampusActivity);
        await("deleteaccount");
        assertNull(server.store().user(STUDENT));
        // Both the server's record and the app's signed-in user are cleared.
        assertNull(AppMediator.getInstance().getUser());
    }
    // J29: what the profile refuses before anything is sent
    @Test
    public void profileChecksRefuseBeforeSending() {
        HomeActivity home = home();
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_profile));
        profile = next(home);
        ProfileHomeFragment main = page();
        main.nameLayoutButton.performClick();
        ProfileNameFragment name = page();
        type(name.firstNameEdit, "A");
        name.updateButton.performClick();
        // A one-letter first name is refused on the screen, with no call made.
        assertEquals("Enter your entire first name|", toast());
        profile.onBackPressed();
        aSecondLater();
        main = page();
        main.passwordLayoutButton.performClick();
        ChangePasswordFragment password = page();
        type(password.currentPasswordField, "Password1");
        type(password.newPasswordField, "Fresh2025");
        // A new password and a confirmation that differ are refused before sending.
        type(password.confirmPasswordField, "Fresh2026");
        password.updateButton.performClick();
        assertEquals("New Password does not match Confirm New Password.|", toast());
        profile.onBackPressed();
        aSecondLater();
        main = page();
        main.deleteAccountLayoutButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // " delete" with a leading space does not count as the confirmation word.
        editText(confirm.getWindow().getDecorView()).setText(" delete");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the toast from the positive button has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete Account action was cancelled|", toast());
        assertEquals("Sam", server.store().user(STUDENT).get("first_name").getAsString());
        // Nothing changed: the stored first name is the original and both user records remain.
        assertTrue(server.store().user(STUDENT) != null && AppMediator.getInstance().getUser() != null);
    }
}
