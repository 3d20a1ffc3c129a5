package garteto;

/**
 * Order mode constants checkout compares with the stored pickup/delivery ordinal; the same order
 * as the other PickupIntent enums (pickup 0, delivery 1, direct to address 2).
 */
public class AppConstants {
    public enum PickupIntent {
        pi_pickup, pi_delivery, pi_direct_to_address
    }
}
