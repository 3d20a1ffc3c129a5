package garteto;

import java.math.BigInteger;

/**
 * Wraps a CRL number so it can be encoded as an ASN.1 object. The value is kept as given and may
 * be null.
 */
public class CrlNumber extends Asn1Object {
    public BigInteger crlNumber;

    /**
     * The number of the CRL.
     *
     * @param crlNumber the CRL number.
     */
    public CrlNumber(BigInteger crlNumber) {
        this.crlNumber = crlNumber;
    }

    @Override
    public Asn1Primitive toAsn1() {
        // Encoded as a bare ASN.1 INTEGER, with no extra wrapping.
        return new Asn1Integer(crlNumber);
    }

    public BigInteger getCrlNumber() {
        return crlNumber;
    }

    /**
     * return a basic Summary string.
     *
     * @return printable summary.
     */
    @Override
    public String toString() {
        return "CRLNumber: " + getCrlNumber();
    }
}
