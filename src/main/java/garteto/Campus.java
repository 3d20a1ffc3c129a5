/*
 * Holds one campus's settings and exposes static checks that decide which loyalty features apply
 * to the campus and user currently held by AppMediator. Each static check returns false when no
 * campus is held, or when a user is held whose opt_in_loyalty is 0. A missing user does not block
 * any check. Instance getters turn null names into empty strings, join relative picture paths onto
 * base_image_url, and build filtered, sorted copies of the links list. updateWithNewObject
 * refreshes an existing instance in place from a newer one, so every holder of a reference to this
 * object sees the new values.
 */
package garteto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Campus implements Comparable<Campus> {
    public int campusid = 0;
    public String campuskey = "";
    public int is_hidden = 0;
    public String name = "";
    public String search_keywords = "";
    public String city = "";
    public String province = "";
    public String country = "";
    public String icon_picture_url = "";
    public String cover_picture_url = "";
    public String base_url = "";
    public String base_image_url = "";
    public int bonus_points = 0;
    public int minimum_order_amount = 0;
    public int maximum_order_amount = 0;
    /**
     * Read as a level rather than a flag: any value above 0 passes the general loyalty checks, but
     * direct rewards and punch cards need exactly 2. A value of 1 can therefore enable points,
     * challenges and contests, but never rewards or punch cards.
     */
    public int loyalty_enabled = 0;
    /**
     * Each loyalty_*_enabled sub-flag counts as on only when it is exactly 1; any other value,
     * including 2, reads as off.
     */
    public int loyalty_points_enabled = 0;
    public int loyalty_challenges_enabled = 0;
    public int loyalty_contests_enabled = 0;
    public int loyalty_rewards_enabled = 0;
    public int loyalty_punchcards_enabled = 0;
    public String timezone = "";
    public int timezone_offset_minutes = 0;
    public int creditcard_payments_allowed = 0;
    public int mealplan_payments_allowed = 0;
    public String creditcard_processor = "";
    public int mealplan_sso_type = 0;
    public String mealplan_name = "";
    public String mealplan_provider = "";
    public String mealplan_signup_url = "";
    public String mealplan_success_url = "";
    public String mealplan_ldap_dropdown_names = "";
    public String mealplan_ldap_placeholder = "";
    public String brand_logo_picture_url = "";
    public String brand_android_bundle_name = "";
    /**
     * Colours are stored as six hex digits with no leading '#'. These defaults stay in place until
     * updateWithNewObject overwrites them.
     */
    public String brand_hexcolor_primary = "212121";
    public String brand_hexcolor_navbar_text = "FFFFFF";
    public String brand_hexcolor_navbar_background = "212121";
    public String brand_hexcolor_welcome_background = "212121";
    public String brand_hexcolor_tabbar_icon = "FFFFFF";
    public String brand_hexcolor_tabbar_icon_unselected = "DDDDDD";
    public String brand_hexcolor_tabbar_background = "212121";
    public String support_email = "";
    public String refund_owed_contact_text = "";
    public String login_sso_btn_title = "";
    public String login_email_btn_title = "";
    public String login_returning_btn_title = "";
    public String terms_url = "";
    public String privacy_url = "";
    public String rewards_url = "";
    public int referral_points = 0;
    public int referral_credit = 0;
    public int referral_number_of_orders = 0;
    public int referrer_points = 0;
    public int referrer_credit = 0;
    public int referrer_number_of_orders = 0;
    /**
     * These lists are replaced by reference in updateWithNewObject, so they can become null;
     * getHomeCustomLinks and getMoreCustomLinks check for that.
     */
    public List<FeatureFlags> features;
    public List<Tender> tenders;
    public List<CustomLink> links;
    public double longitude;
    public double latitude;


    /**
     * The lists start empty and the coordinates start at 0.0, so a fresh instance can be iterated
     * without null checks. The remaining fields rely on their initialisers.
     */
    public Campus() {this.features = new ArrayList<>();
        this.tenders = new ArrayList<>();
        this.links = new ArrayList<>();
        this.longitude = 0.0D;
        this.latitude = 0.0D;}

    /**
     * Returns true when a campus is held, the held user (if any) has not opted out, and
     * loyalty_enabled is positive. No sub-flag is consulted, so loyalty_enabled 2 with every
     * sub-flag at 0 still returns true.
     */
    public static boolean hasLoyaltyV1orV2() {
        Campus campus = AppMediator.getInstance().getCampus();
        if(campus == null) {
            return false;
        } else {
            User user = AppMediator.getInstance().getUser();
            // A null user is let through; only a user whose opt_in_loyalty is exactly 0 is
            // blocked.
            if(user != null && user.opt_in_loyalty == 0) {
                return false;
            } else {
                return campus.loyalty_enabled > 0;
            }
        }
    }

    public static boolean isChallengesEnabled() {
        Campus campus = AppMediator.getInstance().getCampus();
        if(campus == null) {
            return false;
        } else {
            User user = AppMediator.getInstance().getUser();
            // Blocked for an opted-out user; otherwise this needs loyalty_enabled above 0 and
            // loyalty_challenges_enabled exactly 1.
            return user == null || user.opt_in_loyalty != 0?(campus.loyalty_enabled > 0?campus.loyalty_challenges_enabled == 1:false):false;
        }
    }

    public static boolean isContestsEnabled() {
        Campus campus = AppMediator.getInstance().getCampus();
        if(campus == null) {
            return false;
        } else {
            User user = AppMediator.getInstance().getUser();
            // Contests also require isPointsEnabled, which repeats the campus and user lookups.
            // For example, a contests flag of 1 with loyalty_points_enabled 0 returns false.
            return user == null || user.opt_in_loyalty != 0?(campus.loyalty_enabled > 0?(campus.loyalty_contests_enabled == 1?isPointsEnabled():false):false):false;
        }
    }

    public static boolean isDirectRewardsEnabled() {
        Campus campus = AppMediator.getInstance().getCampus();
        if(campus == null) {
            return false;
        } else {
            User user = AppMediator.getInstance().getUser();
            // Needs loyalty_enabled exactly 2, not just positive, plus a rewards flag of 1 and
            // points enabled. With loyalty_enabled 1 this always yields false.
            return user == null || user.opt_in_loyalty != 0?(campus.loyalty_enabled == 2?(campus.loyalty_rewards_enabled == 1?isPointsEnabled():false):false):false;
        }
    }

    /**
     * Being a plain negation, this also returns true when no campus is held or when the user has
     * opted out, not only when the points flag is off.
     */
    public static boolean isPointsDisabled() {
        return !isPointsEnabled();
    }

    public static boolean isPointsEnabled() {
        Campus campus = AppMediator.getInstance().getCampus();
        if(campus == null) {
            return false;
        } else {
            User user = AppMediator.getInstance().getUser();
            // Other checks build on this one: contests and direct rewards both call it, so turning
            // points off also turns those two off.
            return user == null || user.opt_in_loyalty != 0?(campus.loyalty_enabled > 0?campus.loyalty_points_enabled == 1:false):false;
        }
    }

    public static boolean isPunchCardsEnabled() {
        Campus campus = AppMediator.getInstance().getCampus();
        if(campus == null) {
            return false;
        } else {
            User user = AppMediator.getInstance().getUser();
            // Like direct rewards, this needs loyalty_enabled 2. Unlike direct rewards, it does
            // not depend on points being enabled.
            return user == null || user.opt_in_loyalty != 0?(campus.loyalty_enabled == 2?campus.loyalty_punchcards_enabled == 1:false):false;
        }
    }

    /**
     * Orders by getName, so a null name sorts as "" ahead of every non-empty name.
     * String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
     */
    public int compareTo(Campus other) {
        return this.getName().compareTo(other.getName());
    }

    public String getCity() {
        return this.city == null?"":this.city;
    }

    /**
     * Joins base_image_url and the relative path only when the path is non-null and non-empty. For
     * example, base_image_url "img/" and cover_picture_url "c.png" give "img/c.png", while an
     * empty path gives "" rather than the bare base.
     */
    public String getCoverImageUrl() {
        return this.cover_picture_url != null && !this.cover_picture_url.equalsIgnoreCase("")?this.base_image_url + this.cover_picture_url:"";
    }

    /**
     * Builds a new list on each call from the links whose home_visible is exactly 1, sorted by
     * CustomLink.compareHomeLinks. The links list itself keeps its order, and a null or empty
     * links list yields an empty list.
     */
    public List<CustomLink> getHomeCustomLinks() {
        ArrayList returnedLinks = new ArrayList();
        if(this.links != null && this.links.size() != 0) {
            Iterator iterator = this.links.iterator();

            while(iterator.hasNext()) {
                CustomLink link = (CustomLink)iterator.next();
                if(link.home_visible == 1) {
                    returnedLinks.add(link);
                }
            }

            if(returnedLinks.size() > 0) {
                // Collections.sort is stable, so links that compareHomeLinks ranks as equal keep
                // their relative order from links.
                Collections.sort(returnedLinks, new Comparator<CustomLink>() {
                    public int compare(CustomLink a, CustomLink b) {
                        return a.compareHomeLinks(b);
                    }
                });
            }
        }

        return returnedLinks;
    }

    /**
     * Follows the same rule as getCoverImageUrl, applied to icon_picture_url.
     */
    public String getIconImageUrl() {
        return this.icon_picture_url != null && !this.icon_picture_url.equalsIgnoreCase("")?this.base_image_url + this.icon_picture_url:"";
    }

    /**
     * Follows the same rule as getCoverImageUrl, applied to brand_logo_picture_url.
     */
    public String getLogoImageUrl() {
        return this.brand_logo_picture_url != null && !this.brand_logo_picture_url.equalsIgnoreCase("")?this.base_image_url + this.brand_logo_picture_url:"";
    }

    /**
     * Mirrors getHomeCustomLinks, filtering on more_visible == 1 and ordering by compareMoreLinks.
     * A link with both flags set appears in both lists as the same object.
     */
    public List<CustomLink> getMoreCustomLinks() {
        ArrayList returnedLinks = new ArrayList();
        if(this.links != null && this.links.size() != 0) {
            Iterator iterator = this.links.iterator();

            while(iterator.hasNext()) {
                CustomLink link = (CustomLink)iterator.next();
                if(link.more_visible == 1) {
                    returnedLinks.add(link);
                }
            }

            if(returnedLinks.size() > 0) {
                Collections.sort(returnedLinks, new Comparator<CustomLink>() {
                    public int compare(CustomLink a, CustomLink b) {
                        return a.compareMoreLinks(b);
                    }
                });
            }
        }

        return returnedLinks;
    }

    public String getName() {
        return this.name == null?"":this.name;
    }

    /**
     * Copies each field of newObject onto this instance; newObject must be non-null. Strings and
     * the three lists are shared rather than copied, so a later change to newObject.links, for
     * example, is also seen through this object.
     */
    public void updateWithNewObject(Campus newObject) {
        this.campusid = newObject.campusid;
        this.campuskey = newObject.campuskey;
        this.is_hidden = newObject.is_hidden;
        this.creditcard_payments_allowed = newObject.creditcard_payments_allowed;
        this.mealplan_payments_allowed = newObject.mealplan_payments_allowed;
        this.name = newObject.name;
        this.search_keywords = newObject.search_keywords;
        this.city = newObject.city;
        this.province = newObject.province;
        this.country = newObject.country;
        this.longitude = newObject.longitude;
        this.latitude = newObject.latitude;
        this.icon_picture_url = newObject.icon_picture_url;
        this.cover_picture_url = newObject.cover_picture_url;
        this.base_url = newObject.base_url;
        this.base_image_url = newObject.base_image_url;
        this.bonus_points = newObject.bonus_points;
        this.minimum_order_amount = newObject.minimum_order_amount;
        this.maximum_order_amount = newObject.maximum_order_amount;
        this.loyalty_enabled = newObject.loyalty_enabled;
        this.loyalty_points_enabled = newObject.loyalty_points_enabled;
        this.loyalty_challenges_enabled = newObject.loyalty_challenges_enabled;
        this.loyalty_contests_enabled = newObject.loyalty_contests_enabled;
        this.loyalty_rewards_enabled = newObject.loyalty_rewards_enabled;
        this.loyalty_punchcards_enabled = newObject.loyalty_punchcards_enabled;
        this.timezone = newObject.timezone;
        this.timezone_offset_minutes = newObject.timezone_offset_minutes;
        this.creditcard_processor = newObject.creditcard_processor;
        this.mealplan_name = newObject.mealplan_name;
        this.mealplan_provider = newObject.mealplan_provider;
        this.mealplan_signup_url = newObject.mealplan_signup_url;
        this.mealplan_success_url = newObject.mealplan_success_url;
        this.mealplan_sso_type = newObject.mealplan_sso_type;
        this.mealplan_ldap_dropdown_names = newObject.mealplan_ldap_dropdown_names;
        this.mealplan_ldap_placeholder = newObject.mealplan_ldap_placeholder;
        this.brand_logo_picture_url = newObject.brand_logo_picture_url;
        this.brand_android_bundle_name = newObject.brand_android_bundle_name;
        this.brand_hexcolor_primary = newObject.brand_hexcolor_primary;
        this.brand_hexcolor_tabbar_icon = newObject.brand_hexcolor_tabbar_icon;
        this.brand_hexcolor_tabbar_icon_unselected = newObject.brand_hexcolor_tabbar_icon_unselected;
        this.brand_hexcolor_tabbar_background = newObject.brand_hexcolor_tabbar_background;
        this.brand_hexcolor_navbar_text = newObject.brand_hexcolor_navbar_text;
        this.brand_hexcolor_navbar_background = newObject.brand_hexcolor_navbar_background;
        this.brand_hexcolor_welcome_background = newObject.brand_hexcolor_welcome_background;
        this.support_email = newObject.support_email;
        this.refund_owed_contact_text = newObject.refund_owed_contact_text;
        this.login_sso_btn_title = newObject.login_sso_btn_title;
        this.login_email_btn_title = newObject.login_email_btn_title;
        this.login_returning_btn_title = newObject.login_returning_btn_title;
        this.terms_url = newObject.terms_url;
        this.privacy_url = newObject.privacy_url;
        this.rewards_url = newObject.rewards_url;
        // The lists are assigned, not cloned, so both objects share them afterwards. A null list
        // here replaces the empty one the constructor made.
        this.features = newObject.features;
        this.tenders = newObject.tenders;
        this.links = newObject.links;
        this.referral_points = newObject.referral_points;
        this.referral_credit = newObject.referral_credit;
        this.referral_number_of_orders = newObject.referral_number_of_orders;
        this.referrer_points = newObject.referrer_points;
        this.referrer_credit = newObject.referrer_credit;
        this.referrer_number_of_orders = newObject.referrer_number_of_orders;
    }
}
