package garteto;

/**
 * A cart line as sent to the server: Cart.deepCopyListOnlySelected builds these as copies that
 * keep only the selected values.
 */
public class CartItem extends CartOrderItem {
}
