package garteto;

/**
 * An option line of a past order item (OrderItem.options), linked to its menu option by
 * CafeteriaLookup.linkOrderItemOptions.
 */
public class MenuItem3 extends OrderItemOption {
}
