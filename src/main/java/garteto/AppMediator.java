/*
 * Holds the app's shared session state in one lazily created instance and keeps most of it as JSON
 * files in app-private storage. Most data follows one cycle: a setter stores the field and writes
 * its file, a getter reads the file only while the field is null, and a load method parses the
 * file with Gson and falls back to an empty value. The constructor starts three background
 * LoadTasks. The user task then chains to token decryption and, back on the UI thread, to token
 * login. State changes are announced as LocalBroadcast intents, and the class also keeps
 * per-location tender choices, a failed-attempt lockdown, the update prompt and a batch of
 * analytics events.
 */
package garteto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import menu.quor.rewards.RewardsChallengesActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;

import singletons.MyApplication;

public class AppMediator {

    /**
     * The singleton set by getInstance. broadcastUserState reads it directly and sends nothing
     * while it is still null.
     */
    public static AppMediator instance = null;
    public static long lastSyncTime;
    public static OrderInfo selectedOrder;
    public static String sharedText;

    // analytics related
    public static List<AnalyticsTracker> pendingEvents = new ArrayList<AnalyticsTracker>();
    /**
     * Static like pendingEvents, so every caller shares one value. setCurrentEvent and
     * getCurrentEvent only write and read this field.
     */
    public static AnalyticsTracker currentEvent;

    public boolean isReady;
    public boolean isBusy;

    // country of the user
    public String country;

    // the logged in user
    public User user;

    // the current campus
    public Campus campus;

    // the full bundle
    public Bundle2 bundle;
    

    /**
     * Null until loadLocations or setLocations runs. getLocations loads hangry_locations.json on
     * first access. updateLocation and resetLocationCarts require it to be non-null.
     */
    public List<Location2> locations = null;
    /**
     * Null until loadCafeterias or setCafeterias runs. updateLocation walks it together with
     * locations, so both must be loaded before that call.
     */
    public List<Cafeteria> cafeterias = null;
    /**
     * Filled by the menus-and-locations LoadTask through AppDataHelper.groupCafeterias, or by
     * setGroupedCafeterias. It is persisted to PrefGroupedLocationsCafeteriasArray.
     */
    public List<Cafeteria> groupedCafeterias = null;

    // the current punch card
    public PunchCard currentPunchCard = null;

    public boolean isLoading = false;

    // quick fields
    public String firstName = "";
    public String lastName = "";
    public String cardId = "";
    public String email = "";
    public String extra1 = "";
    public String extra2 = "";

    public boolean closedLocationAlertsShown = false;

    // showing an update dialog?
    public boolean updateDialogShown = false;

    public boolean isRefreshing = false;

    public static long lastLoadTime;

    public String targetTime = "";
    public String targetDate = "";
    /**
     * Kept only in memory. setCoupons does not write it to disk, and clearAllData resets it to an
     * empty list.
     */
    public List<Coupon> coupons = new ArrayList<Coupon>();

    /**
     * Read from PrefPointsTransactionsArray by the orders LoadTask. getPointsTransactions reloads
     * it only if it is null.
     */
    public List<PointsTransaction> pointsTransactions = new ArrayList<PointsTransaction>();
    
    // resources
    public List<FaqSection> sections = new ArrayList<FaqSection>();
    public List<Faq> faqs = new ArrayList<Faq>();
    
    // lookup data
    public List<Campus> campuses = new ArrayList<Campus>();
    /**
     * Kept only in memory through setAllCampuses. Unlike campuses it has no file, and clearAllData
     * leaves it untouched.
     */
    public List<Campus> allCampuses = new ArrayList<Campus>();
    public List<StudyProgram> programsOfStudy = new ArrayList<StudyProgram>();
    public List<Affiliation> affiliations = new ArrayList<Affiliation>();
    /**
     * Kept only in memory. getFavorites replaces a null value with an empty list instead of
     * reading a file.
     */
    public List<FavoriteItem> favorites = new ArrayList<FavoriteItem>();

    public EventBus2 syncStatus = null;

    // current cafeteria
    public Cafeteria currentCafeteria = null;

    // current order location
    public Location2 currentLocation = null;
    
    // create order object - current item
    public MenuItem2 currentItem = null;
    public MenuItem2 comboMenuItem = null;
    public CartOrderItem currentCartItem = null;
    public CartOrderItem comboCartItem = null;
    public CartItemOptionValue comboOptionValue = null;
    /**
     * Null until getPushToken runs. loadPushToken then fills it from PrefPushToken or creates and
     * stores a new UUID.
     */
    public String pushToken;

    // all orders
    public List<OrderInfo> orders;

    // current order
    public OrderInfo currentOrder = null;

    /**
     * Kept only in memory and never read from a file. getRecentOrders turns null into an empty
     * list.
     */
    public List<OrderInfo> recentOrders;

    // the current affiliation
    public Affiliation currentAffiliation = null;

    // the current program
    public StudyProgram currentStudyProgram = null;

    public boolean pendingRefresh = false;

    public List<String> pendingLocationIds = new ArrayList<String>();
    public List<String> pendingCafeteriaIds = new ArrayList<String>();

    public String stripePublicKey = "";

    public String paymentUrl = "";

    // the user's device model
    public String deviceModel = "";

    public int badgeCount = 0;

    public String serverUtcTime = "";

    public String fcmToken;

    public DeviceLocation deviceLocation = null;

    /**
     * Holds 0 until setRetrievalType is called. Nothing in this class persists it.
     */
    public int retrievalType = 0;

    // set when the cart changed, so the home screen refreshes on return
    public boolean isDirty = false;
    public boolean isUpdateChecked = false;
    // the namekey of the analytics event that was running when the app went to the background
    public String suspendedEventKey = null;
    public PunchCard selectedPunchCard = null;

    // tenders
    public Map tenderSelections = new HashMap();

    // challenges / rewards
    public List<Contest> contests = new ArrayList<Contest>();
    public List<Reward> rewards = new ArrayList<Reward>();
    public List<Reward> rewardsRedeemed = new ArrayList<Reward>();
    public List<PunchCard> punchCards = new ArrayList<PunchCard>();
    public List<Challenge> challenges = new ArrayList<Challenge>();

    // messages and push messages (promos)
    public List<InboxMessage> messages = new ArrayList<InboxMessage>();
    public List<PushMessage> promos = new ArrayList<PushMessage>();

    // security
    public int failedAttempts = 0;
    /**
     * registerFailedAttempt locks only when the count goes above this value. With 10, the eleventh
     * failure is the first one that locks.
     */
    public final int maxAttempts = 10;
    /**
     * isLockedDown treats a minute difference of up to and including this value as still locked.
     */
    public final int lockdownMinutes = 60; // 1 hr
    public boolean initialized = false;

    /**
     * initCountry runs first and synchronously, so country is set before any task starts. The
     * three LoadTasks go to the shared thread pool, so they may overlap and finish in any order.
     * Only the user task's chain (user, then token decryption, then login) is ordered. deviceModel
     * stays "" until the DeviceInfoProvider callback fires. The extended-notification flag is read
     * from preferences last.
     */
    public AppMediator() {
        initialized = false;
        initCountry();
        // load the stored data in the background
        AsyncTask<Void, Void, Void> task1 = new LoadTask(LoadTask.TASK_TYPE_USER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AsyncTask<Void, Void, Void> task2 = new LoadTask(LoadTask.TASK_TYPE_MENUS_LOCATIONS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AsyncTask<Void, Void, Void> task3 = new LoadTask(LoadTask.TASK_TYPE_ORDERS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initDeviceModel();
        targetTime = "";
        targetDate = "";
        Analytics.init(MyApplication.getAppContext());
        loadExtendedNotificationPref();

    }

    /**
     * Lets other code tell listeners about the current login state without reloading it. Null user
     * sends notification_mediator_user_null, otherwise notification_mediator_user_updated.
     */
    public static void broadcastUserState() {
        Intent i = null;
        if (instance != null) {

            if (instance.user == null) {
                i = new Intent("notification_mediator_user_null");
            } else {
                i = new Intent("notification_mediator_user_updated");
            }
            LocalBroadcast lm;
            lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
            lm.send(i);
        }

    }

    /**
     * Synchronized on the class, so concurrent first calls create only one object. The object
     * created is an AppSession held in the AppMediator-typed field. Its construction starts the
     * background loads before the field is assigned.
     */
    public synchronized static AppMediator getInstance() {
        if (instance == null) {

            Utilities.logDebug("Mediator creating singleton");
            instance = new AppSession();

            Utilities.logDebug("Mediator done creating singleton");
        }
        return instance;
    }

    /**
     * Lazy getter, the same pattern as the other current-object getters. It reads PrefCurrentItem
     * only while the field is null, and returns null if the file is missing or blank. The file is
     * read with a plain Gson, while setCurrentItem writes it through saveJsonToFile.
     */
    public MenuItem2 getCurrentItem() {
        if (currentItem == null) {
            String json = readFile("PrefCurrentItem");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentItem = gson.fromJson(json, MenuItem2.class);
            }
        }
        return currentItem;
    }

    /**
     * A missing or blank file, or JSON that parses to null, gives an empty list. On an exception
     * or out-of-memory error, a list that was already set is kept, and an empty list is set only
     * if the field was null.
     */
    public void loadPointsTransactions() {
        try {
            String json = readFile("PrefPointsTransactionsArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<PointsTransaction>>() {
                }.getType();
                gson = new GsonBuilder().registerTypeAdapter(PointsTransaction.class, new JsonTypeAdapter()).create();
                pointsTransactions = gson.fromJson(json, listType);
                if (pointsTransactions != null) {
                    return;
                }
            }

            pointsTransactions = new ArrayList<PointsTransaction>();

        } catch (OutOfMemoryError oome) {
            if (pointsTransactions == null) {
                pointsTransactions = new ArrayList<PointsTransaction>();
            }
            Utilities.logError("Out of memory crash. loadPointsTransactionsFromStorage()");
        } catch (Exception e) {
            if (pointsTransactions == null) {
                pointsTransactions = new ArrayList<PointsTransaction>();
            }

        }
    }

    /**
     * Passing null clears only the field, because saveJsonToFile ignores null objects. The next
     * getCurrentLocation then reads the previously saved location back from PrefCurrentLocation.
     */
    public void setCurrentLocation(final Location2 location) {
        this.currentLocation = location;
        saveJsonToFile("PrefCurrentLocation", location);
    }

    // the ordering session is held by the current location and its cart
    public Location2 getCurrentSession() {
        return getCurrentLocation();
    }

    /**
     * Refills the field from PrefCurrentLocation whenever it is null. hasNoCurrentLocation checks
     * the field only and never looks at the file.
     */
    public Location2 getCurrentLocation() {
        if (currentLocation == null) {
            String json = readFile("PrefCurrentLocation");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentLocation = gson.fromJson(json, Location2.class);
            }
        }
        return currentLocation;
    }

