/*
 * Point contract adding curve access, curve rebinding and generator lookup.
 */
package garteto;

public interface ECPointApi extends ECPointCommon, Cloneable {

    ECPointApi withCurve(ECCurveParams curve);

    ECCurveParams getCurve();

    ECCurveParams getGenerator();
}
