/*
 * Tests the rewards tab and the screens its rows open, against loyalty data from the test server.
 * rewardsTab signs in, selects the tab, waits for getloyaltydata, and stores the home screen and
 * fragment in fields. row and the tests read those fields, so rewardsTab must run first. The text
 * and rows helpers give view text with "|" after each piece, as the expected strings show;
 * toastAfter and confirm strip those marks before comparing. otherPhone changes the server's data
 * over plain HTTP, outside ApiClient, so a test can leave the app holding stale points.
 */
package menu.quor;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.HomeRewardsFragment;
import menu.quor.home.HomeActivity;
import menu.quor.more.ReferralActivity;
import menu.quor.rewards.ContestsStoreActivity;
import menu.quor.rewards.RewardsChallengesActivity;
import menu.quor.rewards.RewardsLevelStatusActivity;
import menu.quor.rewards.RewardsPointsHistoryActivity;
import menu.quor.rewards.RewardsPunchCardDetailsActivity;
import menu.quor.rewards.RewardsStoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rewards tab and the screens its rows open, against the stand-in's loyalty data. */
public class RewardsJobsTest extends HomeJobs {

    /**
     * Set by rewardsTab and read by row, so row works only after rewardsTab.
     */
    private HomeActivity home;
    private HomeRewardsFragment tab;

