/*
 * Holds one selectable checkout choice, plus static helpers over choice lists: finding a choice by
 * id across boxes, adding without duplicating an id, removing by id, and counting or collecting
 * the choices of one box. The helpers match choices only by their choiceid or boxid fields, never
 * by object identity, so two copies with the same id count as the same choice. Null or empty lists
 * give an empty result rather than an error.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class CheckoutChoice {

    public String checkout_display_label;
    public String choice_description;
    public String choice_label;
    public int boxid;
    public int choiceid;

    public int is_default = 0;

    // Returns a reference to a Choice object within the checkout boxes even if a copy of the choice has been passed in
    public static CheckoutChoice getChoiceFromID (long choiceID, List<CheckoutBox> boxes) {

        // Holds the last choice examined, which is why it is returned only when foundChoice is
        // set; otherwise it could be an unmatched last element.
        CheckoutChoice choice = null;

        if (boxes == null) {
            return null;
        }

        boolean foundChoice = false;
        // Iterate through boxes and choices, looking for a choice with the same choiceid as the input choice
        for (CheckoutBox box : boxes) {
            List<CheckoutChoice> choices = box.checkout_select_choices;
            // The !foundChoice test also stops the loops of every later box, so choice keeps the
            // first match even though the outer loop runs on; with duplicate ids the earliest box
            // wins.
            for (int i = 0; i < choices.size() && !foundChoice; i++) {
                choice = choices.get(i);
                if (choice.choiceid == choiceID) {
                    foundChoice = true;
                }
            }
        }
        if (foundChoice) {
            return choice;
        }
        else {
            return null;
        }
    }

    public static void addChoiceToArray (List<CheckoutChoice> choiceArray, CheckoutChoice choice) {

        if (choiceArray == null || choice == null) {
            return;
        }

        // Only the id is compared, so a different object with an existing choiceid is silently
        // dropped and the list keeps its first entry.
        if (isChoiceInArray(choiceArray,choice.choiceid )) {
            return;
        }
        else {
            choiceArray.add(choice);
        }
    }

    public static void removeChoiceFromArray(List<CheckoutChoice> choiceArray, long choiceID) {

        if (choiceArray == null || choiceArray.size() == 0) {
            return;
        }

        int index = -1;
        // Stops at the first match, so only one entry is removed when several share the id; index
        // stays -1 when none does.
        for (int i = 0; i < choiceArray.size() && index == -1; i++) {
            CheckoutChoice choice = choiceArray.get(i);
            if (choice.choiceid == choiceID) {
                index = i;
            }
        }

        // Remove the item at the index, even if it's an invalid number (throws exception) because at least it's in try/catch
        try {
            choiceArray.remove(index);
        }
        catch (Exception ignore) {
        }

    }

    public static boolean isChoiceInArray (List<CheckoutChoice> choiceArray, long choiceID) {

        if (choiceArray == null || choiceArray.size() == 0) {
            return false;
        }

        for (int i = 0; i < choiceArray.size(); i++) {
            CheckoutChoice choice = choiceArray.get(i);
            if (choice.choiceid == choiceID) {
                return true;
            }
        }
        return false;
    }


    public static int getNumberOfSelectedChoicesFromBox(List<CheckoutChoice> list, long boxid) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        int count = 0;
        for (CheckoutChoice choice : list) {
            if (choice.boxid == boxid) {
                count++;
            }
        }
        return count;
    }

    public static List<CheckoutChoice> getSelectedChoicesFromBox(List<CheckoutChoice> list, long boxid) {
        List<CheckoutChoice> newList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return newList;
        }
        for (CheckoutChoice choice : list) {
            if (choice.boxid == boxid) {
                newList.add(choice);
            }
        }
        return newList;
    }


    /**
     * Falls back to choice_label when the display label is null or empty; the result can still be
     * null if choice_label is.
     */
    public String getCheckoutDisplayString() {
        String returnString = null;
        if (checkout_display_label != null && checkout_display_label.length() > 0) {
            returnString = checkout_display_label;
        }
        else {
            returnString = choice_label;
        }
        return returnString;
    }
}
