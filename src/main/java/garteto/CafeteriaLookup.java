/*
 * Keeps the shared AppSession data consistent. It looks up cafeterias, locations, FAQs and punch
 * cards by id with linear scans, merges server updates into the cached locations, cafeterias,
 * menus, carts and user, and announces each change with a local broadcast.
 * updateLocationsAndCafeterias merges and prunes both lists and then calls groupCafeterias, which
 * must run after the locations are final because it rebuilds each cafeteria's location lists from
 * them. linkOrderMenus attaches menu objects to past orders, so it depends on updateMenu having
 * stored each location's menu. A static Handler drives a system-time broadcast every 30 seconds
 * between start and stop.
 */
package garteto;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import singletons.MyApplication;

public class CafeteriaLookup {

    /**
     * Scans the session cafeterias in order and returns the first whose id matches. It returns
     * null when nothing matches, and any exception raised during the scan, such as the one from a
     * null list, is swallowed and also yields null.
     */
    public static Cafeteria findCafeteriaById ( long cafeteriaid ) {
        try {
            for ( Cafeteria cafeteria : AppSession.getInstance().cafeterias ) {
                if ( cafeteria.cafeteriaid == cafeteriaid ) {
                    return cafeteria;
                }
            }
        } catch ( Exception ex ) {

        }
        return null;
    }

    /**
     * Widens the int id to long and delegates to findCafeteriaById; getCafeteria below does
     * exactly the same.
     */
    public static Cafeteria getCafeteriaFromID ( int cafeteriaid ) {
        return findCafeteriaById ( cafeteriaid );
    }

    public static Cafeteria getCafeteria ( int cafeteriaid ) {
        return findCafeteriaById ( cafeteriaid );
    }

