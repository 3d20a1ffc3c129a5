package garteto;

/** Holder of the retrieval type enum under the name the order model reads. */
public class Constants {

    /** Pickup 0, delivery 1, direct to address 2 (the retrieval type numbers). */
    public enum PickupIntent {
        pi_pickup, pi_delivery, pi_direct_to_address
    }
}
