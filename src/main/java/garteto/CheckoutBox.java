/*
 * Models one checkout option group: its selection limits, display text and the choices it offers,
 * all kept as public fields. A static lookup finds a group by id in a list. Instance methods build
 * the checkout label from the shopper's selections, resolve the icon URL against the image base
 * from ApiConfig, and check the selection count against the group's rules. The label and the
 * longer validation messages both use getTitleForCheckoutScreen, which prefers
 * checkout_display_title over popup_title.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class CheckoutBox {

    public long boxid;
    public int minimum_selections = 0;
    /**
     * Zero means no upper limit, because the maximum check in validateBoxRules is skipped when
     * this is 0.
     */
    public int maximum_selections = 0;
    /**
     * Treated as true only when equal to 1.
     */
    public int is_required = 0;
    public int is_multiselect = 0;
    public String checkout_display_title;
    public String checkout_display_icon;
    public String popup_title;
    public String popup_description;
    public List<CheckoutChoice> checkout_select_choices = new ArrayList<CheckoutChoice>();

    public CheckoutBox() {

    }

    /*
     * PUBLIC STATIC FUNCTIONS
     */

    public static CheckoutBox getBoxFromID(long boxid, List<CheckoutBox> boxList) {
        CheckoutBox result = null;

        CheckoutBox currentBox = null;
        boolean boxFound = false;
        // The loop stops at the first match. currentBox still holds the last element inspected, so
        // boxFound alone decides whether it is returned. An empty list or no match gives null.
        for (int i=0;i<boxList.size() && boxFound == false;i++) {
            currentBox = boxList.get(i);
            if (currentBox.boxid == boxid) {
                boxFound = true;
            }
        }

        if (boxFound == true) {
            result = currentBox;
        }

        return result;
    }

    /*
     * PUBLIC FUNCTIONS
     */

    public String getCheckoutDisplayStringBasedOnSelections(List<CheckoutChoice> selectedChoices) {
        String result = "";
        if (selectedChoices == null) {
            result = getTitleForCheckoutScreen();
            return result;
        }
        // Narrows the selections, which may span many boxes, to those belonging to this boxid.
        List<CheckoutChoice> selectedChoicesFromBox = CheckoutChoice.getSelectedChoicesFromBox(selectedChoices, boxid);
        if (selectedChoicesFromBox.size() == 0) {
            result = getTitleForCheckoutScreen();
            return result;
        }

        // Joins the labels with a bullet, e.g. "Large" and "Extra cheese" give "Large • Extra
        // cheese".
        for(CheckoutChoice currentChoice : selectedChoicesFromBox) {
            if (result.length() == 0) {
                result = currentChoice.getCheckoutDisplayString();
            }
            else {
                result += " • " + currentChoice.getCheckoutDisplayString();
            }
        }
        return result;
    }

    public String getIconImageUrl() {
        // A missing icon gives "" rather than the bare base URL.
        if (this.checkout_display_icon == null || this.checkout_display_icon.equalsIgnoreCase("")) {
            return "";
        }
        return ApiConfig.getImageBaseUrl()+this.checkout_display_icon;
    }

    public String getTitleForCheckoutScreen() {
        if (this.checkout_display_title != null && this.checkout_display_title.length() > 0) {
            return this.checkout_display_title;
        }
        // Returns null when both titles are null.
        return this.popup_title;
    }

    /**
     * Returns "" when the rules pass. With returnMessage false the error is a short text; with
     * true it is prefixed by the box title.
     */
    public String validateBoxRules(List<CheckoutChoice> selectedChoices, boolean returnMessage) {
        String errorMessage = "";

        int numberOfSelectedChoices = CheckoutChoice.getNumberOfSelectedChoicesFromBox(selectedChoices, this.boxid);

        if (minimum_selections > checkout_select_choices.size()) {
            // Minimum cannot be met by the available choices; no validation is done.
            return errorMessage;
        }

        // The required check runs before the minimum check, so a required box with
        // minimum_selections 0 still fails on zero selections.
        if (is_required == 1 && numberOfSelectedChoices == 0) {
            errorMessage = "You must select at least " + minimum_selections;
            if (returnMessage == false) {
                return errorMessage;
            }
            errorMessage = getTitleForCheckoutScreen() + " is required. Please make a selection.";
            return errorMessage;
        }

        if (numberOfSelectedChoices < minimum_selections) {
            errorMessage = "You must select at least " + minimum_selections;
            if (returnMessage == false) {
                return errorMessage;
            }
            errorMessage = getTitleForCheckoutScreen() + " requires at least " + minimum_selections + " selections.";
            return errorMessage;
        }


        // With maximum_selections 2 and 3 selections, this branch fails the check.
        if (numberOfSelectedChoices > maximum_selections && maximum_selections != 0) {
            errorMessage = "You cannot select more than " + maximum_selections;
            if (returnMessage == false) {
                return errorMessage;
            }
            errorMessage = getTitleForCheckoutScreen() + " cannot have greater than " + maximum_selections + " selections.";
            return errorMessage;
        }

        return errorMessage;
    }
}
