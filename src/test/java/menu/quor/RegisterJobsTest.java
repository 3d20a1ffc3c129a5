package menu.quor;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import garteto.AppMediator;
import menu.quor.home.HomeActivity;
import menu.quor.register.details.RegisterDetailsActivity;
import menu.quor.register.home.RegisterHomeActivity;
import menu.quor.register.home.RegisterLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J3-J8: registering and signing in from the welcome screen, and the details wizard. */
public class RegisterJobsTest extends FlowTest {

    protected WelcomeActivity welcome(String campus) {
        return chooseCampus(next(launch(AppStartActivity.class, null), StartSelectCampusActivity.class), campus);
    }

    protected void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and lets the main looper run until the screen starts another. */
    protected void clickAndWait(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** Phone, program, permissions: the wizard ends at Home. */
    protected HomeActivity passWizard(RegisterDetailsActivity details) {
        type(details, R.id.regPhoneEditText, "613-555-0142");
        details.findViewById(R.id.regPhoneButton).performClick();
        waitFor(() -> details.findViewById(R.id.programRegNextButton) != null);
        ListView programs = details.findViewById(android.R.id.list);
        programs.performItemClick(programs.getAdapter().getView(1, null, programs), 1, 1);
        details.findViewById(R.id.programRegNextButton).performClick();
        waitFor(() -> details.findViewById(R.id.regPermissionsButton) != null);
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
        type(register, R.id.regPasswordText, "Crumpet#2024");
        clickAndWait(register, R.id.regRegisterButton);
        passWizard(next(register, RegisterDetailsActivity.class));

        JsonObject user = server.store().user("robin.baker@northridge.example");
        assertEquals("6135550142", user.get("phone_number").getAsString());
        assertEquals(2, user.get("program_study_id").getAsInt());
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
        waitFor(() -> "The email address or password is incorrect.".equals(lastToast()));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.forgotPasswordButton).performClick();
        waitFor(() -> "If your email matches our records, you will receive a reset password link.".equals(lastToast()));
        List<?> outbox = (List<?>) stored("outbox");
        assertEquals("student@northridge.example", ((JsonObject) outbox.get(0)).get("to").getAsString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(login, R.id.loginPasswordText, "Password1");
        clickAndWait(login, R.id.loginButton);
        next(login, HomeActivity.class);
        assertEquals("student@northridge.example", AppMediator.getInstance().getUser().email);
    }
}
