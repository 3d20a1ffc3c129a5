/*
 * Operations a map-field handler supplies: reading a message's maps, immutability checks and
 * conversion, new map fields, merging two values, and serialized size by field number.
 */
package garteto;

import java.util.Map;

public interface MapSchema {
    MapEntryMetadata<?, ?> forMapMetadata(Object something);

    Object toImmutable(Object mapField);

    Map<?, ?> getMap(Object message);

    Map<?, ?> getImmutableMap(Object message);

    int getSerializedSize(int fieldNumber, Object mapField, Object mapDefaultEntry);

    Object newMapField(Object mapField);

    boolean isImmutable(Object mapField);

    Object mergeFrom(Object data, Object temp);
}