    /**
     * Searches sections in order and each section's faqs in order, returning the first FAQ with a
     * matching id. It returns null when the session has no sections or no FAQ matches.
     */
    public static Faq findFaqById ( long faqId ) {
        if ( AppSession.getInstance().getSections() == null ) {
            return null;
        }

        for ( FaqSection fsection : AppSession.getInstance().getSections() ) {
            for ( Faq faq : fsection.faqs ) {
                if ( faq.faqid == faqId ) {
                    return faq;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the first section with a matching id, or null when the sections are absent or none
     * matches.
     */
    public static FaqSection findFaqSectionById ( long faqSectionId ) {
        if ( AppSession.getInstance().getSections() == null ) {
            return null;
        }

        for ( FaqSection fsection : AppSession.getInstance().getSections() ) {
            if ( fsection.sectionid == faqSectionId ) {
                return fsection;
            }
        }
        return null;
    }

    /**
     * Uses the same swallow-and-return-null pattern as findCafeteriaById, so a null location list
     * also gives null.
     */
    public static Location2 findLocationById ( long locationid ) {
        try {
            for ( Location2 loc : AppSession.getInstance().locations ) {
                if ( loc.locationid == locationid ) {
                    return loc;
                }
            }
        } catch ( Exception ex ) {

        }
        return null;
    }

    /**
     * Returns null when no punch card list is stored, and also when no card matches.
     */
    public static PunchCard findPunchById ( long punchid ) {
        List<PunchCard> punchCards = AppSession.getInstance().getPunchCards();
        if ( punchCards == null ) {
            return null;
        }

        for ( int i = 0; i < punchCards.size(); i ++ ) {
            PunchCard punch = punchCards.get(i);
            if ( punchid == punch.punchid ) {
                return punch;
            }
        }
        return null;
    }

    /**
     * Counts only messages whose is_opened is exactly 0, so any other value counts as opened.
     * getMessages must return a non-null list here, since size() is called on it directly.
     */
    public static int countUnopenedMessages() {
        List<InboxMessage> messages = AppSession.getInstance().getMessages();
        int unopened = 0;
        for ( int i = 0; i < messages.size(); i ++ ) {
            InboxMessage m = messages.get(i);
            if ( m.is_opened == 0 ) {
                unopened ++;
            }
        }
        return unopened;
    }

    /**
     * A group id of 0 returns null at once, so groupCafeterias never merges cafeterias in group 0;
     * each of them becomes its own entry.
     */
    public static Cafeteria findGroupById ( int groupid,
                                  ArrayList<Cafeteria> grouped ) {
        if ( groupid == 0 ) {
            return null;
        }

        for ( Cafeteria caf : grouped ) {
            if ( caf.groupid == groupid ) {
                return caf;
            }
        }
        return null;
    }

    /**
     * Sends the broadcast with no extras; setSystemTime uses the same action but attaches the time
     * string.
     */
    public static void broadcastSystemTimeUpdated() {
        Intent broadcastIntent = new Intent( "notification_mediator_system_time_updated" );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

    /**
     * Works in two passes over the session cafeterias. The first pass fills each cafeteria's
     * locations with the session locations that share its cafeteriaid. The second pass makes the
     * first visible cafeteria of each nonzero group the representative, and gives it the locations
     * of every later member of that group. Example: A and B are both in group 5 and C is in group
     * 0. A's grouped_locations then holds the locations of A and B, B's list stays empty, and the
     * result is [A, C].
     */
    public static void groupCafeterias() {
        // link all cafeterias to their locations
        ArrayList<Cafeteria> grouped = new ArrayList<>();
        for ( Cafeteria cafeteria : AppSession.getInstance().cafeterias ) {
            // The list is reset on every call, so repeated calls do not pile up duplicate
            // locations.
            cafeteria.locations = new ArrayList<>();
            for ( Location2 location : AppSession.getInstance().locations ) {
                if ( location.cafeteriaid == cafeteria.cafeteriaid ) {
                    cafeteria.locations.add( location );
                }
            }
        }

        for ( Cafeteria cafeteria : AppSession.getInstance().cafeterias ) {
            // It is reset here even for members merged into a representative, which therefore end
            // with an empty grouped_locations.
            cafeteria.grouped_locations = new ArrayList<>();
            // Only cafeterias already in grouped are candidates. A hidden cafeteria never becomes
            // a representative, so the next visible member of its group becomes one instead.
            Cafeteria duplicate = findGroupById ( cafeteria.groupid, grouped );
            if ( duplicate != null ) {
                for ( Location2 location : AppSession.getInstance().locations ) {
                    if ( location.cafeteriaid == cafeteria.cafeteriaid ) {
                        duplicate.grouped_locations.add( location );
                    }
                }
            } else {
                for ( Location2 location : AppSession.getInstance().locations ) {
                    if ( location.cafeteriaid == cafeteria.cafeteriaid ) {
                        cafeteria.grouped_locations.add( location );
                    }
                }

                // A hidden cafeteria still gets its grouped_locations filled, but it is left out
                // of the result list.
                if ( cafeteria.is_hidden == 0 ) {
                    grouped.add( cafeteria );
                }
            }
        }
        AppSession.getInstance().groupedCafeterias = grouped;
    }

    /**
     * For each stored order, sets location and cafeteria from their ids, possibly to null. Only
     * when the location has a menu does it link every order item against all three section lists.
     * It does nothing when orders is null.
     */
    public static void linkOrderMenus() {
        if ( AppSession.getInstance().orders == null ) {
            return;
        }

        for ( OrderInfo order : AppSession.getInstance().orders ) {
            // find location for this past order
            order.location = findLocationById ( order.locationid );
            // find the cafeteria for the current reorder object
            order.cafeteria = findCafeteriaById ( order.cafeteriaid );

            if ( order.location != null &&
                 order.location.menu != null ) {
                // now loop through items for this reOrder item
                for ( OrderItem reorderItem : order.items ) {
                    // All three lists are searched in turn, so a match in a later list overwrites
                    // a menu_item set from an earlier list.
                    linkMenuItems ( reorderItem, order.location.menu.sections_1 );
                    linkMenuItems ( reorderItem, order.location.menu.sections_2 );
                    linkMenuItems ( reorderItem, order.location.menu.sections_3 );
                }
            }
        }
    }

    /**
     *  Update the users information and broadcast the change
     * @param user - updated user object
     */

    public static void updateUser ( User user ) {
        // Ignores a null user. Otherwise the update is merged into the cached user, or into a
        // fresh User when nothing is cached, and the merged object is stored back.
        Utilities.logDebug( "updating user object" );
        if ( user == null ) {
            return;
        }

        User cached = AppSession.getInstance().getUser();
        if ( cached == null ) {
            cached = new User();
        }
        cached.updateWithNewObject( user );
        AppSession.getInstance().setUser( cached );

        Utilities.logDebug( "finished saving" );

        // Analytics data is pushed only on the first non-null update. The flag is set even when
        // updateAnalyticsUser returned early for lack of a campus, so later calls do not push it.
        if ( !analyticsInitialized ) {
            updateAnalyticsUser();
        }
        analyticsInitialized = true;

        Intent broadcastIntent = new Intent( "notification_mediator_user_updated" );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

    /**
     * Does nothing before start has created the handler. The flag is cleared before the queued
     * tick is removed, so a tick already running sees false and does not post again.
     */
    public static void stop() {
        if ( handler == null ) {
            return;
        }
        refreshRunning = false;
        handler.removeCallbacks( timeUpdateTask );
    }

    /**
     * Stores each catalog on the location named by its own locationid, without broadcasting.
     * Locations are saved once at the end rather than once per catalog, and catalogs for unknown
     * locations are skipped by updateMenu.
     */
    public static void updateMenus ( List<MenuCatalog> catalogs ) {
        for ( int i = 0; i < catalogs.size(); i ++ ) {
            updateMenu ( catalogs.get(i), catalogs.get(i).locationid, false );
        }
        AppSession.getInstance().saveLocations();
    }

    /**
     * A null bundle leaves the stored settings untouched.
     */
    public static void saveSettings ( Bundle2 settings ) {
        if ( settings == null ) {
            return;
        }
        AppSession.getInstance().setBundle( settings );
    }

    /**
     * Replaces the location's cart with the parsed cart while keeping state from the cached cart.
     * The item list is always kept, the special comment and checkout choices are kept when
     * non-null, and the old code description is kept only when the new one is empty. Example:
     * cached "X" and new "" keeps "X", but any non-empty new description wins. Both descriptions
     * must be non-null, and an unknown location id does nothing.
     */
    public static void mergeCart ( Cart parsedCart, int locationid ) {
        Location2 location = findLocationById ( locationid );
        if ( location == null ) {
            return;
        }

        Cart cachedCart = location.cart;
        String oldDescription = cachedCart.code_description,
               newDescription = parsedCart.code_description;
        String description = oldDescription.length() > 0 && newDescription.length() == 0 ?
                                                 oldDescription :
                                                 newDescription ;
        // From here on, location.cart and parsedCart are the same object, so the assignments below
        // change the stored cart.
        location.cart = parsedCart;

        parsedCart.items = cachedCart.items;
        parsedCart.code_description = description;

        if ( cachedCart.special_comment != null ) {
            parsedCart.special_comment = cachedCart.special_comment;
        }

        if ( cachedCart.checkout_select_choices != null ) {
            parsedCart.checkout_select_choices = cachedCart.checkout_select_choices;
        }
        Utilities.logDebug( "" + location.cart.items.size() );
    }

    /**
     * Merges the server lists into the session. Entries already cached with a matching id are
     * updated in place, new ones are appended, and cached entries whose id is missing from the
     * update are dropped. Example: cached location ids 1 and 2 with an update of 2 and 3 leave 2
     * (updated) and 3 (added). Neither argument may be null.
     */
    public static void updateLocationsAndCafeterias ( List<Location2> locations, List<Cafeteria> cafeterias ) {
        Utilities.logDebug( "updating caf loc object" );

        // create arraylist objects if missing
        if ( AppSession.getInstance().locations == null ) {
            AppSession.getInstance().locations = new ArrayList<Location2>();
        }
        if ( AppSession.getInstance().cafeterias == null ) {
            AppSession.getInstance().cafeterias = new ArrayList<Cafeteria>();
        }

        // insert locations into place and update objects
        int i = 0;
        int size = locations.size();
        for ( i = 0; i < size; i ++ ) {
            // The lookup searches the same session list this loop appends to, so an id repeated
            // within the update updates the entry added earlier instead of adding a second one.
            Location2 caching = findLocationById ( locations.get(i).locationid );
            if ( caching != null ) {
                caching.updateWithNewObject ( locations.get(i) );
            } else {
                AppSession.getInstance().locations.add( locations.get(i) );
            }
        }

        // drop locations that are not in the update
        ArrayList<Location2> actualLocations = new ArrayList<>();
        // Membership is checked with a nested scan, and kept entries keep their cached order.
        for ( int x = 0; x < AppSession.getInstance().locations.size(); x ++ ) {
            Location2 location = AppSession.getInstance().locations.get(x);
            boolean missing = true;
            for ( int a = 0; a < locations.size(); a ++ ) {
                Location2 location2 = locations.get(a);
                if ( location.locationid == location2.locationid ) {
                    missing = false;
                    break;
                }
            }
            if ( missing == false ) {
                actualLocations.add( location );
            }
        }
        AppSession.getInstance().locations = actualLocations;

        // Save locations to the cache
        AppSession.getInstance().saveLocations();

        // insert cafeterias
        size = cafeterias.size();
        for ( i = 0; i < size; i ++ ) {
            // Uses the same update-or-append rule as for locations, including for ids repeated
            // within the update.
            Cafeteria caching = findCafeteriaById ( cafeterias.get(i).cafeteriaid );
            if ( caching != null ) {
                caching.updateWithNewObject ( cafeterias.get(i) );
            } else {
                AppSession.getInstance().cafeterias.add (cafeterias.get(i));
            }
        }

        // drop cafeterias that are not in the update
        ArrayList<Cafeteria> cafeterias2 = new ArrayList<Cafeteria>();
        for ( i = 0; i < AppSession.getInstance().cafeterias.size(); i ++ ) {
            Cafeteria cafeteria = AppSession.getInstance().cafeterias.get(i);
            boolean missing = true;
            for ( int a = 0; a < cafeterias.size(); a ++ ) {
                Cafeteria cafeteria2 = cafeterias.get(a);
                if ( cafeteria.cafeteriaid == cafeteria2.cafeteriaid ) {
                    missing = false;
                    break;
                }
            }
            if ( missing == false ) {
                cafeterias2.add ( cafeteria );
            }
        }
        AppSession.getInstance().cafeterias = cafeterias2;

        // Runs only after both lists are pruned, so locations and grouped_locations come only from
        // entries still present.
        groupCafeterias();

        // Save cafeterias to the cache
        AppSession.getInstance().saveCafeterias();

        Intent broadcastIntent = new Intent( "notification_mediator_locationscafeteria_updated" );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

    /**
     * Removes deleted entries from the catalog, stores it as the location's menu and caches it. A
     * null catalog or an unknown location leaves everything unchanged.
     */
    public static void updateMenu ( MenuCatalog catalog,
                                      int locationid, boolean notify ) {
        Location2 location = findLocationById ( locationid );
        if ( location == null || catalog == null ) {
            return;
        }

        catalog.filterDeleted();

        location.menu = catalog;

        // Save menu to the cache
        AppSession.getInstance().saveMenu( catalog, locationid );

        // The intent carries the location id, but it is sent only when notify is true; updateMenus
        // passes false.
        Intent broadcastIntent = new Intent( "notification_mediator_menu_updated" );
        broadcastIntent.putExtra( "locationid", location.locationid );
        if ( notify ) {
            LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
        }
    }

    /**
     * The campus is stored only when non-null, but the update is broadcast in either case.
     */
    public static void updateCampus ( Campus campus ) {
        if ( campus != null ) {
            AppSession.getInstance().setCampus( campus );
        }

        Intent broadcastIntent = new Intent( "notification_mediator_campus_updated" );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

    /**
     * Because break leaves only the inner loop, every section is searched, live items before
     * deleted ones, and the last match wins. A deleted item with the same id therefore overrides a
     * live one in the same section. When nothing matches, menu_item is left as it was.
     */
    public static void linkMenuItems ( OrderItem reorderItem, List<SectionModel> sections ) {
        for ( SectionModel section : sections ) {
            for ( MenuItem2 menuItem : section.items ) {
                if ( reorderItem.menu_itemid == menuItem.itemid ) {
                    reorderItem.menu_item = menuItem;
                    linkOrderItemOptions( reorderItem, menuItem );
                    break;
                }
            }
            for ( MenuItem2 menuItem : section.items_deleted ) {
                if ( reorderItem.menu_itemid == menuItem.itemid ) {
                    reorderItem.menu_item = menuItem;
                    linkOrderItemOptions( reorderItem, menuItem );
                    break;
                }
            }
        }
    }

    /**
     * For each chosen value, links the menu value with the same id, searching live values and then
     * deleted ones; a deleted match overrides a live one.
     */
    public static void linkMenuItemOptions ( MenuItem3 orderItemOption, MenuItemOption menuItemOption ) {
        for ( OrderItemOptionValue orderItemOptionValue : orderItemOption.values ) {
            for ( MenuItemVariant menuOptionValue : menuItemOption.values ) {
                if ( orderItemOptionValue.menu_valueid == menuOptionValue.valueid ) {
                    orderItemOptionValue.menu_item_option_value = menuOptionValue;
                    break;
                }
            }
            for ( MenuItemVariant menuOptionValue : menuItemOption.values_deleted ) {
                if ( orderItemOptionValue.menu_valueid == menuOptionValue.valueid ) {
                    orderItemOptionValue.menu_item_option_value = menuOptionValue;
                    break;
                }
            }
        }
    }

    /**
     * For each chosen option, links the menu option with the same id and then links its values.
     * Deleted options are searched second, so they override live ones.
     */
    public static void linkOrderItemOptions ( OrderItem orderItem, MenuItem2 menuItem ) {
        for ( MenuItem3 orderItemOption : orderItem.options  ) {
            for ( MenuItemOption menuItemOption : menuItem.options ) {
                if ( orderItemOption.menu_optionid == menuItemOption.optionid ) {
                    orderItemOption.menu_item_option = menuItemOption;
                    linkMenuItemOptions( orderItemOption, menuItemOption );
                    break;
                }
            }
            for ( MenuItemOption menuItemOptionDeleted : menuItem.options_deleted ) {
                if ( orderItemOption.menu_optionid == menuItemOptionDeleted.optionid ) {
                    orderItemOption.menu_item_option = menuItemOptionDeleted;
                    linkMenuItemOptions( orderItemOption, menuItemOptionDeleted );
                    break;
                }
            }
        }
    }

    /**
     * Returns without changes unless both a user and a campus are stored. The user id is sent
     * twice: once as the reporter's user id string and once as an int key.
     */
    public static void updateAnalyticsUser() {
        User user = AppSession.getInstance().getUser();
        Campus campus = AppSession.getInstance().getCampus();
        if ( user == null || campus == null ) {
            return;
        }

        // update some custom data in the error reporter
        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.setUserId( "" + user.userid );
        reporter.setInt( "admin_account", user.admin_account );
        reporter.setInt( "messages_opened", user.messages_opened );
        reporter.setInt( "campusid", user.campusid );
        reporter.setInt( "userid", user.userid );
        reporter.setString( "campus_name", campus.name );
        reporter.setString( "os_version", user.os_version );
        reporter.setString( "app_version", user.app_version );
        reporter.setString( "device_timezone", user.device_timezone );
        reporter.setString( "device_name", user.device_name );
        reporter.setString( "device_model", user.device_model );
        reporter.setString( "carrier_name", user.carrier_name );
        reporter.setString( "os_language", user.os_language );
    }

    /**
     * Created by start with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that first calls start.
     */
    public static Handler handler = null;
    /**
     * Read by timeUpdateTask after each tick to decide whether to schedule the next one.
     */
    public static boolean refreshRunning = false;

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Set by the first non-null updateUser call so that the analytics push happens only once.
     */
    public static boolean analyticsInitialized = false;

    /**
     * Stores the server time string and broadcasts it as the utc_datetime extra.
     */
    public static void setSystemTime ( String utcDateTime ) {
        AppSession.getInstance().serverUtcTime = utcDateTime;

        Intent broadcastIntent = new Intent( "notification_mediator_system_time_updated" );
        broadcastIntent.putExtra( "utc_datetime", utcDateTime );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

    /**
     * Broadcasts refresh messages every 30 seconds
     */

    public static void start() {
        // The handler is kept across stop and start cycles.
        if ( handler == null ) {
            handler = new Handler();
        }
        // Removes any queued tick first, so repeated start calls do not create two parallel
        // chains.
        handler.removeCallbacks( timeUpdateTask );
        refreshRunning = true;
        // The first tick runs synchronously on the caller's thread and then schedules the
        // following ones.
        timeUpdateTask.run();
    }

    /**
     * Returns true if refresh active
     * */

    public static boolean isRunning() {
        return refreshRunning;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Re-posts itself in finally, so an exception from the broadcast still propagates but the
     * 30000 ms chain continues while the running flag is set.
     */
    public static Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            try {
                broadcastSystemTimeUpdated();
            } finally {
                if ( isRunning() == true ) {
                    getHandler().postDelayed( this, 30000L );
                }
            }
        }
    };

    /**
     * The orders are stored before the broadcast, so receivers read the new list.
     */
    public static void broadcastPastOrdersUpdated( List<OrderInfo> orders ) {
        AppSession.getInstance().setOrders( orders );

        Intent broadcastIntent = new Intent( "notification_mediator_pastorders_updated" );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

    /**
     * Pending orders are stored as the session's recent orders before the broadcast.
     */
    public static void broadcastPendingOrdersUpdated( List<OrderInfo> orders ) {
        AppSession.getInstance().setRecentOrders ( orders );

        Intent broadcastIntent = new Intent( "notification_mediator_pendingorders_updated" );
        LocalBroadcastManager.getInstance( MyApplication.getAppContext() ).sendBroadcast( broadcastIntent );
    }

}
