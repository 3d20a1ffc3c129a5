/*
 * Models one cart line: the ids of the menu item and section, per-option selected values, and
 * upsell and meal flags, with getJson writing the same keys that the serialized names declare.
 * setupCartItem builds a new cart item from a menu item. It either preselects default variants or
 * copies the selections of an existing cart item being modified, using isInModifyingCartItem and
 * combo value lookups. The static combo helpers price and label a single combo choice.
 * getValuesString builds the " • "-joined label for the whole item and hands combo values to the
 * combo label helper.
 */
package garteto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartOrderItem
  extends TypedModel<CartOrderItem>
{
  @Expose
  @SerializedName("itemid")
  public long itemid = 0L;
  @Expose
  @SerializedName("sectionid")
  public long sectionid = 0L;
  @Expose
  @SerializedName("options")
  public List<CartItemOption> options = new ArrayList();
  public MenuItem2 menu_item = null;
  @Expose
  @SerializedName("meal_ex_applied")
  public boolean meal_ex_applied = false;
  @Expose
  @SerializedName("upsell_upsellid")
  public long upsell_upsellid = 0L;
  @Expose
  @SerializedName("upsell_variantid")
  public long upsell_variantid = 0L;
  
  public CartOrderItem()
  {
    // Tag read by the TypedModel base to identify the concrete class.
    this.classType = "CartOrderItem";
  }
  
  /**
   * Starts from the chosen variant's own price and adds option charges only when the combo's menu
   * item has options and a combo cart item is given. If any cart option has no linked menu option,
   * the method returns 0 and drops the sum so far.
   */
  public static int getPriceForCustomizedComboItem(CartItemOptionValue paramCartItemOptionValue, CartOrderItem paramCartOrderItem)
  {
    MenuItemVariant localMenuItemVariant = paramCartItemOptionValue.menu_item_option_value;
    MenuItem2 localMenuItem2 = paramCartItemOptionValue.combo_menu_item;
    int i = localMenuItemVariant.price;
    if ((localMenuItem2.options.size() != 0) && (paramCartOrderItem != null))
    {
      for (int j = 0; j < paramCartOrderItem.options.size(); j++)
      {
        CartItemOption localCartItemOption = (CartItemOption)paramCartOrderItem.options.get(j);
        MenuItemOption localMenuItemOption = localCartItemOption.menu_item_option;
        if (localMenuItemOption == null) {
          return 0;
        }
        // Overage pricing applies only to options that define a free count or an overage price.
        if ((localMenuItemOption.list_free > 0) || (localMenuItemOption.list_price_overage > 0))
        {
          int k = 0;
          for (int m = 0; m < localCartItemOption.values.size(); m++) {
            if (((CartItemOptionValue)localCartItemOption.values.get(m)).isSelected) {
              k++;
            }
          }
          // every selection beyond the free ones costs the overage price
          if (k > localCartItemOption.menu_item_option.list_free) {
            // For example, list_free 2, overage 100 and 5 selected values add (5 - 2) * 100 = 300.
            i += (k - localCartItemOption.menu_item_option.list_free) * localCartItemOption.menu_item_option.list_price_overage;
          }
        }
        // Each selected value's own price is added on top of any overage charge, so a paid value
        // beyond the free count is charged both amounts.
        for (int n = 0; n < localCartItemOption.values.size(); n++)
        {
          CartItemOptionValue localCartItemOptionValue = (CartItemOptionValue)localCartItemOption.values.get(n);
          if (localCartItemOptionValue.isSelected) {
            i += localCartItemOptionValue.menu_item_option_value.price;
          }
        }
      }
    }
    return i;
  }
  
  public static String getValuesStringForComboItem(CartItemOptionValue paramCartItemOptionValue, CartOrderItem paramCartOrderItem)
  {
    // The label starts with the combo variant's name, and string concatenation turns a null name
    // into the text "null".
    StringBuffer localStringBuffer = new StringBuffer().append("" + paramCartItemOptionValue.menu_item_option_value.name);
    if (paramCartOrderItem.options.size() != 0)
    {
      for (int i = 0; i < paramCartOrderItem.options.size(); i++)
      {
        CartItemOption localCartItemOption = (CartItemOption)paramCartOrderItem.options.get(i);
        for (int j = 0; j < localCartItemOption.values.size(); j++)
        {
          CartItemOptionValue localCartItemOptionValue = (CartItemOptionValue)localCartItemOption.values.get(j);
          if ((localCartItemOptionValue.isSelected) && (localCartItemOptionValue.menu_item_option_value != null))
          {
            // The separator is added only once the buffer already holds text, so the first name
            // gets no leading bullet.
            if (!localStringBuffer.toString().equalsIgnoreCase("")) {
              localStringBuffer.append(" • ");
            }
            String str = localCartItemOptionValue.menu_item_option_value.name;
            if ((str != null) && (str.length() > 0)) {
              localStringBuffer.append(localCartItemOptionValue.menu_item_option_value.name);
            }
          }
        }
      }
      return localStringBuffer.toString();
    }
    return localStringBuffer.toString();
  }
  
  /**
   * Returns true only when the cart item has an option with the same optionid holding a selected
   * value with the same valueid; a null cart item gives false.
   */
  public static boolean isInModifyingCartItem(MenuItemOption paramMenuItemOption, MenuItemVariant paramMenuItemVariant, CartOrderItem paramCartOrderItem)
  {
    if (paramCartOrderItem == null) {
      return false;
    }
    for (CartItemOption localCartItemOption : paramCartOrderItem.options) {
      if (localCartItemOption.optionid == paramMenuItemOption.optionid) {
        for (CartItemOptionValue localCartItemOptionValue : localCartItemOption.values) {
          if ((localCartItemOptionValue.valueid == paramMenuItemVariant.valueid) && (localCartItemOptionValue.isSelected)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * With paramBoolean true, selections are copied from paramCartOrderItem; with it false, defaults
   * are preselected. Deleted or hidden options are skipped entirely.
   */
  public static CartOrderItem setupCartItem(MenuItem2 paramMenuItem2, boolean paramBoolean, CartOrderItem paramCartOrderItem)
  {
    CartOrderItem localCartOrderItem = new CartOrderItem();
    localCartOrderItem.itemid = paramMenuItem2.itemid;
    localCartOrderItem.sectionid = paramMenuItem2.sectionid;
    localCartOrderItem.menu_item = paramMenuItem2;
    for (int i = 0; i < paramMenuItem2.options.size(); i++)
    {
      MenuItemOption localMenuItemOption = (MenuItemOption)paramMenuItem2.options.get(i);
      if ((localMenuItemOption.is_deleted == 0) && (localMenuItemOption.is_hidden == 0))
      {
        CartItemOption localCartItemOption = new CartItemOption();
        localCartItemOption.optionid = localMenuItemOption.optionid;
        localCartItemOption.menu_item_option = localMenuItemOption;
        for (int j = 0; j < localMenuItemOption.values.size(); j++)
        {
          MenuItemVariant localMenuItemVariant = (MenuItemVariant)localMenuItemOption.values.get(j);
          CartItemOptionValue localCartItemOptionValue = new CartItemOptionValue();
          long l = localCartItemOptionValue.valueid = localMenuItemVariant.valueid;
          localCartItemOptionValue.menu_item_option_value = localMenuItemVariant;
          boolean bool = true;
          if (paramBoolean)
          {
            MenuItemOption localCartMenuItemOption = localCartItemOption.menu_item_option;
            if (localCartMenuItemOption.is_combo == 1)
            {
              // For a combo option being modified, the existing cart value found by option and
              // value id replaces the freshly built one, so its selection state carries over.
              CartItemOptionValue localPointerValue = CartItemOption.getCartValuePointerFromCartOption(paramCartOrderItem, localCartMenuItemOption.optionid, l);
              if (localPointerValue != null) {
                localCartItemOptionValue = localPointerValue;
              }
            }
            else if (isInModifyingCartItem(localCartMenuItemOption, localMenuItemVariant, paramCartOrderItem))
            {
              localCartItemOptionValue.isSelected = true;
            }
          }
          else if ((localMenuItemVariant.is_default == 1) && (localMenuItemVariant.getManualOnline()) && (localMenuItemVariant.mobile_stock_available == 1))
          {
            localCartItemOptionValue.isSelected = true;
          }
          // A maximum of 1 makes the option single-choice. This flag is set after any replacement
          // at 265, so it also overwrites multiSelect on a reused cart value.
          if (localMenuItemOption.maximum == 1) {
            bool = false;
          }
          localCartItemOptionValue.multiSelect = bool;
          // Deleted or hidden variants are still built but never added, so they cannot appear in
          // the option's values.
          if ((localMenuItemVariant.is_deleted == 0) && (!localMenuItemVariant.getIsHidden())) {
            localCartItemOption.values.add(localCartItemOptionValue);
          }
        }
        localCartOrderItem.options.add(localCartItemOption);
      }
    }
    return localCartOrderItem;
  }
  
  /**
   * Returns false when menu_item or its options list is null, and true when any option has
   * is_combo equal to 1.
   */
  public boolean doesItemContainAComboOptionGroup()
  {
    MenuItem2 localMenuItem2 = this.menu_item;
    if (localMenuItem2 != null)
    {
      List<MenuItemOption> localList = localMenuItem2.options;
      if (localList != null) {
        for (MenuItemOption localMenuItemOption : localList) {
          if (localMenuItemOption.is_combo == 1) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Builds the JSON by hand with the serialized key names, and delegates each option to
   * CartItemOption.getJson in list order.
   */
  public JsonObject getJson()
  {
    JsonObject localJsonObject = new JsonObject();
    localJsonObject.addProperty("itemid", Long.valueOf(this.itemid));
    localJsonObject.addProperty("sectionid", Long.valueOf(this.sectionid));
    localJsonObject.addProperty("meal_ex_applied", Boolean.valueOf(this.meal_ex_applied));
    localJsonObject.addProperty("upsell_upsellid", Long.valueOf(this.upsell_upsellid));
    localJsonObject.addProperty("upsell_variantid", Long.valueOf(this.upsell_variantid));
    JsonArray localJsonArray2 = new JsonArray();
    int i = 0;
    while (i < this.options.size())
    {
      localJsonArray2.add(((CartItemOption)this.options.get(i)).getJson());
      i += 1;
    }
    localJsonObject.add("options", localJsonArray2);
    return localJsonObject;
  }
  
  public String getValuesString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("");
    for (int i = 0; i < this.options.size(); i++)
    {
      CartItemOption localCartItemOption = (CartItemOption)this.options.get(i);
      for (int j = 0; j < localCartItemOption.values.size(); j++)
      {
        CartItemOptionValue localCartItemOptionValue = (CartItemOptionValue)localCartItemOption.values.get(j);
        if ((localCartItemOptionValue.isSelected) && (localCartItemOptionValue.menu_item_option_value != null))
        {
          if (!localStringBuffer.toString().equalsIgnoreCase("")) {
            localStringBuffer.append(" • ");
          }
          CartOrderItem localComboCartOrderItem;
          String str;
          // A selected combo value with a positive combo_itemid, a combo cart item and a non-null
          // name is rendered as the combo variant's name plus its own selections, for example
          // "Large • Burger • Cheese".
          if ((localCartItemOptionValue.combo_itemid > 0L) && ((localComboCartOrderItem = localCartItemOptionValue.combo_cart_order_item) != null) && (localCartItemOptionValue.menu_item_option_value.name != null))
          {
            str = getValuesStringForComboItem(localCartItemOptionValue, localComboCartOrderItem);
          }
          else
          {
            String localName = localCartItemOptionValue.menu_item_option_value.name;
            if ((localName == null) || (localName.length() <= 0)) {
              // Selected plain values with a null or empty name contribute no text.
              continue;
            }
            str = localCartItemOptionValue.menu_item_option_value.name;
          }
          localStringBuffer.append(str);
        }
      }
    }
    return localStringBuffer.toString();
  }
}
