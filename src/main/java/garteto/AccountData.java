/*
 * Carries one bundle of account-related values in public mutable fields: the user, orders, menus,
 * cart, locations, campuses and assorted messages and strings. It has no behaviour of its own, so
 * callers read and write the fields directly.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class AccountData {
    public User user;
    public String cardid;
    /**
     * None of the list fields is initialised here, so each stays null until assigned and must be
     * null-checked before iterating, unlike MenuItem2, whose lists start empty.
     */
    public List<OrderInfo> orders;
    public List<Coupon> dietary_restrictions;
    /**
     * Declared as ArrayList rather than List, so only ArrayList instances can be assigned here;
     * the same holds for locations.
     */
    public ArrayList<Cafeteria> cafeterias;
    public List<Challenge> challenges;
    public List<FaqSection> faq_sections;
    public List<InboxCategory> inbox_categories;
    public List<InboxMessage> messages;
    public List<Contest> contests;
    public List<Reward> rewards;
    public List<Reward> rewards_purchased;
    public List<PointsTransaction> points_transactions;
    public List<OrderInfo> pending_orders;
    public String extra1;
    public String extra2;
    public String email;
    public List<PunchCard> punch_cards;
    public String promo_message;
    public Location2 location;
    public List<Campus> campuses;
    public List<StudyProgram> programs_study;
    public List<Affiliation> affiliations;
    public List<Campus> campuses_secondary;
    public String error_message;
    public List<MenuTimeSlot> menu_time_slots;
    public List<MenuDateSlot> menu_date_slots;
    public List<PushMessage> push_messages;
    /**
     * Explicitly zero, the same as the int default; asap_min and asap_max below also start at 0.
     */
    public int locationid = 0;
    public int returning = 0;
    public String retrieval_type;
    public String last_name;
    public String first_name;
    public ArrayList<Location2> locations;
    public String target_date;
    public String target_time;
    public String target_time_changed;
    public int asap_min;
    public int asap_max;
    public String current_datetime;
    public Bundle2 bundle;
    public String stripe_public_key;
    public String payment_url;
    public MenuCatalog menu;
    public List<MenuCatalog> menus;
    public Campus campus;
    public Cart cart;
    public String toast_message;
}
