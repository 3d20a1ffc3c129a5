package garteto;

import com.touchnet.orderahead.R;

/**
 * One row of the payment methods list. methodType 0 is the campus (meal plan) card, 1 and 2 the
 * stored credit card slots. Header rows carry the section title; add rows (isAddOption) start a
 * signup flow. Title, icon and state are read from the current user and campus when built.
 */
public class PaymentMethodItem {
    public int methodType;
    public int type;
    public int iconRes;
    public boolean isAddOption;
    public boolean isHeader;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isSelected;
    public boolean showDisclosure;
    public String title;

    public PaymentMethodItem(int methodType, boolean isAddOption, boolean isHeader) {
        this.methodType = methodType;
        this.type = methodType;
        this.isAddOption = isAddOption;
        this.isHeader = isHeader;

        User user = AppSession.getInstance().getUser();
        Campus campus = AppSession.getInstance().getCampus();
        String mealplanName = campus != null && campus.mealplan_name != null ? campus.mealplan_name : "Campus Card";

        if (isHeader) {
            title = isAddOption ? "ADD PAYMENT METHOD" : "PAYMENT METHODS";
            return;
        }
        // Add rows cannot be removed and lead on to another screen.
        isLocked = isAddOption;
        showDisclosure = isAddOption;
        if (methodType == 0) {
            iconRes = R.drawable.icon_mealplan_2x;
            title = isAddOption ? "Add " + mealplanName : mealplanName;
        } else if (isAddOption) {
            iconRes = R.drawable.icon_creditcard_2x;
            title = "Add Credit Card";
        } else {
            iconRes = R.drawable.icon_creditcard_2x;
            String cardType = methodType == 1 ? user.creditcard_1_type : user.creditcard_2_type;
            String last4 = methodType == 1 ? user.creditcard_1_last4 : user.creditcard_2_last4;
            title = Utilities.getCardType(cardType) + " ****" + last4;
        }
        isSelected = !isAddOption && user != null && user.payment_method_default == methodType;
    }
}
