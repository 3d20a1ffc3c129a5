/*
 * Wraps an elliptic-curve point together with its encoded bytes, which also serve as its primitive
 * encoding. When built from bytes, it copies them and decodes the point only on the first
 * getPrivateKey call, caching the normalized result. When built from a point, it normalizes the
 * point at once and stores that point's encoding under the given flag.
 */
package garteto;

public class EncodedKeyHolder extends EncodableObject {
    public ECCurve algorithm;
    public ECPoint cachedKey;
    public final OctetString keyBytes;

    public EncodedKeyHolder(ECCurve algorithm, OctetString rawBytes) {
        this(algorithm, rawBytes.getOctets());
    }

    public EncodedKeyHolder(ECCurve algorithm, byte[] rawBytes) {
        this.algorithm = algorithm;
        this.keyBytes = new OctetElement(ByteUtil.copy(rawBytes));
    }

    @Override
    public Element toPrimitive() {
        return this.keyBytes;
    }

    /**
     * Synchronized, so concurrent first calls decode the bytes once.
     */
    public synchronized ECPoint getPrivateKey() {
        if (this.cachedKey == null) {
            this.cachedKey = this.algorithm.decodePoint(this.keyBytes.getOctets()).normalize();
        }
        return this.cachedKey;
    }

    public EncodedKeyHolder(ECPoint key, boolean compactCoordinates) {
        this.cachedKey = key.normalize();
        this.keyBytes = new OctetElement(key.getEncoded(compactCoordinates));
    }
}
