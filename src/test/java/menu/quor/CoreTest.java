package menu.quor;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import garteto.AppMediator;
import garteto.CafeteriaLookup;
import garteto.Cafeteria;
import garteto.Location2;
import garteto.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The app's state: what the sinks store is saved to private files and loads back in a new process. */
public class CoreTest extends AppTest {

    @Test
    public void userAndLocationsSavedBySinksLoadBack() throws Exception {
        listen("notification_mediator_user_updated", "notification_mediator_locationscafeteria_updated",
                "notification_mediator_user_token_decrypted", "notification_mediator_user_null");
        // a fresh install: the background loads find no user
        AppMediator.getInstance();
        await("notification_mediator_user_null");
        Gson gson = new Gson();
        CafeteriaLookup.updateUser(gson.fromJson("{\"userid\":7,\"first_name\":\"Ada\",\"login_token\":\"tok-123\"}", User.class));
        CafeteriaLookup.updateLocationsAndCafeterias(
                new ArrayList<>(Arrays.asList(gson.fromJson("{\"locationid\":101,\"cafeteriaid\":1,\"name\":\"Grill\"}", Location2.class))),
                new ArrayList<>(Arrays.asList(gson.fromJson("{\"cafeteriaid\":1,\"name\":\"Hall\"}", Cafeteria.class))));
        assertNotNull(await("notification_mediator_user_updated"));
        assertNotNull(await("notification_mediator_locationscafeteria_updated"));

        // the login token is kept encrypted at rest
        String saved = new String(Files.readAllBytes(new File(context().getFilesDir(), "hangry_user.json").toPath()));
        assertFalse(saved.contains("tok-123"));

        broadcasts.clear();
        AppMediator.instance = null;
        AppMediator restored = AppMediator.getInstance();
        // the stored user is read and its token decrypted in the background
        await("notification_mediator_user_token_decrypted");
        assertEquals("Ada", restored.getUser().first_name);
        assertEquals("tok-123", restored.getUser().getLoginToken());
        assertEquals("Grill", restored.getLocations().get(0).name);
    }
}