    /** Signs in, opens the rewards tab and waits for the loyalty data it asks for. */
    private HomeRewardsFragment rewardsTab() {
        home = home();
        listen("getloyaltydata");
        home.rewardsTab.select();
        await("getloyaltydata");
        return tab = home.rewardsFragment;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T row(String title) {
        tapRow(tab.list, title);
        return next(home);
    }

    /**
     * Waits for the action's reply and then for a toast, returning it without the "|" marks.
     */
    private String toastAfter(String action) {
        await(action);
        waitFor(() -> toast() != null);
        return toast().replace("|", "");
    }

    /** Answers the dialog on screen with its button, checking its message. */
    private void confirm(String message, int button) {
        // The latest dialog must be an AlertDialog still showing, with the expected message,
        // before its button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, text(dialog.findViewById(android.R.id.message)).replace("|", ""));
        dialog.getButton(button).performClick();
    }

    // J21
    @Test
    public void rewardsTabShowsBalanceAndWheelAndEachRowOpensItsScreen() {
        rewardsTab();
        // The seeded balance is 250 points, and the level text shows "0 / 3".
        assertEquals("250", tab.pointsText.getText().toString());
        assertEquals("0 / 3", tab.levelText.getText().toString());
        // Each row title is paired with the screen class its tap must start.
        Object[][] rowScreens = {{"LEVEL STATUS", RewardsLevelStatusActivity.class}, {"CHALLENGES", RewardsChallengesActivity.class},
                {"CONTESTS", ContestsStoreActivity.class}, {"REWARDS", RewardsStoreActivity.class}, {"Coffee Card", RewardsPunchCardDetailsActivity.class}};
        for (Object[] row : rowScreens) {
            assertEquals(row[1], row((String) row[0]).getClass());
            // Moves on a second before the next tap.
            aSecondLater();
        }
        // Tapping the points balance opens the points history.
        tab.pointsContainer.performClick();
        assertTrue(next(home) instanceof RewardsPointsHistoryActivity);
    }

    // J22
    @Test
    public void challengesListedAndAChallengesActionOpensItsScreen() {
        rewardsTab();
        listen("getchallenges");
        RewardsChallengesActivity challenges = row("CHALLENGES");
        await("getchallenges");
        // The first page of the challenges pager holds the active challenges.
        ListView active = challenges.adapter.mFragments.get(0).listView;
        String rows = rows(active);
        assertTrue(rows, rows.contains("First Order") && rows.contains("Critic") && rows.contains("Invite a Friend"));
        tapRow(active, "Invite a Friend");
        assertTrue(next(challenges) instanceof ReferralActivity);
    }

    // J23: open contests, one full and waiting for its draw, one ended and drawn among the entries (the student's only)
    @Test
    public void contestsShowOpenWaitingAndDrawnAndEnteringOneLowersThePoints() {
        rewardsTab();
        listen("getcontests", "submitcontestentry");
        ContestsStoreActivity contests = row("CONTESTS");
        await("getcontests");
        // Page 0 lists open contests and page 1 closed ones; page 2, checked at the end, lists the
        // student's entries.
        String open = rows(contests.adapter.mFragments.get(0).listView), closed = rows(contests.adapter.mFragments.get(1).listView);
        assertTrue(open, open.contains("Game Day Tickets|") && !open.contains("Spring Concert Passes") && !open.contains("Bookstore Gift Card"));
        assertTrue(closed, closed.contains("Spring Concert Passes|Two passes to the spring concert, drawn the day it ends.|Entries: 2 of 2  (yours: 2)|Contest full - the winner will be drawn soon.|"));
        assertTrue(closed, closed.contains("Bookstore Gift Card|A $50 gift card for the campus bookstore.|Entries: 3 of 50  (yours: 3)|Winner: Sam Student (North Ridge University)|"));
        tapRow(contests.adapter.mFragments.get(0).listView, "Game Day Tickets");
        // Entering costs 100 points, so 250 drops to 150, both on screen and on the server.
        confirm("Enter this contest for 100 points?", DialogInterface.BUTTON_POSITIVE);
        await("submitcontestentry");
        assertEquals("150", text(contests.pointsText).replace("|", ""));
        assertEquals(150, points());
        assertTrue(rows(contests.adapter.mFragments.get(2).listView).contains("Game Day Tickets"));
    }

    /** Calls the stand-in as the student's other phone would, signed in on its own; this app hears nothing of it. */
    private JsonObject otherPhone(String action, JsonObject body) throws Exception {
        // Any action not starting with "login" first logs in through this same method with an
        // empty body and sends the login_token from the reply; the login call itself does not
        // recurse, so it stops there. E-mail, password and campus 1 are added to every body.
        if (!action.startsWith("login")) body.addProperty("login_token", otherPhone("loginwithemailandpassword", new JsonObject()).getAsJsonObject("user").get("login_token").getAsString());
        body.addProperty("email", STUDENT);
        body.addProperty("password", "Password1");
        body.addProperty("campusid", 1);
        // setDoOutput makes this a request with a body; the reply is read as one JSON object, and
        // no broadcast is made because ApiClient is bypassed.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // J23: the server refuses an entry the points no longer cover; then the screen refuses it itself
    @Test
    public void contestEntryWithTooFewPointsIsRefused() throws Exception {
        rewardsTab();
        listen("getcontests", "submitcontestentry_FAILED");
        ContestsStoreActivity contests = row("CONTESTS");
        await("getcontests");
        // the other phone spends 200 of the 250 points
        JsonObject fries = new JsonObject(), coffee = new JsonObject();
        // Reward 1 costs 150 and contest 1 costs 50, as the history test shows, so 250 - 150 - 50
        // leaves the 50 checked below.
        fries.addProperty("rewardid", 1);
        coffee.addProperty("contestid", 1);
        otherPhone("purchasereward", fries);
        assertEquals(50, otherPhone("submitcontestentry", coffee).getAsJsonObject("user").get("points").getAsInt());
        // Clearing broadcasts makes the later await for getcontests wait for the fetch after the
        // refusal, not the first load.
        broadcasts.clear();
        ListView active = contests.adapter.mFragments.get(0).listView;
        tapRow(active, "Game Day Tickets");
        confirm("Enter this contest for 100 points?", DialogInterface.BUTTON_POSITIVE);
        // The app still shows 250 points, so it offers the entry and the server refuses it.
        assertEquals("Sorry, you do not have enough points to enter this contest.", toastAfter("submitcontestentry_FAILED"));
        // the contests are fetched again, with the points the stand-in holds
        await("getcontests");
        assertEquals(50, AppMediator.getInstance().getUser().points);
        // Resetting toasts makes toast() see only the one from the second tap.
        ShadowToast.reset();
        aSecondLater();
        tapRow(active, "Game Day Tickets");
        assertEquals("Sorry, you do not have enough points to enter this contest.", toast().replace("|", ""));
        // The second tap is refused by the screen itself, so no dialog opens beyond the earlier
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(50, points());
        // The other phone's entry into contest 1 shows in the entries list.
        assertTrue(rows(contests.adapter.mFragments.get(2).listView).contains("Win a Semester of Coffee"));
    }

    // J24
    @Test
    public void buyingARewardDeductsPointsAndMovesItToMyRewards() {
        rewardsTab();
        listen("purchasereward");
        RewardsStoreActivity store = row("REWARDS");
        // The store loads its two rewards after the screen opens, so the tap waits for them.
        waitFor(() -> store.storeAdapter.getCount() == 2);
        tapRow(store.listView, "Free Fries");
        confirm("Get this reward for 150 points?", DialogInterface.BUTTON_POSITIVE);
        await("purchasereward");
        assertEquals("Reward earned! You'll find it under MY REWARDS.", toast().replace("|", ""));
        // 250 - 150 leaves 100 points.
        assertEquals(100, points());
        waitFor(() -> "100".equals(store.pointsText.getText().toString()));
        // The second tab lists the rewards already bought.
        store.tabLayout.getTabAt(1).select();
        assertTrue(rows(store.listView).contains("Free Fries"));
    }

    // J25
    @Test
    public void punchCardDetailsShowTheCard() {
        rewardsTab();
        RewardsPunchCardDetailsActivity card = row("Coffee Card");
        String shown = text(card.findViewById(android.R.id.content));
        for (String part : new String[]{"COFFEE CARD", "Buy 5, get 1 free", "Earn a punch with every order at Bean There Cafe or Ridge Grill.",
                "Redeem a full card for up to $4.25 off.", "APPLICABLE LOCATIONS", "Ridge Grill", "Bean There Cafe"}) {
            assertTrue(shown, shown.contains(part));
        }
    }

    // J27: the row that opens how-it-works is hidden by the screen itself, so that screen is out of reach
    @Test
    public void levelStatusShowsTheLevelsAndTheWaysToEarn() {
        rewardsTab();
        RewardsLevelStatusActivity level = row("LEVEL STATUS");
        assertEquals("CURRENT (1)|", text(level.currentLevelText));
        assertEquals("NEXT (2)|", text(level.nextLevelText));
        // overview plus per order, reorder, consecutive days, rating and opened message
        assertEquals(6, level.adapter.getCount());
        // per order: 10 now, 15 at the next level
        assertTrue(rows(level.listView), rows(level.listView).contains("ORDER|Points earned for every dollar you spend in the App.|10|15|"));
        assertEquals(android.view.View.GONE, level.infoLayout.getVisibility());
    }

    // J26
    @Test
    public void pointsHistoryListsTheTransactions() {
        listen("submitcontestentry", "purchasereward");
        home = home();
        // Spends through ApiClient before the tab opens: contest 1 for 50 points, then reward 1
        // for 150.
        new ApiClient(null).submitContestEntry(1);
        await("submitcontestentry");
        new ApiClient(null).purchaseReward(1);
        await("purchasereward");
        listen("getpointstransactions");
        home.rewardsTab.select();
        home.rewardsFragment.pointsContainer.performClick();
        RewardsPointsHistoryActivity history = next(home);
        await("getpointstransactions");
        String rows = rows(history.listView);
        // The reward, bought after the contest entry, must be listed before it.
        assertTrue(rows, rows.indexOf("Reward: Free Fries") < rows.indexOf("Contest entry: Win a Semester of Coffee"));
        assertTrue(rows, rows.contains("-150") && rows.contains("-50"));
    }
}