    /**
     * Same fallback rules as loadPointsTransactions. A parse that returns null gives an empty
     * list, and a failure keeps a list that was already loaded.
     */
    public void loadProgramsOfStudy() {
        ArrayList<StudyProgram> list = new ArrayList<StudyProgram>();
        try {
            String json = readFile("PrefProgramsOfStudyArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<StudyProgram>>() {
                }.getType();
                gson = new GsonBuilder().registerTypeAdapter(StudyProgram.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);

                if (list != null) {
                    this.programsOfStudy = list;
                    return;
                }
            }

            this.programsOfStudy = new ArrayList<StudyProgram>();

        } catch (OutOfMemoryError oome) {
            if (this.programsOfStudy == null) {
                this.programsOfStudy = new ArrayList<StudyProgram>();
            }
            Utilities.logError("Out of memory crash. loadProgramsOfStudyFromStorage()");
        } catch (Exception e) {
            if (this.programsOfStudy == null) {
                this.programsOfStudy = new ArrayList<StudyProgram>();
            }

        }
    }

    /**
     * As with setCurrentLocation, null clears only the field, so a later getCurrentOrder can bring
     * back the last saved order from PrefCurrentOrder.
     */
    public void setCurrentOrder(final OrderInfo o) {
        this.currentOrder = o;
        saveJsonToFile("PrefCurrentOrder", o);
    }

    public OrderInfo getCurrentOrder() {
        if (currentOrder == null) {
            String json = readFile("PrefCurrentOrder");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentOrder = gson.fromJson(json, OrderInfo.class);
            }
        }
        return currentOrder;
    }

    /**
     * Run by the orders LoadTask, and by getPunchCards while the field is null. Missing, blank or
     * null-parsing data gives an empty list.
     */
    public void loadPunchCards() {
        ArrayList<PunchCard> list = new ArrayList<PunchCard>();
        try {
            String json = readFile("PrefPunchCardsArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<PunchCard>>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(PunchCard.class, new JsonTypeAdapter()).create();

                list = gson.fromJson(json, listType);
                if (list != null) {
                    this.punchCards = list;
                    return;
                }
            }

            this.punchCards = new ArrayList<PunchCard>();

        } catch (OutOfMemoryError oome) {
            if (this.punchCards == null) {
                this.punchCards = new ArrayList<PunchCard>();
            }
            Utilities.logError("Out of memory crash. loadPunchCardsFromStorage()");
        } catch (Exception e) {
            if (this.punchCards == null) {
                this.punchCards = new ArrayList<PunchCard>();
            }

        }
    }

    /**
     * Null is not written to PrefCurrentStudyProgram, so the stored program stays on disk and
     * getCurrentStudyProgram can reload it.
     */
    public void setCurrentStudyProgram(final StudyProgram c) {
        this.currentStudyProgram = c;
        saveJsonToFile("PrefCurrentStudyProgram", c);
    }

    public StudyProgram getCurrentStudyProgram() {
        if (currentStudyProgram == null) {
            String json = readFile("PrefCurrentStudyProgram");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentStudyProgram = gson.fromJson(json, StudyProgram.class);
            }
        }
        return currentStudyProgram;
    }

    /**
     * Same load-or-empty rules as the other list loaders. A failure keeps rewards that are already
     * in memory.
     */
    public void loadRewards() {
        ArrayList<Reward> list = new ArrayList<Reward>();
        try {
            String json = readFile("PrefRewardsArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Reward>>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(Reward.class, new JsonTypeAdapter()).create();

                list = gson.fromJson(json, listType);
                if (list != null) {
                    this.rewards = list;
                    return;
                }
            }

            this.rewards = new ArrayList<Reward>();

        } catch (OutOfMemoryError oome) {
            if (this.rewards == null) {
                this.rewards = new ArrayList<Reward>();
            }
            Utilities.logError("Out of memory crash. loadRewardsFromStorage()");
        } catch (Exception e) {
            if (this.rewards == null) {
                this.rewards = new ArrayList<Reward>();
            }

        }
    }

    /**
     * Writes the static field, so the value is shared even when called through different
     * references.
     */
    public void setCurrentEvent(AnalyticsTracker e) {
        AppMediator.currentEvent = e;
    }

    public AnalyticsTracker getCurrentEvent() {
        return currentEvent;
    }

    /**
     * saveCountry writes the value through Gson as a quoted JSON string. For example, a stored "X"
     * with quotes becomes X here after trimming and removing every double quote. A missing file
     * makes readFile return null, and then the backend value from the bundle is used instead.
     */
    public final void initCountry() {
        country = readFile("PrefCountry");
        // no stored country - default to the backend defined in the bundle
        if (country == null || country.length() == 0) {

            country = BackendConfig.getBackendInstanceStringFromBundle();

        }
        // the country is stored as JSON, so strip the quotes
        country = country.trim();
        country = country.replace("\"", "");
    }

   

    /**
     * Changes the in-memory current location only, and only when its locationid matches. A null
     * slots list leaves the existing menu_date_slots in place. Nothing is written to disk.
     */
    public void setMenuDateSlots(List<MenuDateSlot> slots, final int locationid) {
        Location2 l = AppMediator.getInstance().getCurrentLocation();
        if (l != null && locationid == l.locationid) {
            // only use date slots if not null
            if (slots != null) {
                l.menu_date_slots = slots;
            }
        }
    }

    /**
     * Returns the tender ct_id to use for a location, or 0 for none. For example, with
     * tenderSelections holding "12" -> "34", locationId 12 gives 34. If tender 34 is visible in
     * that location's menu but is grouped and currently unavailable, the ct_id of an available
     * tender in the same group is returned instead.
     */
    public int resolveTenderCtId(final int locationId) {

        // find out if there is a switcheroo going on
        int ctid = 0;
        String ctidStr = "";
        String tender = "";

        ctidStr += locationId;
        // Keys and values are decimal strings, as setTenderSelection writes them. A missing key or
        // a non-numeric value leaves ctid at 0, which skips all later checks.
        tender = (String) tenderSelections.get(ctidStr);

        if (tender != null) {
            try {
                ctid = Integer.parseInt(tender);
            } catch (Exception e) {
                ctid = 0;
            }
        }

        if (ctid > 0) {
            // When the location cannot be found, the stored ct_id is returned without any check
            // against a menu.
            Location2 location = AppDataHelper.findLocationById(locationId);
            if (location == null) {
                return ctid;
            }

            // find the tender on location
            Tender t = findTenderInLocation(location, ctid);
            if (t == null) {
                return 0;
            }

            // Only a tender with a group id above 0 and currently_available of 0 is replaced. If
            // no alternate exists, findAlternateTender returns null and the result becomes 0.
            if (t.groupid > 0 && t.currently_available == 0) {
                // unavailable tender: use an available tender of the same group
                t = findAlternateTender(t, location);

            }

            if (t == null) {
                return 0;
            }

            ctid = t.ct_id;
        }

        return ctid;
    }

    /**
     * Skipped entirely when the campus has the FEA_DO_NOT_LOAD_TENDERS_FROM_DISK flag. getCampus
     * may load the campus from disk first. A missing, blank or unreadable file keeps the current
     * map.
     */
    public void loadTendersHashmap() {

        if (FeatureFlags.hasFeatureWithKey("FEA_DO_NOT_LOAD_TENDERS_FROM_DISK", this.getCampus())) {
            return;
        }

        String storeJson = null;

        try {

            storeJson = readFile("PrefTendersHashmap");
            if (storeJson != null && !storeJson.trim().equalsIgnoreCase("")) {

                // these get stored as json strings
                Gson gson = new Gson();
                Map map = null;
                // Parsing into Map.class keeps string values as strings. So the value set by
                // setTenderSelection comes back in the form that resolveTenderCtId casts to
                // String.
                map = (Map) gson.fromJson(storeJson, Map.class);

                if (map != null) {
                    tenderSelections = map;
                }

            }
        } catch (Exception ex) {
           
            ex.printStackTrace();
        }

    }

    public void setCoupons(final List<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * deviceModel starts as "", and both initDeviceModel and clearAllData set non-null values. So
     * PrefDeviceModel is read only after something sets the field to null.
     */
    public String getDeviceModel() {
        if (deviceModel == null) {
            String json = readFile("PrefDeviceModel");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                deviceModel = gson.fromJson(json, String.class);
            }
        }
        return deviceModel;
    }

    /**
     * Unlike getUser, this does not decrypt the login token. That step is done by the READ_AUTH
     * LoadTask that runs after this one finishes. Every path ends in exactly one broadcast: user
     * updated when the file has content, user null when it is empty, missing or fails to parse.
     */
    public void loadUserFromStorage() {
        try {
            String json = readFile("hangry_user.json");
            User u = null;
            Intent i = null;
            LocalBroadcast lm = null;
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Utilities.logDebug("user storage file not empty");
                Gson gson = new Gson();
                u = gson.fromJson(json, User.class);
                this.user = u;
                i = new Intent("notification_mediator_user_updated");
                lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
                lm.send(i);
            } else {
                Utilities.logDebug("user storage file empty");
                this.user = null;
                i = new Intent("notification_mediator_user_null");
                lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
                lm.send(i);
            }

        } catch (Exception e) {
            Utilities.logDebug("failed to load users from storage!");
            this.user = null;
            Intent i = new Intent("notification_mediator_user_null");
            LocalBroadcast lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
            lm.send(i);

        }
    }

    /**
     * Also writes the value to default SharedPreferences, so loadExtendedNotificationPref restores
     * it when the next instance is built.
     */
    public void setExtendedNotificationDuration(final boolean extendedNotificationDuration) {
        this.extendedNotificationDuration = extendedNotificationDuration;
        saveExtendedNotificationPref();
    }

    /**
     * The error argument of the callback is never checked. If deviceInfo is null, reading its
     * fields throws, which is caught and gives "unknown". Otherwise the model and maker are
     * joined: model M by maker K gives "M : K".
     */
    public final void initDeviceModel() {
        DeviceInfoProvider.getInstance(MyApplication.getAppContext()).requestDeviceInfo(

                new DeviceInfoProvider.Callback() {
                    @Override
                    public void onDeviceInfo(DeviceInfoProvider.DeviceInfo deviceInfo, Exception error) {
                        String modelStr = null;
                        String modelMake = null;
                        try {
                            modelMake = deviceInfo.manufacturer;
                            modelStr = deviceInfo.model;
                            deviceModel = modelStr + " : " + modelMake;
                        } catch (Exception e) {
                            deviceModel = "unknown";
                        }
                    }
                }
        );

        return;
    }

    /**
     * The timestamp goes into default SharedPreferences, so the lock outlasts a restart.
     * failedAttempts is kept only in memory.
     */
    public void lockApplication() {
        this.saveLockdownTimestamp(Utilities.nowString());
        Utilities.showErrorToast("The application is locked for your security. Please contact support.");
    }

    /**
     * campus must be non-null because it is dereferenced for every section. Sections are filtered
     * and then sorted by position. faqs is rebuilt from the kept sections; FAQs of a skipped section
     * are not added.
     */
    public void setSections(List<FaqSection> list) {
        this.faqs.clear();
        ArrayList<FaqSection> valid = new ArrayList<FaqSection>();
        
        for (FaqSection section : list) {
            // A section is dropped only when loyalty is off for the campus and its name matches
            // the ignored section name, ignoring case. Its FAQs are then left out as well.
            if (this.campus.loyalty_enabled == 0  && section.section_name.equalsIgnoreCase(FeatureFlags.getIgnoredSectionName())) {
                // loyalty is disabled: skip the ignored section
                continue;
            }
            valid.add(section);
            // now add all FAQ objects inside each section to our list of FAQs
            for (Faq faq : section.faqs) {
                this.faqs.add(faq);
            }
        }

        // now sort by position
        valid.sort(Comparator.comparing(FaqSection::getPosition));
        // List.sort is stable, so sections with equal positions keep the order in which they
        // arrived.
        this.sections = valid;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that change it change the mediator's
     * sections.
     */
    public List<FaqSection> getSections() {
        if (sections == null) {
            this.sections = new ArrayList<FaqSection>();
        }
        return sections;
    }
    
    /**
     * The counter is never lowered here. Once past 10, each further failure calls lockApplication
     * again and moves the lockdown timestamp forward. For example, failures 11 and 12 both lock,
     * and the 60 minutes count from the twelfth.
     */
    public void registerFailedAttempt() {
        failedAttempts++;
        if (failedAttempts > this.maxAttempts) {
            this.lockApplication();
        }
    }

    /**
     * An empty list is kept in memory but not written, so the file keeps its previous grouping.
     */
    public void setGroupedCafeterias(final List<Cafeteria> cafeterias) {
        groupedCafeterias = cafeterias;
        saveGroupedCafeterias();
    }

    /**
     * A missing or blank PrefPushToken creates a new UUID, which then persists. So the value stays
     * stable across restarts until the file changes.
     */
    public String getPushToken() {
        // load push token from disk if necessary
        if (pushToken == null) {
            loadPushToken();
        }

        return pushToken;
    }

    /**
     * Clears the stored timestamp as well as the counter. isLockedDown then returns false straight
     * away, because the timestamp is empty.
     */
    public void clearLockdown() {
        this.resetLockdownState();
    }

    public void setFavorites(List<FavoriteItem> favorites) {
        this.favorites = favorites;
    }

    /**
     * Loads from PrefGroupedLocationsCafeteriasArray only while the field is null. The load always
     * leaves a non-null list.
     */
    public List<Cafeteria> getGroupedCafeterias() {
        // load from disk if null
        if (groupedCafeterias == null) {
            loadGroupedCafeterias();
        }

        return groupedCafeterias;

    }

    /**
     * Copies the account fields into the quick fields in memory only. None of them are saved to
     * disk.
     */
    public void setUserProfile(AccountData data) {
        firstName = data.first_name;
        lastName = data.last_name;
        cardId = data.cardid;
        email = data.email;
        extra1 = data.extra1;
        extra2 = data.extra2;

    }

    public List<FavoriteItem> getFavorites() {
        if (favorites == null) {
            favorites = new ArrayList<FavoriteItem>();
        }

        return favorites;

    }

    /**
     * Null or empty lists are not written, so emptying affiliations leaves the old file in place.
     * Only clearAllData blanks that file.
     */
    public void saveAffiliations() {
        if (this.affiliations == null || this.affiliations.size() == 0) {
            return;
        }

        saveJsonToFile("PrefAffiliationsArrayObj", affiliations);
    }

    /**
     * An empty list is not saved, so hangry_locations.json keeps its previous content and the next
     * cold load reads it back.
     */
    public void setLocations(List<Location2> locations) {
        this.locations = locations;
        saveLocations();
    }

    /**
     * A null bundle is not written, so the previous PrefBundle stays on disk.
     */
    public void saveBundle() {
        if (this.bundle == null) {
            return;
        }
        saveJsonToFile("PrefBundle", this.bundle);
    }

    public void setClosedLocationAlertsShown(boolean closedLocationAlertsShown) {
        this.closedLocationAlertsShown = closedLocationAlertsShown;
    }

    public boolean isExtendedNotificationDuration() {
        return extendedNotificationDuration;
    }

    /**
     * Same skip-on-empty rule as saveLocations. hangry_cafeterias.json is blanked only by
     * clearFile.
     */
    public void saveCafeterias() {
        if (this.cafeterias == null || this.cafeterias.size() == 0) {
            return;
        }

        saveJsonToFile("hangry_cafeterias.json", this.cafeterias);
    }

    /**
     * Saving comes before the broadcast, and saveMessages stamps each message's sort date first.
     * So receivers see messages whose sort strings are set, unless the list is empty.
     */
    public void setMessages(List<InboxMessage> messages) {
        Utilities.logError("setMessagesArray mediator called");

        this.messages = messages;
        saveMessages();
        // create a broadcast intent for messages update

        Intent i = new Intent("notification_mediator_messages_updated");
        LocalBroadcast lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
        lm.send(i);

    }

    /**
     * A load here also replaces every location's cart with a new empty Cart, because loadLocations
     * calls resetLocationCarts.
     */
    public List<Location2> getLocations() {
        if (locations == null) {
            loadLocations();
        }
        return locations;
    }

    public void saveCampus() {
        if (this.campus == null) {
            return;
        }

        saveJsonToFile("PrefCampus", this.campus);
    }

    /**
     * An empty list replaces the field but is not written, so hangry_orders.json still holds the
     * older orders.
     */
    public void setOrders(final List<OrderInfo> orders) {
        // update orders and save to disk
        this.orders = orders;
        saveOrders();
    }

    /**
     * Messages need sort_datetime_string before sorting. Here it is set only on the first lazy
     * load; lists passed to setMessages get it through saveMessages. The list is then sorted in
     * place on every call, including calls after the first.
     */
    public List<InboxMessage> getMessages() {
        if (messages == null) {
            loadMessages();

            for (int i = 0; i < messages.size(); i++) {
                InboxMessage m = messages.get(i);
                m.setSortDateTime();
            }

        }

        // now sort 
        sortMessages();
        return messages;
    }

    public void saveCampuses() {
        if (this.campuses == null || this.campuses.size() == 0) {
            return;
        }

        saveJsonToFile("PrefCampusesArray", this.campuses);
    }

    public void setRecentOrders(List<OrderInfo> orders) {
        recentOrders = orders;
    }

    /**
     * putCombosInParentForAllOrders runs on every call, not only after a load, so the grouping
     * step repeats each time the orders are read.
     */
    public List<OrderInfo> getOrders() {
        if (orders == null) {
            loadOrders();
        }

        OrderInfo.putCombosInParentForAllOrders(orders);

        return orders;
    }

    // the pending orders are the recent orders that broadcastPendingOrdersUpdated stores
    public List<OrderInfo> getPendingOrders() {
        return getRecentOrders();
    }

    /**
     * No file stands behind this list. It lives only in memory, and combos are regrouped on each
     * call as in getOrders.
     */
    public List<OrderInfo> getRecentOrders() {
        if (recentOrders == null) {
            recentOrders = new ArrayList<OrderInfo>();
        }

        OrderInfo.putCombosInParentForAllOrders(recentOrders);

        return recentOrders;
    }

    /**
     * Null or empty challenge lists are skipped, so the previous PrefChallengesArray content
     * survives.
     */
    public void saveChallenges() {

        if (this.challenges == null || this.challenges.size() == 0) {
            return;
        }

        saveJsonToFile("PrefChallengesArray", this.challenges);
    }

    // retrievalType holds the order mode: the PickupIntent ordinal (pickup or delivery)
    public int getRetrievalType() {
        return retrievalType;
    }

    public void setRetrievalType(final int retrievalType) {
        this.retrievalType = retrievalType;
    }

    /**
     * Same skip-on-empty rule. Contests are blanked on disk only by clearAllData.
     */
    public void saveContests() {
        if (this.contests == null || this.contests.size() == 0) {
            return;
        }

        saveJsonToFile("PrefContestsArray", this.contests);
    }

    public void setPointsTransactions(final List<PointsTransaction> transactions) {
        pointsTransactions = transactions;
        savePointsTransactions();
    }

    /**
     * The shared writer behind most setters and save methods. A null filename or object is
     * silently ignored. Serialization or I/O errors go to reportException, and out-of-memory
     * errors are only logged, so callers are never told that a write failed.
     */
    public void saveJsonToFile(final String filename, final Object object) {
        if (filename == null) {
            return;
        }
        if (object == null) {
            return;
        }
        Gson gson = null;
        String json = "";
        FileOutputStream outputStream;
        try {

            // The adapter is registered for the runtime class of the object. For list arguments
            // that is the list class, not the element type.
            gson = new GsonBuilder().registerTypeAdapter(object.getClass(), new JsonTypeAdapter()).create();
            json = gson.toJson(object);
            // openFileOutput in MODE_PRIVATE replaces the whole file, so each save overwrites the
            // previous JSON.
            outputStream = MyApplication.getAppContext().openFileOutput(filename, MyApplication.getAppContext().MODE_PRIVATE);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (OutOfMemoryError oome) {
            Utilities.logError("Out of memory crash. Filename= " + filename + " - error:" + oome.getMessage());
        } catch (Exception ex) {
            Utilities.reportException(ex);

        }
    }

    public void setProgramsOfStudy(final List<StudyProgram> c) {
        this.programsOfStudy = c;
        saveProgramsOfStudy();
    }

    /**
     * Lazy: reloads from PrefPointsTransactionsArray only when the field is null.
     * loadPointsTransactions never leaves it null.
     */
    public List<PointsTransaction> getPointsTransactions() {
        if (pointsTransactions == null) {
            loadPointsTransactions();
        }

        return pointsTransactions;
    }

    public void saveGroupedCafeterias() {
        if (this.groupedCafeterias == null || this.groupedCafeterias.size() == 0) {
            return;
        }

        saveJsonToFile("PrefGroupedLocationsCafeteriasArray", this.groupedCafeterias);
    }

    public void setPunchCards(final List<PunchCard> c) {
        this.punchCards = c;
        savePunchCards();
    }

    public List<StudyProgram> getProgramsOfStudy() {
        if (programsOfStudy == null) {
            loadProgramsOfStudy();

        }
        return programsOfStudy;
    }

    /**
     * apply() writes the boolean asynchronously. The following commit() uses a new, empty editor,
     * so it does not carry the value.
     */
    public final void saveExtendedNotificationPref() {
        // save pref
        final SharedPreferences settings;
        settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        settings.edit().putBoolean("PrefExtendedNotificationDuration", extendedNotificationDuration).apply();
        settings.edit().commit();
    }

    public void setPromos(List<PushMessage> promos) {
        this.promos = promos;
    }

    /**
     * Lazy getter. loadPunchCards always leaves a non-null list, so after the first call the field
     * is not reread from disk.
     */
    public List<PunchCard> getPunchCards() {
        if (punchCards == null) {
            loadPunchCards();
        }
        return punchCards;
    }

    /**
     * Skipped when the list is null or empty, so the locations file is never overwritten with an
     * empty array.
     */
    public void saveLocations() {
        if (this.locations == null || this.locations.size() == 0) {
            return;
        }

        saveJsonToFile("hangry_locations.json", this.locations);
    }

    public void setRewards(List<Reward> l) {
        this.rewards = l;
        saveRewards();
    }

    public List<PushMessage> getPromos() {
        if (promos == null) {
            promos = new ArrayList<PushMessage>();
        }

        return promos;
    }

    /**
     * Stores the value through apply(). An empty string is what resetLockdownState writes, and
     * isLockedDown reads it as not locked.
     */
    public void saveLockdownTimestamp(final String lockdownTimestamp) {
        final SharedPreferences settings;

        settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        settings.edit().putString("PrefsKeyLockdownTimestamp", lockdownTimestamp).apply();
        settings.edit().commit();
    }

    public void setRewardsRedeemed(final List<Reward> rewardsRedeemed) {
        this.rewardsRedeemed = rewardsRedeemed;
    }

    public List<Reward> getRewards() {
        if (rewards == null) {
            loadRewards();
        }
        return rewards;
    }

    /**
     * Has no initializer, so it is false until loadExtendedNotificationPref reads the stored
     * preference in the constructor.
     */
    public boolean extendedNotificationDuration;

    /**
     * The file name menu_<locationId>.json matches the name that loadMenus reads back. A null menu
     * is not written.
     */
    public void saveMenu(final MenuCatalog locationMenu, final int locationId) {
        saveJsonToFile("menu_" + locationId + ".json", locationMenu);
    }

    public void setStripePublicKey(final String stripePublicKey) {
        this.stripePublicKey = stripePublicKey;
    }

    public List<Reward> getRewardsRedeemed() {

        if (rewardsRedeemed == null) {
            rewardsRedeemed = new ArrayList<Reward>();
        }
        return rewardsRedeemed;
    }

    /**
     * Calls setSortDateTime on every message before writing, so the stored JSON carries the sort
     * values that sortMessages compares.
     */
    public void saveMessages() {
        if (this.messages == null || this.messages.size() == 0) {
            return;
        }
        // set date on each
        for (int i = 0; i < this.messages.size(); i++) {
            InboxMessage m = this.messages.get(i);
            m.setSortDateTime();
        }

        saveJsonToFile("PrefMessagesArray", this.messages);
    }

    /**
     * The update broadcast is sent only while updateDialogShown is false. Once an update dialog
     * has been shown or skipped this session, bundle changes are saved without notifying
     * listeners.
     */
    public void setBundle(Bundle2 b) {
        this.bundle = b;
        saveBundle();

        if (!updateDialogShown) {
            // create a broadcast intent for bundle update
            Intent i = new Intent("notification_bundle_updated");
            LocalBroadcast lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
            lm.send(i);
        }
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

    /**
     * Empty or null order lists are not written, so the previous hangry_orders.json is kept.
     */
    public void saveOrders() {
        if (this.orders == null || this.orders.size() == 0) {
            return;
        }

        saveJsonToFile("hangry_orders.json", this.orders);

    }

    /**
     * With an existing campus, the new values are merged into that same object, so references held
     * elsewhere stay current. With none, c becomes the campus and is merged with itself. In both
     * cases the result is saved to PrefCampus.
     */
    public void setCampus(Campus c) {
        if (this.campus == null) {
            this.campus = c;
        }
        this.campus.updateWithNewObject(c);

        // save the campus
        saveCampus();
    }

    /**
     * A ctId of 0 or below is ignored, leaving any earlier choice in place. For example, ctId 34
     * at location 12 stores "12" -> "34" and rewrites PrefTendersHashmap.
     */
    public void setTenderSelection(final int ctId, final int locationId) {
        if (ctId > 0) {
            String key = "" + locationId;
            String value = "" + ctId;
            tenderSelections.put(key, value);
            saveTenders();
        }
    }

    public void putTenderSelection(final int ctId, final int locationId) {
        setTenderSelection(ctId, locationId);
    }

    /**
     * The meal plan account of a location is the tender chosen for it, so its ct_id serves as the
     * index; 0 means none.
     */
    public int getMealPlanIndexForLocation(final int locationId) {
        return resolveTenderCtId(locationId);
    }

    /**
     * Builds a new account that has only ct_id set, without looking up any stored account. An
     * index of 0 or below gives null.
     */
    public MealPlanAccount getMealPlanAccount(final int index) {
        if (index <= 0) {
            return null;
        }
        MealPlanAccount account = new MealPlanAccount();
        account.ct_id = index;
        return account;
    }

    /**
     * Searches the campus tender list, not a location's menu. A null campus returns null.
     */
    public Tender findTender(int ctid) {
        Campus c = AppMediator.getInstance().getCampus();
        if (c == null) {
            return null;
        }

        boolean isTenderFound = false;
        int i = 0;
        Tender t = null;

        // A matching ct_id that is hidden is passed over and the search goes on. The loop stops at
        // the first visible match.
        while (i < c.tenders.size() && !isTenderFound) {
            t = c.tenders.get(i);
            if (t.ct_id == ctid) {
                if (t.is_hidden == 0) {
                    isTenderFound = true;
                }
            }
            i++;
        }

        // When nothing matches, t still holds the last tender examined, so the flag decides
        // whether it is returned.
        return isTenderFound ? t : null;
    }

    public void savePointsTransactions() {
        if (this.pointsTransactions == null || pointsTransactions.size() == 0) {
            return;
        }

        saveJsonToFile("PrefPointsTransactionsArray", this.pointsTransactions);

    }

    /**
     * saveUser encrypts the login token before writing hangry_user.json. Null is not written, so
     * setting null leaves the stored user on disk.
     */
    public void setUser(User u) {

        this.user = u;
        saveUser();

    }

    /**
     * The batch goes out as soon as the list reaches TrackingConstants.batchSize. For example,
     * with a batch size of 20, queuing the twentieth event calls flushEvents, and the list is
     * cleared.
     */
    public void queueEvent(final AnalyticsTracker event) {
        // if pending events is null, create empty list
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<AnalyticsTracker>();
        }

        // add to pending events
        AppMediator.getInstance().pendingEvents.add(event);

        // if the list is large enough, send the batch
        if (AppMediator.getInstance().pendingEvents.size() >= TrackingConstants.batchSize) {
            flushEvents();
        }
    }

    /**
     * Same first-visible-match search as findTender, but over the location's menu tenders. It also
     * skips null entries and returns null when the menu or its tender list is missing.
     */
    public Tender findTenderInLocation(Location2 location, int ctid) {
        if (location == null) {
            return null;
        }

        MenuCatalog m = location.menu;
        if (m == null || m.tenders == null) {
            return null;
        }
        boolean isTenderFound = false;
        int i = 0;
        Tender t = null;

        while (i < m.tenders.size() && !isTenderFound) {
            t = m.tenders.get(i);
            if (t != null) {
                if (t.ct_id == ctid) {
                    if (t.is_hidden == 0) {
                        isTenderFound = true;
                    }
                }
            }
            i++;
        }

        return isTenderFound ? t : null;
    }

    public void saveProgramsOfStudy() {
        if (this.programsOfStudy == null || this.programsOfStudy.size() == 0) {
            return;
        }

        saveJsonToFile("PrefProgramsOfStudyArray", this.programsOfStudy);
    }

    /**
     * Slots and the ASAP range change only together: a null slots list or a different location
     * leaves both untouched. Changes stay in memory.
     */
    public void setMenuTimeSlots(List<MenuTimeSlot> slots, final int locationid, final int asapMin, final int asapMax) {
        Location2 l = AppMediator.getInstance().getCurrentLocation();
        if (l != null && locationid == l.locationid && slots != null) {
            l.menu_time_slots = slots;

            // also set asap values for location
            l.asap_min = asapMin;
            l.asap_max = asapMax;
        }
    }

    /**
     * Only the two files are blanked. The in-memory lists stay as they are, so getters keep
     * returning them until they are set to null.
     */
    public void deleteCafeteriaAndLocationFiles() {
        clearFile("hangry_cafeterias.json");
        clearFile("hangry_locations.json");

    }

    /**
     * loadBundle always leaves a non-null Bundle2, so from the first call onward this never
     * returns null.
     */
    public Bundle2 getBundle() {
        // read from storage if we dont have cache
        if (bundle == null) {
            loadBundle();
        }
        return bundle;
    }

    public void savePunchCards() {
        if (this.punchCards == null || this.punchCards.size() == 0) {
            return;
        }

        saveJsonToFile("PrefPunchCardsArray", this.punchCards);
    }

    /**
     * Marks the dialog as shown before building it, so checkAppVersion will not show it again this
     * session. Update tries the store listing first and then the bundle's app_url, and shows a
     * toast if both fail. Later appears only when isRequired is false.
     */
    public void showUpdateDialog(String title, String message, boolean isRequired, Activity activity) {

        // only show 1 time per session
        getInstance().updateDialogShown = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);

        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // get the package name from the bundle
                Bundle2 bundle = AppMediator.getInstance().getBundle();
                String bundleName = "";
                if (bundle != null) {
                    bundleName = AppMediator.getInstance().getBundle().bundle_name.toLowerCase();
                }
                if (bundleName.length() > 0) {
                    // open the store listing
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundleName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // no store app - fall back to the app url
                        try {
                            // Reached when starting the store intent throws, for example when no
                            // activity handles market URIs. It uses the same bundle object that
                            // supplied bundle_name.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.app_url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        } catch (Exception ex) {
                            Utilities.showErrorToast("Google Play Store is unavailable. Please launch the Play Store to update this app.");
                        }
                    }

                }

                dialog.dismiss();
            }
        });

        // Setting Negative "NO" Btn
        if (!isRequired) {
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        // With cancelable false, back or an outside tap cannot dismiss the dialog. A required
        // update can only be left through Update.
        builder.setCancelable(false);
        // Showing Alert Message

        AlertDialog dialog = builder.create();

        // The colors are applied in onShow because the dialog's buttons can be reached only once
        // it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getPrimaryColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeUtils.getSecondaryColor());
            }
        });

        dialog.show();

    }

    /**
     * Locked while the whole minutes since the stored UTC timestamp are 60 or fewer. For example,
     * locked at 10:00, it is still locked at 11:00 (60 minutes) and unlocked at 11:01 (61
     * minutes). An unparsable timestamp counts as unlocked.
     */
    public boolean isLockedDown() {
        final String timestamp = this.getLockdownTimestamp();
        boolean isLocked = false;
        if (timestamp == null || timestamp.length() == 0) return false;
        try {

            DateTime now = DateTime.now(DateTimeZone.UTC);
            DateTime then = Utilities.parseDateTime(timestamp);
            Minutes minutes = Minutes.minutesBetween(then, now);
            int mins = minutes.getMinutes();
            isLocked = mins <= this.lockdownMinutes;
        } catch (Exception ex) {
           
        }
        return isLocked;

    }

    /**
     * loadCampus always sets a campus, using an empty Campus when the file is missing or
     * unreadable. So this never returns null.
     */
    public Campus getCampus() {
        if (campus == null) {
            loadCampus();
        }
        return campus;
    }

    public void saveRewards() {
        if (this.rewards == null || this.rewards.size() == 0) {
            return;
        }

        saveJsonToFile("PrefRewardsArray", this.rewards);
    }

    /**
     * Sorts newest first by comparing sort_datetime_string in reverse string order. The list must
     * be non-null and every message must have that string set.
     */
    public final void sortMessages() {
        if (messages.size() > 0) {

            Collections.sort(messages, new Comparator<InboxMessage>() {
                // descending by sort date
                @Override
                public int compare(InboxMessage o1, InboxMessage o2) {
                    return o2.sort_datetime_string.compareTo(o1.sort_datetime_string);
                }
            });

        }
    }

    /**
     * Version strings go through parseIntSafe and are compared as ints. For example, if the app
     * gives 4, latest 5 and minimum 3, an optional update offers Later. If the app gives 2, the
     * update is required, has no Later button and uses the continue message when no custom message
     * exists. An app at or above latest marks the dialog as shown and returns.
     */
    public void checkAppVersion(Activity myActivity) {

        if (AppMediator.getInstance().updateDialogShown) {
            return;
        }

        if (AppMediator.getInstance().getBundle() != null) {

            String serverMinimumVersion = AppMediator.getInstance().getBundle().android_version_minimum;
            String serverVersion = AppMediator.getInstance().getBundle().android_version_current;

            if (serverMinimumVersion == null || serverVersion == null) {
                return;
            }
            // The value "1.0.0" marks a server without a configured version, so no dialog is
            // shown.
            if (serverVersion.equalsIgnoreCase("1.0.0")) {
                // no version on server
                return;
            }

            int currentVersion = Utilities.parseIntSafe("1.1.3");
            int minVersion = Utilities.parseIntSafe(serverMinimumVersion);
            int latestVersion = Utilities.parseIntSafe(serverVersion);
            String androidMessage = AppMediator.getInstance().getBundle().android_version_update_message;
            //apply optional message

            String message = "Would you like to update now?";
            if (androidMessage != null && androidMessage.length() > 0) {
                message = AppMediator.getInstance().getBundle().android_version_update_message;
            }

            String title = "NEW VERSION AVAILABLE";

            // Becomes true only when the app is below the minimum version. That removes the Later
            // button in showUpdateDialog.
            boolean isRequired = false;

            if (currentVersion >= latestVersion) {
                // current version is the latest - bail and set updateDialogShown to true
                AppMediator.getInstance().updateDialogShown = true;
                return;
            }

            if (currentVersion < latestVersion) {
                Utilities.logDebug("app version = " + currentVersion + " --  current serverVersion = " + latestVersion);
                // not required update
            } else {
                title = "A new version is available!\nWould you like to update now?";
            }

            // if min version is lower - required
            if (currentVersion < minVersion) {
                Utilities.logDebug("app version = " + currentVersion + " --  min version = " + minVersion);
                isRequired = true;
                if (androidMessage == null || androidMessage.length() == 0) {
                    message = "Please tap update to continue.";
                }
                title = "NEW VERSION REQUIRED";
            }

            showUpdateDialog(title, message, isRequired, myActivity);
            // optional update - do not ask again this session
            if (currentVersion >= minVersion) {
                AppMediator.getInstance().updateDialogShown = true;
            }

        }

    }

    // load lazy getter
    public User getUser() {

        // Decrypts the token only on this lazy disk read. A user already in memory is returned as
        // it is.
        if (user == null) {
            String json = readFile("hangry_user.json");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                User u = gson.fromJson(json, User.class);
                this.user = u;
                // now decrypt the token
                if (this.user != null) {
                    this.user.decryptLoginToken();
                }
            }

        }
        return this.user;
    }

    /**
     * Falls back to the bundle's backend value when country is empty. Gson writes it as a quoted
     * JSON string, which initCountry strips on read.
     */
    public final void saveCountry() {
        if (country == null || country.length() == 0) {
            country = BackendConfig.getBackendInstanceStringFromBundle();
        }
        saveJsonToFile("PrefCountry", country);
    }

    /**
     * Both lists can hold separate objects for the same location, so both are searched. Only the
     * first match in each list is updated.
     */
    public void updateLocation(Location2 l) {
        // get the cafeterias, find correct one

        boolean isFound = false;
        for (int i = 0; i < cafeterias.size() && !isFound; i++) {
            Cafeteria c = cafeterias.get(i);
            for (int b = 0; b < c.locations.size() && !isFound; b++) {
                Location2 location = c.locations.get(b);
                if (location.locationid == l.locationid) {
                    location.updateWithNewObject(l);
                    isFound = true;
                }
            }
        }

        // The flag is cleared so that the second search runs after a match was found in
        // cafeterias.
        isFound = false;
        // get locations, find correct (duplicate code for now)
        for (int a = 0; a < locations.size() && !isFound; a++) {
            Location2 loc = locations.get(a);
            if (loc.locationid == l.locationid) {
                loc.updateWithNewObject(l);
                isFound = true;
            }
        }

    }

    /**
     * Replaces every cart with a new empty Cart. locations must be non-null, and loadLocations
     * calls this after every successful read.
     */
    public void resetLocationCarts() {
        // reset all carts back to blank
        Iterator<Location2> i = locations.iterator();
        while (i.hasNext()) {
            Location2 l = i.next();
            l.cart = new Cart();
        }
    }

    public List<Faq> getFaqs() {
        if (faqs == null) {
            faqs = new ArrayList<Faq>();
        }
        return faqs;
    }

    /**
     * Unlike the list savers, this writes even an empty map. So clearing tenderSelections and
     * saving it does blank the stored choices.
     */
    public void saveTenders() {

        String storeJson = null;

        try {

            // use Gson, then write to file
            Gson gson = new GsonBuilder().registerTypeAdapter(tenderSelections.getClass(), new JsonTypeAdapter()).create();
            storeJson = gson.toJson(tenderSelections);

            FileOutputStream outputStream = MyApplication.getAppContext().openFileOutput("PrefTendersHashmap", MyApplication.getAppContext().MODE_PRIVATE);
            outputStream.write(storeJson.getBytes());
            outputStream.close();
        } catch (OutOfMemoryError oome) {
            Utilities.logError("Out of memory crash. SaveTendersSelection - error:" + oome.getMessage());
        } catch (Exception e) {
           
            Utilities.logDebug(e.getMessage());
        }
    }

    /**
     * Blanks the listed files and resets fields to empty lists rather than null, so the lazy
     * getters do not reload from disk. Menu files, PrefCountry, PrefPushToken, the lockdown
     * timestamp and the extended-notification preference are left as they are.
     */
    public void clearAllData() {

        clearFile("hangry_user.json");
        clearFile("hangry_cafeterias.json");
        clearFile("hangry_locations.json");
        clearFile("hangry_orders.json");
        clearFile("PrefBundle");
        clearFile("PrefCampus");
        clearFile("PrefGroupedLocationsCafeteriasArray");
        clearFile("PrefCampusesArray");
        clearFile("PrefMessagesArray");
        clearFile("PrefChallengesArray");
        clearFile("PrefPointsTransactionsArray");
        clearFile("PrefContestsArray");
        clearFile("PrefRewardsArray");
        clearFile("PrefPunchCardsArray");
        clearFile("PrefProgramsOfStudyArray");
        clearFile("PrefAffiliationsArrayObj");
        clearFile("PrefCurrentCafeteria");
        clearFile("PrefCurrentLocation");
        clearFile("PrefCurrentItem");
        clearFile("PrefCurrentOrder");
        clearFile("PrefCurrentCartItem");
        clearFile("PrefCurrentAffiliationObj");
        clearFile("PrefCurrentStudyProgram");          
        clearFile("PrefThirdPartyTagsArray");
        clearFile("PrefThirdPartyPropertiesDict");
        clearFile("PrefStripePublicKey");
        clearFile("PrefDeviceModel");
        clearFile("PrefCurrentUTCTime");
        clearFile("hangry_mp.json");
        clearFile("PrefTendersHashmap");
        this.user = null;
        this.campus = null;
        this.bundle = null;

        // Empty lists here are never persisted by the save methods, which matches the blanked
        // files above.
        this.locations = new ArrayList<Location2>();
        this.cafeterias = new ArrayList<Cafeteria>();
        this.groupedCafeterias = new ArrayList<Cafeteria>();
        this.orders = new ArrayList<OrderInfo>();
        this.recentOrders = new ArrayList<OrderInfo>();
        this.campuses = new ArrayList<Campus>();
        this.programsOfStudy = new ArrayList<StudyProgram>();
        this.affiliations = new ArrayList<Affiliation>();
        this.messages = new ArrayList<InboxMessage>();
        this.challenges = new ArrayList<Challenge>();
        this.pointsTransactions = new ArrayList<PointsTransaction>();
        this.contests = new ArrayList<Contest>();
        this.rewards = new ArrayList<Reward>();

        this.punchCards = new ArrayList<PunchCard>();
        tenderSelections = new HashMap();

        this.coupons = new ArrayList<Coupon>();

        this.currentCafeteria = null;
        this.currentLocation = null;
        this.currentItem = null;

        this.currentOrder = null;

        this.currentCartItem = null;
        this.lastSyncTime = 0;

        this.currentAffiliation = null;
        this.currentStudyProgram = null;
        this.currentPunchCard = null;

        this.pendingLocationIds = new ArrayList<String>();
        this.pendingCafeteriaIds = new ArrayList<String>();

        this.stripePublicKey = "";
        this.deviceModel = "";

        serverUtcTime = "";

        // Only the FCMuserid entry in PrefFCMTokens is emptied. The fcmToken field is reset in
        // memory.
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);
        prefs.edit().putString("FCMuserid", "").apply();
        fcmToken = "";

        // Cache clearing comes last, and its failures are only logged, so the file and field
        // resets above still hold.
        try {
            Utilities.clearCache(MyApplication.getAppContext());
        } catch (Exception ex) {
            Log.d("crash", "CRASH - exception: " + ex.getMessage() + " --- " + ex.getStackTrace());
        }
    }

    /**
     * Broadcasts user null when there is no user or the login token is empty. Otherwise a token
     * login is started through ApiClient, and this method sends no broadcast itself.
     */
    public void loginWithTokenIfPresent() {
        // if the stored user has a token, log in with it
        // else broadcast that there is no user
        LocalBroadcast lm = null;
        Intent i = null;

        if (this.user == null || (this.user != null && this.user.getLoginToken().equalsIgnoreCase(""))) {
            Utilities.logDebug("token empty - new user - not calling loginwithtoken");
            i = new Intent("notification_mediator_user_null");
            lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
            lm.send(i);
        } else {
            Utilities.logDebug("initializing user with api call - loginwithtoken");
            ApiClient apiClient = new ApiClient(null);
            apiClient.loginWithToken(true);
        }
    }

    /**
     * Protected fields are excluded from the JSON, and no JsonTypeAdapter is registered, unlike
     * saveJsonToFile. Write errors are reported but not thrown.
     */
    public void saveUserFile(final String filename, final Object object) {
        try {
            Gson gson = null;
            String json = "";
            FileOutputStream outputStream;

            gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
            json = gson.toJson(object);

            outputStream = MyApplication.getAppContext().openFileOutput(filename, MyApplication.getAppContext().MODE_PRIVATE);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (OutOfMemoryError oome) {
            Utilities.logError("Out of memory crash. SaveUserFile. Filename= " + filename + " - error:" + oome.getMessage());
        } catch (Exception e) {
            Utilities.reportException(e);
        }
    }

    /**
     * Called through clearLockdown. It undoes both halves of a lock: the in-memory counter and the
     * stored timestamp.
     */
    public void resetLockdownState() {
        // reset failed attempts and timestamp
        this.failedAttempts = 0;
        this.saveLockdownTimestamp("");

    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * encryptLoginToken runs on the live user object before serialization, so the file never holds
     * the token as getUser decrypts it.
     */
    public void saveUser() {
        if (this.user == null) {
            return;
        }
        // always save with the login token encrypted

        user.encryptLoginToken();
        this.saveUserFile("hangry_user.json", user);
    }

    /**
     * Writes zero bytes rather than deleting the file. readFile then returns "", which every
     * loader treats as no data.
     */
    public final void clearFile(String filename) {

        FileOutputStream outputStream;
        try {

            outputStream = MyApplication.getAppContext().openFileOutput(filename, MyApplication.getAppContext().MODE_PRIVATE);

            String json = "";
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Exception ex) {
            Utilities.reportException(ex);
        }
    }

    /**
     * Checks only the in-memory field. It can return true while getCurrentLocation would still
     * load a location from PrefCurrentLocation.
     */
    public boolean hasNoCurrentLocation() {
        if (currentLocation == null) {
            return true;
        }
        return false;
    }

    public void setAffiliations(List<Affiliation> affiliations) {
        this.affiliations = affiliations;
        saveAffiliations();
    }

    /**
     * Clears pendingEvents right after trackAppEvents returns. Anything that call needs from the
     * list must be taken before it returns.
     */
    public void flushEvents() {
        ApiClient apiClient = new ApiClient(null);
        apiClient.trackAppEvents();

        // clear the array
        AppMediator.getInstance().pendingEvents.clear();

    }

    /**
     * A missing, blank or null-parsing file gives an empty list. On failure, affiliations already
     * in memory are kept.
     */
    public void loadAffiliations() {
        ArrayList<Affiliation> list = new ArrayList<Affiliation>();
        try {
            String json = readFile("PrefAffiliationsArrayObj");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Affiliation>>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(Affiliation.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);
                if (list != null) {
                    this.affiliations = list;
                    return;
                }
            }

            this.affiliations = new ArrayList<Affiliation>();

        } catch (OutOfMemoryError oome) {
            if (this.affiliations == null) {
                this.affiliations = new ArrayList<Affiliation>();
            }
            Utilities.logError("Out of memory crash. loadAffiliationsFromStorage()");
        } catch (Exception e) {
            if (this.affiliations == null) {
                this.affiliations = new ArrayList<Affiliation>();
            }

        }
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
    }

    public List<Affiliation> getAffiliations() {
        if (affiliations == null) {
            loadAffiliations();
        }
        return affiliations;
    }   

    /**
     * A missing, blank or unparsable PrefBundle gives a new empty Bundle2, never null. A failure
     * keeps a bundle that is already loaded.
     */
    public void loadBundle() {

        Gson gson = null;
        Bundle2 b = null;
        try {
            String json = readFile("PrefBundle");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Type listType = new TypeToken<Bundle2>() {
                }.getType();
                gson = new GsonBuilder().registerTypeAdapter(Bundle2.class, new JsonTypeAdapter()).create();
                b = gson.fromJson(json, listType);

                if (b != null) {
                    this.bundle = b;
                    return;
                }
            }

            this.bundle = new Bundle2();

        } catch (Exception e) {
            // handle exception
            if (this.bundle == null) {
                this.bundle = new Bundle2();
            }

        }
    }

    public void setCafeterias(List<Cafeteria> cafeterias) {
        this.cafeterias = cafeterias;
        saveCafeterias();
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Run by the menus-and-locations LoadTask right after loadLocations. It ends with a non-null
     * list in every case.
     */
    public void loadCafeterias() {
        ArrayList<Cafeteria> list = new ArrayList<Cafeteria>();
        try {
            String json = readFile("hangry_cafeterias.json");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Cafeteria>>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(Cafeteria.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);

                if (list != null) {
                    this.cafeterias = list;
                    return;
                }
            }

            this.cafeterias = new ArrayList<Cafeteria>();

        } catch (OutOfMemoryError oome) {
            if (this.cafeterias == null) {
                this.cafeterias = new ArrayList<Cafeteria>();
            }
            Utilities.logError("Out of memory crash. loadCafeteriasFromStorage()");
        } catch (Exception e) {
            if (this.cafeterias == null) {
                this.cafeterias = new ArrayList<Cafeteria>();
            }
        }
    }

    public void setCampuses(List<Campus> campuses) {
        this.campuses = campuses;
        saveCampuses();
    }

    /**
     * Returns the first menu tender, other than the given one, that shares its group id above 0
     * and has currently_available 1. For example, with group 7, tenders 34 (unavailable) and 35
     * (available) in that group, passing 34 gives 35. No such tender gives null.
     */
    public final Tender findAlternateTender(Tender tender, Location2 location) {

        if (location == null) {
            return null;
        }

        MenuCatalog m = location.menu;
        if (m == null || m.tenders == null) {
            return null;
        }

        // Alternate tender needs:
        // not same tender
        // has groupid
        // groupid == groupid
        // currently available == 1
        for (int i = 0; i < m.tenders.size(); i++) {
            Tender t = m.tenders.get(i);
            if (tender.ct_id == t.ct_id) {
                continue;
            }
           
            if (t.groupid > 0 && t.groupid == tender.groupid && t.currently_available == 1) {
                return t;
            }

        }

        return null;

    }

    /**
     * Unlike the list loaders, a failure replaces even an existing campus with a new empty Campus.
     */
    public void loadCampus() {
        try {
            String json = readFile("PrefCampus");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<Campus>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(Campus.class, new JsonTypeAdapter()).create();
                this.campus = gson.fromJson(json, listType);

                if (campus != null) {
                    return;
                }
            }

            this.campus = new Campus();

        } catch (Exception e) {
            // handle exception
            this.campus = new Campus();
        }
    }

    public void setAllCampuses(List<Campus> campuses) {
        allCampuses = campuses;
    }

    public List<Cafeteria> getCafeterias() {
        if (cafeterias == null) {
            loadCafeterias();
        }
        return cafeterias;
    }

    /**
     * Loads PrefCampusesArray. A missing, blank or null-parsing file gives an empty list, and a
     * failure keeps any list already loaded.
     */
    public void loadCampuses() {

        ArrayList<Campus> list = new ArrayList<Campus>();
        try {
            String json = readFile("PrefCampusesArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Campus>>() {
                }.getType();
               

                gson = new GsonBuilder().registerTypeAdapter(Campus.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);

                if (list != null) {
                    this.campuses = list;
                    return;
                }
            }

            this.campuses = new ArrayList<Campus>();

        } catch (OutOfMemoryError oome) {
            if (this.campuses == null) {
                this.campuses = new ArrayList<Campus>();
            }
            Utilities.logError("Out of memory crash. ()");
        } catch (Exception e) {
            if (this.campuses == null) {
                this.campuses = new ArrayList<Campus>();
            }

        }

    }

    /**
     * The activity's static handler gets the list before it is saved. An empty list is handed over
     * but not written to disk.
     */
    public void setChallenges(List<Challenge> challenges) {
        this.challenges = challenges;
        RewardsChallengesActivity.handleChallengeList(challenges);
        saveChallenges();

    }

    public List<Challenge> getChallenges() {
        if (challenges == null) {
            loadChallenges();
        }
        return challenges;
    }

    public List<Campus> getCampuses() {
        if (campuses == null) {
            loadCampuses();
        }

        return campuses;
    }

    /**
     * Missing or blank data gives an empty list, and a failure keeps challenges already loaded. It
     * runs in the orders LoadTask right after loadMessages.
     */
    public void loadChallenges() {
        ArrayList<Challenge> list = new ArrayList<Challenge>();
        try {
            String json = readFile("PrefChallengesArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Challenge>>() {
                }.getType();
             
                gson = new GsonBuilder().registerTypeAdapter(Contest.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);
                
                if (list != null) {
                    this.challenges = list;
                    return;
                }
            }

            this.challenges = new ArrayList<Challenge>();

        } catch (OutOfMemoryError oome) {
            if (this.challenges == null) {
                this.challenges = new ArrayList<Challenge>();
            }
            Utilities.logError("Out of memory crash. loadChallengesFromStorage()");
        } catch (Exception e) {
            if (this.challenges == null) {
                this.challenges = new ArrayList<Challenge>();
            }

        }
    }

    public void setPendingRefresh(final boolean value) {
        this.pendingRefresh = value;
    }

    public List<Campus> getAllCampuses() {
        return allCampuses;
    }

    /**
     * Same fallback rules as the other list loaders, applied to PrefContestsArray.
     */
    public void loadContests() {
        ArrayList<Contest> list = new ArrayList<Contest>();
        try {
            String json = readFile("PrefContestsArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Contest>>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(Contest.class, new JsonTypeAdapter()).create();

                list = gson.fromJson(json, listType);
                if (list != null) {
                    this.contests = list;
                    return;
                }
            }

            this.contests = new ArrayList<Contest>();

        } catch (OutOfMemoryError oome) {
            if (this.contests == null) {
                this.contests = new ArrayList<Contest>();
            }
            Utilities.logError("Out of memory crash. loadContestsFromStorage()");
        } catch (Exception e) {
            if (this.contests == null) {
                this.contests = new ArrayList<Contest>();
            }

        }
    }

    public void setContests(List<Contest> contests) {
        this.contests = contests;
        saveContests();
    }

    /**
     * Returns null when the file cannot be opened or read, for example when it does not exist. It
     * returns "" for a file blanked by clearFile. Callers check for both.
     */
    public String readFile(final String filename) {
        String ret = "";

        try {
            FileInputStream inputStream = MyApplication.getAppContext().openFileInput(filename);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, so multi-line content is joined without separators.
                // JSON still parses, but text inside strings that spanned lines loses its
                // newlines.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (Exception e) {
            return null;
        }

        return ret;
    }

    public void setCountry(final String country) {
        this.country = country;
        saveCountry();
    }

    public List<Contest> getContests() {
        if (contests == null) {
            loadContests();
        }
        return contests;
    }

    /**
     * The stored token is saved as a quoted JSON string, so the quotes are removed on read. A new
     * UUID is written only when the file is missing or blank.
     */
    public void loadPushToken() {
        String questionableToken = readFile("PrefPushToken");
        // null token 
        if (questionableToken != null && !questionableToken.trim().equalsIgnoreCase("")) {
            pushToken = questionableToken.replace("\"", "");

        } else {
            // create a new token and set to push token
            pushToken = AppDataHelper.generateUuid();
            // and save it
            saveJsonToFile("PrefPushToken", pushToken);
        }
    }

    /**
     * A non-static inner class, so each task works on the AppMediator that created it.
     * doInBackground runs on a pool thread, and onPostExecute runs on the UI thread, where the
     * next step is started.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {

        private final static int TASK_TYPE_USER = 1;
        private final static int TASK_TYPE_MENUS_LOCATIONS = 2;
        private final static int TASK_TYPE_ORDERS = 3;
        /**
         * The value 0 matches both the literal passed in onPostExecute and the default of
         * taskType.
         */
        private final static int TASK_TYPE_READ_AUTH = 0;

        public int taskType = 0;

        public LoadTask(int type) {
            taskType = type;
        }

        @Override
        public Void doInBackground(Void... unused) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
            String timeDisplay = sdf.format(new Date());

            // The user task only loads and broadcasts here. Token decryption is left to the
            // READ_AUTH task started from onPostExecute.
            if (taskType == TASK_TYPE_USER) {
                loadUserFromStorage();
            } else if (taskType == TASK_TYPE_MENUS_LOCATIONS) {

                loadLocations();
                loadCafeterias();

                // Both loaders always leave non-null lists, so grouping and the broadcast happen
                // whenever this branch runs.
                if (getCafeterias() != null && getLocations() != null) {
                    // and call grouping task as well
                    AppDataHelper.groupCafeterias();
                    Intent i = new Intent("notification_mediator_locationscafeteria_updated");
                    LocalBroadcast lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
                    lm.send(i);
                }
                // Menus are attached after the broadcast, so listeners may first see locations
                // whose menus are not loaded yet.
                loadMenus();
            } else if (taskType == TASK_TYPE_ORDERS) {
                loadOrders();
                loadMessages();
                loadChallenges();
                loadPunchCards();
                loadContests();
                loadRewards();
                loadPointsTransactions();
                // Runs last in this task. It checks the campus feature flag through getCampus,
                // which may load PrefCampus on this thread.
                loadTendersHashmap();
            } else if (taskType == TASK_TYPE_READ_AUTH) {
                // Does nothing without a user or an encrypted token. A failed decrypt sends
                // notification_invalid_token instead of the decrypted broadcast.
                if (user != null) {
                    if (user.login_token_encrypted != null) {
                        // decrypt in background
                        Utilities.logDebug("decrpyting token");
                        String broadcastName = "notification_mediator_user_token_decrypted";
                        boolean gotToken = user.decryptLoginToken();
                        if (!gotToken) {
                            broadcastName = "notification_invalid_token";
                        }

                        Intent i = new Intent(broadcastName);
                        LocalBroadcast lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
                        lm.send(i);
                    }
                }
            }

            timeDisplay = sdf.format(new Date());

            return null;
        }

        // can use UI thread here
        @Override
        public void onPostExecute(final Void unused) {

            // Chains user load, then token decryption, then token login. The login check runs even
            // when decryption failed or was skipped.
            if (taskType == TASK_TYPE_USER) {
                // run the auth step
                new LoadTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (taskType == TASK_TYPE_READ_AUTH) {
                // fire off token login work
                loginWithTokenIfPresent();

            }

        }

    }

    public void setPaymentUrl(String s) {
        paymentUrl = s;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    /**
     * A missing, blank or null-parsing file gives an empty list. getGroupedCafeterias calls this
     * while the field is null.
     */
    public void loadGroupedCafeterias() {

        ArrayList<Cafeteria> list = new ArrayList<Cafeteria>();
        try {
            String json = readFile("PrefGroupedLocationsCafeteriasArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Cafeteria>>() {
                }.getType();
                
                gson = new GsonBuilder().registerTypeAdapter(Cafeteria.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);

                if (list != null) {
                    this.groupedCafeterias = list;
                    return;
                }
            }

            this.groupedCafeterias = new ArrayList<Cafeteria>();

        } catch (OutOfMemoryError oome) {
            if (this.groupedCafeterias == null) {
                this.groupedCafeterias = new ArrayList<Cafeteria>();
            }
            Utilities.logError("Out of memory crash. loadGroupedLocationsCafeteriasFromStorage()");
        } catch (Exception e) {
            if (this.groupedCafeterias == null) {
                this.groupedCafeterias = new ArrayList<Cafeteria>();
            }

        }
    }

    /**
     * Null is not persisted, so getCurrentAffiliation can bring back the last stored affiliation
     * after the field is cleared.
     */
    public void setCurrentAffiliation(final Affiliation affiliation) {
        this.currentAffiliation = affiliation;
        saveJsonToFile("PrefCurrentAffiliationObj", affiliation);
    }

    public Affiliation getCurrentAffiliation() {
        if (currentAffiliation == null) {
            String json = readFile("PrefCurrentAffiliationObj");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentAffiliation = gson.fromJson(json, Affiliation.class);
            }
        }
        return currentAffiliation;
    }

    /**
     * The current field value is the default, so a missing preference leaves the value as it is.
     */
    public final void loadExtendedNotificationPref() {
        final SharedPreferences settings;

        settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        extendedNotificationDuration = settings.getBoolean("PrefExtendedNotificationDuration", extendedNotificationDuration);
    }

    /**
     * Saves to PrefCurrentCafeteria. A null argument clears only the field, leaving the file for
     * getCurrentCafeteria to reload.
     */
    public void setCurrentCafeteria(final Cafeteria c) {
        this.currentCafeteria = c;
        saveJsonToFile("PrefCurrentCafeteria", c);
    }

    public Cafeteria getCurrentCafeteria() {
        if (currentCafeteria == null) {
            String json = readFile("PrefCurrentCafeteria");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentCafeteria = gson.fromJson(json, Cafeteria.class);
            }
        }
        return currentCafeteria;
    }

    /**
     * Unlike the other loaders, this goes on to reset every cart after a successful read. So carts
     * are never restored from disk, even when the file holds them.
     */
    public void loadLocations() {
        ArrayList<Location2> list = new ArrayList<Location2>();
        try {
            String json = readFile("hangry_locations.json");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<Location2>>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(Location2.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);

                if (list != null) {
                    this.locations = list;

                } else {
                    this.locations = new ArrayList<Location2>();
                }

            } else {
                this.locations = new ArrayList<Location2>();
            }
            // list is loaded - set all carts to empty
            resetLocationCarts();
        } catch (OutOfMemoryError oome) {
            if (this.locations == null) {
                this.locations = new ArrayList<Location2>();
            }
            Utilities.logError("Out of memory crash. loadLocationsFromStorage()");
        } catch (Exception e) {
            if (this.locations == null) {
                this.locations = new ArrayList<Location2>();
            }
        }

    }

    public void setComboCartItem(CartOrderItem item) {
        this.comboCartItem = item;
    }

    public CartOrderItem getComboCartItem() {
        return comboCartItem;
    }

    /**
     * Returns "" when no lockdown was ever stored or it was reset. isLockedDown reads that as
     * unlocked.
     */
    public String getLockdownTimestamp() {
        String lockdownTimestamp;
        final SharedPreferences settings;

        settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        lockdownTimestamp = settings.getString("PrefsKeyLockdownTimestamp", "");

        return lockdownTimestamp;
    }

    public void setComboOptionValue(CartItemOptionValue itemOption) {
        comboOptionValue = itemOption;
    }

    public CartItemOptionValue getComboOptionValue() {
        return comboOptionValue;
    }

    /**
     * Returns null for a missing, blank or unreadable file, or after an out-of-memory error.
     * loadMenus then keeps the location's existing menu.
     */
    public MenuCatalog loadMenu(final String fileName) {
        MenuCatalog menu = null;
        Gson gson = null;

        try {

            String json = readFile(fileName);
            if (json != null && !json.trim().equalsIgnoreCase("")) {

                Type listType = new TypeToken<MenuCatalog>() {
                }.getType();

                gson = new GsonBuilder().registerTypeAdapter(MenuCatalog.class, new JsonTypeAdapter()).create();
                menu = gson.fromJson(json, listType);
            }
        } catch (Exception e) {
            // cant load?
        } catch (OutOfMemoryError oome) {
            Utilities.logError("Out of memory crash. loadMenuFromStorage()");
        }
        return menu;
    }

    /**
     * Stores the cart item under PrefCurrentCartItem. A null argument clears only the field.
     */
    public void setCurrentCartItem(final CartOrderItem i) {
        this.currentCartItem = i;
        saveJsonToFile("PrefCurrentCartItem", i);
    }

    public CartOrderItem getCurrentCartItem() {
        if (currentCartItem == null) {
            String json = readFile("PrefCurrentCartItem");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                currentCartItem = gson.fromJson(json, CartOrderItem.class);
            }
        }
        return currentCartItem;
    }

    /**
     * Loads menu_<locationid>.json only for locations with is_hidden 0. Hidden locations keep
     * whatever menu they already have.
     */
    public void loadMenus() {
        // for each visible location, load the stored menu object
        if (locations == null) {
            return;
        }

        for (int i = 0; i < locations.size(); i++) {
            Location2 location = locations.get(i);
            if (location != null) {
                if (location.is_hidden == 0) {

                    MenuCatalog m = loadMenu("menu_" + location.locationid + ".json");
                    if (m != null) {
                        location.menu = m;
                    }
                }
            }
        }

    }

    public void setComboMenuItem(final MenuItem2 comboMenuItem) {
        this.comboMenuItem = comboMenuItem;
    }

    public MenuItem2 getComboMenuItem() {
        return comboMenuItem;
    }

    /**
     * Missing or blank data gives an empty list. Sort dates are not set here, which getMessages
     * handles on its own lazy load.
     */
    public void loadMessages() {
        ArrayList<InboxMessage> list = new ArrayList<InboxMessage>();
        try {
            String json = readFile("PrefMessagesArray");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<InboxMessage>>() {
                }.getType();
               

                gson = new GsonBuilder().registerTypeAdapter(Contest.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);
                
                if (list != null) {
                    this.messages = list;
                    return;
                }
            }

            this.messages = new ArrayList<InboxMessage>();

        } catch (OutOfMemoryError oome) {
            if (this.messages == null) {
                this.messages = new ArrayList<InboxMessage>();
            }
            Utilities.logError("Out of memory crash. ()");
        } catch (Exception e) {
            if (this.messages == null) {
                this.messages = new ArrayList<InboxMessage>();
            }

        }
    }

    public void setDeviceLocation(final DeviceLocation deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    /**
     * Returns the same value as getDeviceLocation, the last one passed to setDeviceLocation.
     */
    public DeviceLocation getPrivateDeviceLocation() {
        return getDeviceLocation();
    }

    public DeviceLocation getDeviceLocation() {
        return deviceLocation;
    }

    /**
     * The past-orders broadcast goes out whenever the file has content, before the null check. If
     * parsing yields null, orders is then replaced with an empty list after listeners were
     * notified.
     */
    public void loadOrders() {
        ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
        try {
            String json = readFile("hangry_orders.json");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = null;
                Type listType = new TypeToken<ArrayList<OrderInfo>>() {
                }.getType();
             
                gson = new GsonBuilder().registerTypeAdapter(OrderInfo.class, new JsonTypeAdapter()).create();
                list = gson.fromJson(json, listType);
                this.orders = list;
                Intent i = new Intent("notification_mediator_pastorders_updated");
                LocalBroadcast lm = LocalBroadcast.getInstance(MyApplication.getAppContext());
                lm.send(i);
                if (list != null) {
                    return;
                }
            }

            this.orders = new ArrayList<OrderInfo>();

        } catch (OutOfMemoryError oome) {
            if (this.orders == null) {
                this.orders = new ArrayList<OrderInfo>();
            }
            Utilities.logError("Out of memory crash. loadPastOrderFromStorage()");
        } catch (Exception e) {
            if (this.orders == null) {
                this.orders = new ArrayList<OrderInfo>();
            }

        }
    }

    /**
     * Saves to PrefCurrentItem. Setting null clears only the field, so getCurrentItem can return
     * the last saved item.
     */
    public void setCurrentItem(final MenuItem2 i) {
        this.currentItem = i;
        saveJsonToFile("PrefCurrentItem", i);
    }

}
