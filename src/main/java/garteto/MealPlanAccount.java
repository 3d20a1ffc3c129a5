package garteto;

/**
 * The meal plan account used to pay at a location, identified by its tender's ct_id.
 */
public class MealPlanAccount {
    public int ct_id = 0;
}
