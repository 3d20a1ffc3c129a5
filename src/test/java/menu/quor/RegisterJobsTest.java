/*
 * Drives registration and sign-in end to end through the UI. Each test picks a campus on the start
 * screens, fills fields by id, clicks, and waits until the screen starts the next one. It then
 * checks what the test server stored and what AppMediator holds. next moves from each screen to
 * the one it started, checked against the expected class, so steps chain. Shared routes live in
 * helpers: welcome for the campus choice, passWizard for the details wizard, and googleSignIn,
 * campusIdSignIn and campusSsoSignIn for the other sign-in paths. Tests that sign in twice call
 * clearAllData between runs so the second starts signed out.
 */
package menu.quor;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.gson.JsonObject;
import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Auth;
import garteto.DefaultUrls;
import menu.quor.home.HomeActivity;
import menu.quor.register.details.RegisterDetailsActivity;
import menu.quor.register.home.RegisterCampusSSOActivity;
import menu.quor.register.home.RegisterHomeActivity;
import menu.quor.register.home.RegisterLDAPActivity;
import menu.quor.register.home.RegisterLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J8: registering and signing in from the welcome screen, and the details wizard. */
public class RegisterJobsTest extends FlowTest {

    /**
     * The start screen is launched with no intent, the campus list screen it starts is taken, and
     * chooseCampus picks the campus by its shown name, giving the welcome screen.
     */
    protected WelcomeActivity welcome(String campus) {
        return chooseCampus(next(launch(AppStartActivity.class, null), StartSelectCampusActivity.class), campus);
    }

