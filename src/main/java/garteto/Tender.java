package garteto;

/**
 * A campus payment tender (meal plan account type). A cash-equivalent tender pays in swipes worth
 * cash_eq_value cents each; a meal exchange pays in swipes with no cash value, up to
 * cash_eq_max_swipes.
 */
public class Tender {
    public int ct_id = 0;
    public int campusid = 0;
    public int locationid = 0;
    public int groupid = 0;
    public String name = "";
    public String qp_tender_type = "";
    public int is_hidden = 0;
    public int currently_available = 0;
    public int istaxable = 0;
    public int point_bonus = 0;
    public int cash_eq_value = 0;
    public int cash_eq_max_swipes = 0;

    public boolean isCashEQ() {
        return cash_eq_value > 0;
    }

    public boolean isMealExchange() {
        return cash_eq_value == 0 && cash_eq_max_swipes > 0;
    }

    public boolean isCashEqOrMealEx() {
        return isCashEQ() || isMealExchange();
    }
}
