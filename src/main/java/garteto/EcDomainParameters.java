/*
 * Holds two integers, an encoded point and a details object, and converts them to and from a
 * four-element encoded sequence in a fixed order: width, height, point octets, details. The
 * sequence constructor reads positions 0 to 3 and toPrimitive writes the same positions, so the
 * two must change together.
 */
package garteto;

public class EcDomainParameters extends EncodableObject
{
    public final int width;
    public final int height;
    public final EncodedData point;
    public final ParameterDetails details;

    public EcDomainParameters(int width, int height, EncodedData point, ParameterDetails details)
    {
        this.width = width;
        this.height = height;
        this.point = new EncodedData(point.getEncoded()); //defencive copy
        this.details = details;
    }

    public EcDomainParameters(ObjectSequence s)
    {
        // Each cast assumes the element type at that position; a sequence built in another order
        // fails with ClassCastException.
        this.width = ((IntegerObject)s.getObjectAt(0)).intValue();
        this.height = ((IntegerObject)s.getObjectAt(1)).intValue();
        this.point = new EncodedData (((OctetStringObject) s.getObjectAt(2)).getOctets());
        this.details = ParameterDetails.getInstance (s.getObjectAt(3) );
    }

    /**
     * An existing instance is returned as is, null gives null, and anything else is parsed as a
     * sequence.
     */
    public static EcDomainParameters getInstance (Object o)
    {
        if (o instanceof EcDomainParameters) {
            return (EcDomainParameters)o;
        }

        if (o != null) {
            return new EcDomainParameters (ObjectSequence.getInstance(o));
        }

        return null;
    }

    @Override
    public PrimitiveObject toPrimitive()
    {
        ObjectVector v = new ObjectVector();

        v.add(new IntegerObject (this.width));
        v.add(new IntegerObject (this.height));
        v.add(new EncodedOctetString (this.point.getEncoded()));
        v.add(this.details);

        return new EncodedSequence (v);
    }

    public ParameterDetails getDetails ()
    {
        return this.details;
    }

    public EncodedData getPoint()
    {
        return point;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