    /**
     * Sets the text directly, so no key events or input filters run.
     */
    protected void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and lets the main looper run until the screen starts another. */
    protected void clickAndWait(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        // peekNextStartedActivity leaves the started intent in place, so a later next() can still
        // take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** Phone, program, permissions: the wizard ends at Home. */
    protected HomeActivity passWizard(RegisterDetailsActivity details) {
        // The dashed number is stored as the ten digits 6135550142, as the first test checks.
        type(details, R.id.regPhoneEditText, "613-555-0142");
        details.findViewById(R.id.regPhoneButton).performClick();
        // The wizard swaps its steps inside one screen, and findViewById finds the program step's
        // button only once that step is showing.
        waitFor(() -> details.findViewById(R.id.programRegNextButton) != null);
        ListView programs = details.findViewById(android.R.id.list);
        // Clicks the second program row (position 1); the first test expects this to store
        // program_study_id 2.
        programs.performItemClick(programs.getAdapter().getView(1, null, programs), 1, 1);
        details.findViewById(R.id.programRegNextButton).performClick();
        waitFor(() -> details.findViewById(R.id.regPermissionsButton) != null);
        // The permissions step is the last one and starts Home, so this click waits for a started
        // screen rather than a new view.
        clickAndWait(details, R.id.regPermissionsButton);
        return next(details, HomeActivity.class);
    }

    @Test
    public void j3j8RegisterWithEmailThenWizardToHome() {
        WelcomeActivity welcome = welcome("North Ridge University");
        welcome.regEmailLayout.performClick();
        RegisterHomeActivity register = next(welcome, RegisterHomeActivity.class);
        type(register, R.id.regFirstNameText, "Robin");
        type(register, R.id.regLastNameText, "Baker");
        type(register, R.id.regEmailText, "robin.baker@northridge.example");
        // Twelve characters pass the eight-character minimum that the refusal test trips.
        type(register, R.id.regPasswordText, "Crumpet#2024");
        clickAndWait(register, R.id.regRegisterButton);
        passWizard(next(register, RegisterDetailsActivity.class));

        // The server's store, looked up by e-mail, shows what the wizard sent.
        JsonObject user = server.store().user("robin.baker@northridge.example");
        assertEquals("6135550142", user.get("phone_number").getAsString());
        assertEquals(2, user.get("program_study_id").getAsInt());
        // campusid 1 follows from choosing North Ridge; the Lakeshore sign-on test expects 2.
        assertEquals(1, user.get("campusid").getAsInt());
        assertEquals("Robin", AppMediator.getInstance().getUser().first_name);
    }

    @Test
    public void j4ReturningLoginWrongPasswordAndReset() throws Exception {
        WelcomeActivity welcome = welcome("North Ridge University");
        welcome.returningEmailLayout.performClick();
        RegisterLoginActivity login = next(welcome, RegisterLoginActivity.class);
        type(login, R.id.loginEmailText, "student@northridge.example");
        type(login, R.id.loginPasswordText, "Password2");
        login.findViewById(R.id.loginButton).performClick();
        // The refusal comes back off the main thread, so the test waits for the toast instead of
        // checking it at once.
        waitFor(() -> "The email address or password is incorrect.".equals(lastToast()));

        // Moves the main looper on a second, running what the failed attempt left due before the
        // next click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.forgotPasswordButton).performClick();
        waitFor(() -> "If your email matches our records, you will receive a reset password link.".equals(lastToast()));
        // The server's outbox records the reset mail, and its first entry must be addressed to the
        // account.
        List<?> outbox = (List<?>) stored("outbox");
        assertEquals("student@northridge.example", ((JsonObject) outbox.get(0)).get("to").getAsString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(login, R.id.loginPasswordText, "Password1");
        // With the right password the form starts Home and AppMediator holds the signed-in user.
        clickAndWait(login, R.id.loginButton);
        next(login, HomeActivity.class);
        assertEquals("student@northridge.example", AppMediator.getInstance().getUser().email);
    }

    /** Signs in with this Google account from the welcome screen, through the account chooser. */
    protected void googleSignIn(WelcomeActivity welcome, GoogleSignInAccount account) {
        // The account is set on the Auth.GoogleSignInApi object before the click, so the chooser
        // below answers with it.
        Auth.GoogleSignInApi.account = account;
        welcome.googleSignInButton.performClick();
        // getNextStartedActivity removes the sign-in request, which is then run in the chooser
        // screen; that screen's result code and intent are handed back with receiveResult, the way
        // the framework returns an activity result.
        Intent request = shadowOf(welcome).getNextStartedActivity();
        SignInHubActivity chooser = Robolectric.buildActivity(SignInHubActivity.class, request).setup().get();
        shadowOf(welcome).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Waits for the welcome screen to start wherever sign-in leads: the wizard for a new
        // account, Home for a known one.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
    }

    @Test
    public void j5GoogleSignInRegistersUserAndSignsInReturningUser() {
        WelcomeActivity welcome = welcome("North Ridge University");
        googleSignIn(welcome, new GoogleSignInAccount("g-81402", "casey.lee@mail.example", "Casey", "Lee", null));
        next(welcome, RegisterDetailsActivity.class);

        JsonObject user = server.store().user("casey.lee@mail.example");
        // A new Google account is registered with registration_type "G", and the app's user id
        // must equal the server's.
        assertEquals("G", user.get("registration_type").getAsString());
        assertEquals("Casey", user.get("first_name").getAsString());
        assertEquals(user.get("userid").getAsInt(), AppMediator.getInstance().getUser().userid);

        // an account that is there already goes home, and to nothing else
        AppMediator.getInstance().clearAllData();
        WelcomeActivity again = welcome("North Ridge University");
        googleSignIn(again, new GoogleSignInAccount("g-10001", "student@northridge.example", "Alex", "Student", null));
        next(again, HomeActivity.class);
        // After the main looper is idled, nothing beyond Home has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Signs in from the welcome screen with North Ridge's campus ID jdoe, and waits for where that leads. */
    protected RegisterLDAPActivity campusIdSignIn() {
        WelcomeActivity welcome = welcome("North Ridge University");
        welcome.regCampusIdLayout.performClick();
        RegisterLDAPActivity ldap = next(welcome, RegisterLDAPActivity.class);
        type(ldap, R.id.usernameEditText, "jdoe");
        type(ldap, R.id.passwordEditText, "Ridge2024");
        // addCardButton submits the campus ID and password.
        clickAndWait(ldap, R.id.addCardButton);
        return ldap;
    }

    @Test
    public void j7CampusIdLoginRegistersWithCardAndSignsInReturningUser() {
        next(campusIdSignIn(), RegisterDetailsActivity.class);

        JsonObject user = server.store().user("jamie.doe@northridge.example");
        assertEquals("S", user.get("registration_type").getAsString());
        // Registering by campus ID also records a meal plan card (has_mealplancard 1).
        assertEquals(1, user.get("has_mealplancard").getAsInt());
        assertEquals("Jamie", AppMediator.getInstance().getUser().first_name);

        // signing in again with the campus ID: the account's phone isn't verified yet, so the phone step
        AppMediator.getInstance().clearAllData();
        // The "frag" extra "phone" means the wizard opens at its phone step.
        assertEquals("phone", next(campusIdSignIn(), RegisterDetailsActivity.class).getIntent().getStringExtra("frag"));
    }

    /** Signs in from the welcome screen on Lakeshore's campus sign-on page as lsmith, and waits for where that leads. */
    protected RegisterCampusSSOActivity campusSsoSignIn() throws Exception {
        WelcomeActivity welcome = welcome("Lakeshore College");
        welcome.regCampusIdLayout.performClick();
        RegisterCampusSSOActivity sso = next(welcome, RegisterCampusSSOActivity.class);
        // Shadow.extract gives the BrowserShadow for the web view; this needs the test's @Config
        // to install that shadow, as j6 does.
        BrowserShadow browser = Shadow.extract(sso.findViewById(R.id.webview));
        assertTrue(browser.html.contains("Campus Sign In"));
        // The page first loaded must be the sign-up path on the main SAML server.
        assertTrue(browser.getLastLoadedUrl().startsWith(DefaultUrls.getMainSamlServerUrl() + "sso/signup?"));
        // Fills the sign-on form's username and password fields and submits it.
        browser.submit("username", "lsmith", "password", "Laker2024");
        waitFor(() -> shadowOf(sso).peekNextStartedActivity() != null);
        return sso;
    }

    @Test
    @Config(shadows = BrowserShadow.class)
    public void j6CampusSsoWebFlowRegistersAndSignsInReturningUser() throws Exception {
        next(campusSsoSignIn(), RegisterDetailsActivity.class);

        JsonObject user = server.store().user("lee.smith@lakeshore.example");
        assertEquals("S", user.get("registration_type").getAsString());
        assertEquals(2, user.get("campusid").getAsInt());
        assertEquals(1, user.get("has_mealplancard").getAsInt());

        // the same campus account again: a returning user, whose phone step comes next
        AppMediator.getInstance().clearAllData();
        assertEquals("phone", next(campusSsoSignIn(), RegisterDetailsActivity.class).getIntent().getStringExtra("frag"));
    }

    @Test
    public void registrationRefusalsShowTheirMessage() {
        WelcomeActivity welcome = welcome("North Ridge University");
        welcome.regEmailLayout.performClick();
        RegisterHomeActivity register = next(welcome, RegisterHomeActivity.class);
        type(register, R.id.regFirstNameText, "Sam");
        type(register, R.id.regLastNameText, "Stone");
        type(register, R.id.regEmailText, "student@northridge.example");
        type(register, R.id.regPasswordText, "Short#1");
        // "Short#1" has seven characters, so the form refuses it itself, and the toast is there
        // right after the click with no waiting.
        register.findViewById(R.id.regRegisterButton).performClick();
        assertEquals("Password must be at least 8 characters.", lastToast());

        // the server refuses an address that already has an account
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(register, R.id.regPasswordText, "Granite#2024");
        // With a valid password the request reaches the server, which refuses the e-mail already
        // used by an existing account; no screen is started.
        register.findViewById(R.id.regRegisterButton).performClick();
        waitFor(() -> "An account with this email address already exists. Please log in instead.".equals(lastToast()));
        assertNull(shadowOf(register).peekNextStartedActivity());

        // and a campus ID it cannot verify
        register.finish();
        welcome.regCampusIdLayout.performClick();
        RegisterLDAPActivity ldap = next(welcome, RegisterLDAPActivity.class);
        type(ldap, R.id.usernameEditText, "jdoe");
        // "Ridge2025" differs from the working "Ridge2024", so the campus check fails and no
        // screen is started.
        type(ldap, R.id.passwordEditText, "Ridge2025");
        ldap.findViewById(R.id.addCardButton).performClick();
        waitFor(() -> "Your User ID or Password is incorrect.".equals(lastToast()));
        assertNull(shadowOf(ldap).peekNextStartedActivity());
    }

    @Test
    public void wizardChecksPhoneAndProgram() {
        // The campus is chosen and the account registered without UI, then the wizard is launched
        // directly.
        pickCampus(1);
        listen("registerwithemail");
        new ApiClient(null).registerWithEmail("kim.ray@lakeshore.example", "Harbour#2024", "Kim", "Ray", 2);
        await("registerwithemail");
        RegisterDetailsActivity details = launch(RegisterDetailsActivity.class, null);

        // "613-555-014" has nine digits, one short of the ten required.
        type(details, R.id.regPhoneEditText, "613-555-014");
        details.findViewById(R.id.regPhoneButton).performClick();
        assertEquals("Phone number must be 10 digits", lastToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(details, R.id.regPhoneEditText, "416-555-0199");
        details.findViewById(R.id.regPhoneButton).performClick();
        waitFor(() -> details.findViewById(R.id.programRegNextButton) != null);
        // Going on with no program selected is refused, and the server still holds
        // program_study_id 0.
        details.findViewById(R.id.programRegNextButton).performClick();
        assertEquals("Please select a program.", lastToast());
        assertEquals(0, server.store().user("kim.ray@lakeshore.example").get("program_study_id").getAsInt());
    }

    @Test
    public void loginWithUnverifiedPhoneAsksForItFirst() {
        pickCampus(1);
        listen("registerwithemail");
        new ApiClient(null).registerWithEmail("kim.ray@lakeshore.example", "Harbour#2024", "Kim", "Ray", 2);
        await("registerwithemail");
        // Signing out after registering leaves an account whose phone is not yet verified, so
        // logging in leads to the phone step.
        AppMediator.getInstance().clearAllData();

        WelcomeActivity welcome = welcome("Lakeshore College");
        welcome.returningEmailLayout.performClick();
        RegisterLoginActivity login = next(welcome, RegisterLoginActivity.class);
        type(login, R.id.loginEmailText, "kim.ray@lakeshore.example");
        type(login, R.id.loginPasswordText, "Harbour#2024");
        clickAndWait(login, R.id.loginButton);
        RegisterDetailsActivity details = next(login, RegisterDetailsActivity.class);
        assertEquals("phone", details.getIntent().getStringExtra("frag"));
        type(details, R.id.regPhoneEditText, "416-555-0199");
        // Once the phone is entered the wizard goes straight to Home, and the server marks
        // phone_verified 1.
        clickAndWait(details, R.id.regPhoneButton);
        next(details, HomeActivity.class);
        assertEquals(1, server.store().user("kim.ray@lakeshore.example").get("phone_verified").getAsInt());
    }

    @Test
    public void campusIdFromPaymentsLinksTheCard() {
        signIn("student@northridge.example");
        // The "from_reg" extra "0" opens the campus ID screen outside registration, so on success
        // it finishes instead of starting another screen.
        RegisterLDAPActivity ldap = launch(RegisterLDAPActivity.class,
                new Intent(context(), RegisterLDAPActivity.class).putExtra("from_reg", "0"));
        type(ldap, R.id.usernameEditText, "jdoe");
        type(ldap, R.id.passwordEditText, "Ridge2024");
        ldap.findViewById(R.id.addCardButton).performClick();
        waitFor(ldap::isFinishing);
        assertEquals("Ridge Card successfully linked.", lastToast());
        assertEquals("400100200", AppMediator.getInstance().cardId);
    }
}
