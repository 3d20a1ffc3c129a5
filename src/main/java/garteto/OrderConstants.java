package garteto;

/** Holder of the retrieval type enum under the name the home screen reads. */
public class OrderConstants {

    /** Pickup 0, delivery 1, direct to address 2 (the retrieval type numbers). */
    public enum OrderMode {
        pi_pickup, pi_delivery, pi_direct_to_address
    }
}
