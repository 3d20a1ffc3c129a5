/*
 * Binds a list of cart option values to rows of an Android list for one menu option group. getView
 * reuses or inflates a row and then fills it in order: title, combo subtitle, bonus points,
 * calories, stock level, dietary badges, price, availability colours, check or radio icon, divider
 * line and an accessibility description. Rows are recycled, so each part resets the visibility and
 * colours it controls instead of relying on the layout defaults. The group's minimum selects radio
 * or checkbox icons, and the current location from AppSession decides the combo icon and whether
 * stock is shown.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends BaseAdapter
{
    public final Context context;
    /**
     * Backing list; getView casts each entry to CartItemOptionValue.
     */
    public ArrayList<Object> items;
    public final LayoutInflater inflater;
    public MenuItemOption group;
    /**
     * Badge views built by the most recent getView call. It is shared across all rows and cleared
     * on every call, so it only describes the row bound last.
     */
    public final ArrayList<ImageView> badgeViews;
    
    /**
     * Fetches the LayoutInflater by its system service name. The items list is kept by reference,
     * not copied.
     */
    public OptionListAdapter(final Context context, final ArrayList<Object> items, final MenuItemOption group) {
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.context = context;
        this.group = group;
        this.badgeViews = new ArrayList<ImageView>();
    }
    
    /**
     * Shows the icon (0 is VISIBLE) only when the option's combo_itemid resolves in the current
     * location's menu to an item with a positive itemid. Otherwise it hides the icon (8 is GONE).
     * When a location and menu exist, menu_item_option_value is dereferenced, so it must be
     * non-null here.
     */
    public final void updateComboIconVisibility(final CartItemOptionValue cartItemOptionValue, final ImageView imageView) {
        final Location2 currentLocation = AppSession.getInstance().getCurrentLocation();
        MenuCatalog menu;
        MenuItem2 menuItem2;
        if (currentLocation != null && (menu = currentLocation.menu) != null && cartItemOptionValue != null) {
            menuItem2 = menu.getItemFromID(cartItemOptionValue.menu_item_option_value.combo_itemid);
        }
        else {
            menuItem2 = null;
        }
        imageView.setVisibility(menuItem2 != null && menuItem2.itemid > 0L ? 0 : 8);
    }
    
    /**
     * Replaces the list without notifying observers; the list refreshes only after
     * notifyDataSetChanged is called.
     */
    public void setItems(final ArrayList<Object> items) {
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(final int n) {
        // Positions past the end give null rather than throwing, while negative positions still
        // throw from ArrayList.get.
        if (n >= this.items.size()) {
            return null;
        }
        return this.items.get(n);
    }
    
    @Override
    public long getItemId(final int n) {
        // The position doubles as the ID, so IDs do not stay with an item when the list changes.
        return n;
    }
    
    @Override
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        View inflate;
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.fragment_order_details_item, viewGroup, false);
        }
        else {
            inflate = view;
        }
        ViewUtils.applyStyle(inflate);
        final CartItemOptionValue cartItemOptionValue = (CartItemOptionValue)this.getItem(n);
        final MenuItemVariant menu_item_option_value = cartItemOptionValue.menu_item_option_value;
        // A row without an option value is returned after styling only, with no field bound, so a
        // recycled view keeps its earlier content.
        if (menu_item_option_value == null) {
            return inflate;
        }
        final TextView priceTextView = (TextView)inflate.findViewById(R.id.priceTextView);
        final TextView titleTextView = (TextView)inflate.findViewById(R.id.titleTextView);
        final TextView subtitleTextView = (TextView)inflate.findViewById(R.id.subtitleTextView);
        final ImageView checkImageView = (ImageView)inflate.findViewById(R.id.checkImageView);
        final TextView bonusPointsTextView = (TextView)inflate.findViewById(R.id.bonusPointsTextView);
        final ImageView bonusStarImageView = (ImageView)inflate.findViewById(R.id.bonusStarImageView);
        final TextView stockLevelTextView = (TextView)inflate.findViewById(R.id.stockLevelTextView);
        final TextView caloriesTextView = (TextView)inflate.findViewById(R.id.caloriesTextView);
        final RelativeLayout secondRowLayout = (RelativeLayout)inflate.findViewById(R.id.secondRowRelativeLayout);
        final LinearLayout badgeLayout = (LinearLayout)inflate.findViewById(R.id.badgeLinearLayout);
        final ImageView disclosureImageView = (ImageView)inflate.findViewById(R.id.disclosureImageView);
        final int nutrition_calories = menu_item_option_value.nutrition_calories;
        final int point_bonus = menu_item_option_value.point_bonus;
        titleTextView.setText(menu_item_option_value.name);
        this.updateComboIconVisibility(cartItemOptionValue, disclosureImageView);
        MenuItem2 combo_menu_item;
        // The subtitle appears only for a selected combo whose combo item has at least one option
        // and a cart order item. It shows that order item's values string.
        if (cartItemOptionValue.isSelected && cartItemOptionValue.combo_itemid > 0L
                && (combo_menu_item = cartItemOptionValue.combo_menu_item) != null
                && combo_menu_item.options.size() > 0 && cartItemOptionValue.combo_cart_order_item != null) {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(cartItemOptionValue.combo_cart_order_item.getValuesString());
        }
        else {
            subtitleTextView.setVisibility(View.GONE);
        }
        String bonusDescription;
        // A bonus is shown only when it is positive, points are enabled, and the option is not
        // deleted, not hidden, online and has mobile_stock_available of exactly 1. For example,
        // point_bonus 25 shows "+25".
        if (point_bonus > 0 && Campus.isPointsEnabled() && menu_item_option_value.is_deleted == 0 && !menu_item_option_value.getIsHidden() && menu_item_option_value.getManualOnline() && menu_item_option_value.mobile_stock_available == 1) {
            bonusPointsTextView.setVisibility(View.VISIBLE);
            bonusStarImageView.setVisibility(View.VISIBLE);
            bonusPointsTextView.setText("+" + point_bonus);
            bonusDescription = "This option will award you a bonus " + point_bonus + " points.";
        }
        else {
            bonusPointsTextView.setVisibility(View.GONE);
            bonusStarImageView.setVisibility(View.GONE);
            bonusDescription = "";
        }
        // Zero calories hides the label; 120 shows "+120 Cals".
        if (nutrition_calories == 0) {
            caloriesTextView.setVisibility(View.GONE);
        }
        else {
            caloriesTextView.setVisibility(View.VISIBLE);
            caloriesTextView.setText("+" + nutrition_calories + " Cals");
        }
        // The stock label is hidden and set to the primary colour first, because a recycled row
        // may still carry the previous row's stock state.
        stockLevelTextView.setVisibility(View.GONE);
        stockLevelTextView.setTextColor(ViewUtils.getPrimaryTextColor());
        final Location2 currentLocation = AppSession.getInstance().getCurrentLocation();
        int showStockLevel;
        // Since && binds tighter than ||, stock is hidden when both the stock total and the
        // per-timeslot quantity are zero or less, when there is no location, or when the location
        // lacks the stock feature. If none of these holds, stock is shown.
        if (menu_item_option_value.mobile_stock_total <= 0 && menu_item_option_value.qty_per_timeslot <= 0 || currentLocation == null
                || !currentLocation.hasFeatureWithKey("FEA_LOC_MENU_LIST_SHOW_STOCK_REMAINING")) {
            showStockLevel = 0;
        }
        else {
            showStockLevel = 1;
        }
        if (showStockLevel != 0) {
            String stockStatusText = currentLocation.getStockStatusText(menu_item_option_value);
            // A positive per-timeslot quantity switches to the virtual-queue text. Otherwise the
            // warning colour applies when 5 or fewer remain and more than 5 are gone: total 20
            // with 4 left warns, but total 8 with 4 left does not.
            if (menu_item_option_value.qty_per_timeslot > 0) {
                stockStatusText = currentLocation.getStockStatusTextForVirtualQueue(menu_item_option_value);
            }
            else {
                final int mobile_stock_current = menu_item_option_value.mobile_stock_current;
                // Highlight a low remaining stock
                if (mobile_stock_current <= 5 && menu_item_option_value.mobile_stock_total - mobile_stock_current > 5) {
                    stockLevelTextView.setTextColor(ViewUtils.getWarningTextColor());
                }
            }
            // A period is appended whenever the option has positive calories.
            stockLevelTextView.setText(menu_item_option_value.nutrition_calories > 0 ? stockStatusText + "." : stockStatusText);
            stockLevelTextView.setVisibility(View.VISIBLE);
        }
        final List<Coupon> dietaryRestrictions = new ArrayList<Coupon>();
        // Only the first 7 source entries are examined, and only those with a non-empty icon URL
        // are kept. An entry past the seventh is never considered, even when earlier ones lack
        // icons.
        for (int i = 0; i < menu_item_option_value.dietary_restrictions.size() && i < 7; ++i) {
            final Coupon coupon = menu_item_option_value.dietary_restrictions.get(i);
            final String icon_url = coupon.icon_url;
            if (icon_url != null && icon_url.length() > 0) {
                dietaryRestrictions.add(coupon);
            }
        }
        // The second row hides only when the raw restriction list is empty, which counts entries
        // without icons. Calories must be zero, stock hidden, and the bonus zero or points
        // disabled.
        secondRowLayout.setVisibility(menu_item_option_value.dietary_restrictions.size() == 0
                && menu_item_option_value.nutrition_calories == 0 && showStockLevel == 0
                && (menu_item_option_value.point_bonus == 0 || Campus.isPointsDisabled()) ? View.GONE : View.VISIBLE);
        int price;
        // A selected combo is priced by its customized cart order item; every other case uses the
        // option's base price.
        if (cartItemOptionValue.combo_itemid > 0L && cartItemOptionValue.isSelected) {
            price = CartOrderItem.getPriceForCustomizedComboItem(cartItemOptionValue, cartItemOptionValue.combo_cart_order_item);
        }
        else {
            price = menu_item_option_value.price;
            if (price == 0) {
                price = 0;
            }
        }
        // A positive price such as 150 cents shows as "+" followed by Utilities.formatCents(150).
        // Zero or less blanks the label and clears its content description, which later makes the
        // spoken price empty.
        if (price > 0) {
            priceTextView.setText("+" + Utilities.formatCents(price));
            AccessibilityUtils.setContentDescriptionText(priceTextView, "+ " + Utilities.formatCents(price));
        }
        else {
            priceTextView.setText("");
            priceTextView.setContentDescription(null);
        }
        // Both the tracking list and the layout are emptied before badges are rebuilt, so a
        // recycled row never keeps the previous row's badges.
        this.badgeViews.clear();
        badgeLayout.removeAllViews();
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 10, 0);
        // The first badge gets a smaller left margin (5) than the others (10); setMargins takes
        // pixels.
        final LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstLayoutParams.setMargins(5, 0, 10, 0);
        String dietaryDescription = "";
        for (int i = 0; i < dietaryRestrictions.size() && i < 7; ++i) {
            final Coupon coupon = dietaryRestrictions.get(i);
            final String iconUrl = DefaultUrls.getImageBaseUrl() + coupon.icon_url;
            final ImageView badgeImageView = new ImageView(this.context);
            if (i == 0) {
                badgeImageView.setLayoutParams(firstLayoutParams);
            }
            else {
                badgeImageView.setLayoutParams(layoutParams);
            }
            // Each icon is requested from the image base URL joined with the coupon's relative
            // path, and the placeholder shows until it loads.
            ImageLoader.get().load(iconUrl).placeholder(R.drawable.badge_placeholder).fit().into(badgeImageView);
            badgeLayout.addView(badgeImageView);
            this.badgeViews.add(badgeImageView);
            // Builds spoken text such as "Dietary restriction 1 Vegan; " for each badge.
            dietaryDescription = dietaryDescription + "Dietary restriction " + (i + 1) + " " + coupon.label + "; ";
        }
        int badgeHiddenVisibility;
        // Unlike the bonus check, this accepts any is_deleted other than 1 and any nonzero
        // mobile_stock_available.
        if (menu_item_option_value.getManualOnline() && !menu_item_option_value.getIsHidden()
                && menu_item_option_value.is_deleted != 1 && menu_item_option_value.mobile_stock_available != 0) {
            titleTextView.setTextColor(ViewUtils.getPrimaryTextColor());
            priceTextView.setTextColor(ViewUtils.getPrimaryTextColor());
            caloriesTextView.setTextColor(ViewUtils.getPrimaryTextColor());
            bonusPointsTextView.setTextColor(ViewUtils.getPrimaryTextColor());
            ViewUtils.setImageTint(bonusStarImageView, ViewUtils.getPrimaryTextColor());
            checkImageView.setVisibility(View.VISIBLE);
            badgeLayout.setAlpha(1.0f);
            badgeHiddenVisibility = 8;
        }
        else {
            // Unavailable option: dim the row
            titleTextView.setTextColor(ViewUtils.getDisabledTextColor());
            priceTextView.setTextColor(ViewUtils.getDisabledTextColor());
            caloriesTextView.setTextColor(ViewUtils.getDisabledTextColor());
            bonusPointsTextView.setTextColor(ViewUtils.getDisabledTextColor());
            ViewUtils.setImageTint(bonusStarImageView, ViewUtils.getDisabledTextColor());
            // INVISIBLE hides the icon but keeps its layout space.
            checkImageView.setVisibility(View.INVISIBLE);
            badgeLayout.setAlpha(0.3f);
            stockLevelTextView.setTextColor(ViewUtils.getDisabledTextColor());
            // An unavailable row with no badges, calories or stock also drops its second row, even
            // when a bonus is shown.
            if (this.badgeViews.size() == 0 && nutrition_calories == 0 && showStockLevel == 0) {
                badgeHiddenVisibility = 8;
                secondRowLayout.setVisibility(View.GONE);
            }
            else {
                badgeHiddenVisibility = 8;
            }
        }
        // Badges are visible (0) whenever any were added. Both branches above set the fallback to
        // 8, so the layout is GONE when empty.
        badgeLayout.setVisibility(this.badgeViews.size() != 0 ? 0 : badgeHiddenVisibility);
        final int minimum = this.group.minimum;
        // isChecked mirrors isSelected and drives the icon tint and the "Selected" announcement.
        int isChecked = 1;
        int checkImageResource;
        // A minimum of exactly one selection is shown as radio buttons, otherwise as checkboxes
        if (minimum != 1) {
            if (cartItemOptionValue.isSelected) {
                checkImageResource = R.drawable.optionchecked;
            }
            else {
                checkImageResource = R.drawable.optionunchecked;
                isChecked = 0;
            }
        }
        else if (cartItemOptionValue.isSelected) {
            checkImageResource = R.drawable.radioselected;
            isChecked = 1;
        }
        else {
            checkImageResource = R.drawable.radiounselected;
            isChecked = 0;
        }
        checkImageView.setImageResource(checkImageResource);
        // The filter is cleared for unselected rows because a recycled icon may still carry the
        // primary tint.
        if (isChecked != 0) {
            ColorUtils.setPrimaryColorFilter(checkImageView);
        }
        else {
            ColorUtils.clearColorFilter(checkImageView);
        }
        final LinearLayout bottomLineLayout = (LinearLayout)inflate.findViewById(R.id.bottomLineLinearLayout);
        final LinearLayout bottomLineLayoutFull = (LinearLayout)inflate.findViewById(R.id.bottomLineLinearLayoutFull);
        // The last row gets the full-width bottom line
        if (bottomLineLayout != null && bottomLineLayoutFull != null && n == this.getCount() - 1) {
            bottomLineLayoutFull.setVisibility(View.VISIBLE);
            bottomLineLayout.setVisibility(View.GONE);
        }
        else if (bottomLineLayout != null && bottomLineLayoutFull != null) {
            bottomLineLayout.setVisibility(View.VISIBLE);
            bottomLineLayoutFull.setVisibility(View.GONE);
        }
        // The spoken description joins title, price, calories, dietary list, bonus and selection
        // with the position. For n = 2 in a five-item list it ends "position 3 of 5".
        final String selectedStatus = isChecked != 0 ? ";Selected " : "";
        final String priceDescription = priceTextView != null && priceTextView.getContentDescription() != null && priceTextView.getContentDescription().length() > 0
                ? priceTextView.getContentDescription().toString() : "";
        final String caloriesDescription = caloriesTextView != null && caloriesTextView.getText() != null ? Utilities.getTextString(caloriesTextView) : "";
        AccessibilityUtils.setContentDescriptionText(inflate,
                Utilities.getTextString(titleTextView) + ". " + priceDescription + ". " + caloriesDescription + ". " + dietaryDescription + ". ; " + bonusDescription + " ;" + selectedStatus + "; position " + (1 + n)
                + " of " + this.getCount());
        return inflate;
    }
    
    /**
     * Every row reports enabled, including dimmed unavailable options.
     */
    @Override
    public boolean isEnabled(final int n) {
        return true;
    }
}
