/*
 * Implements MapSchema for LiteMapField values by casting each untyped argument to LiteMapField
 * and forwarding to its methods; the field object serves as its own map view. Merging copies the
 * destination first when it is immutable.
 */
package garteto;

import java.util.Map;

public final class MapFieldSchemaLite implements MapSchema {

  @Override
  public Map<?, ?> getMap(Object object) {
    return (LiteMapField) object;
  }

  @Override
  public Map<?, ?> getImmutableMap(Object object) {
    return (LiteMapField) object;
  }

  @Override
  public Object toImmutable(Object object) {
    ((LiteMapField) object).makeImmutable();
    return object;
  }

  @Override
  public boolean isImmutable(Object object) {
    return !((LiteMapField) object).isMutable();
  }

  @Override
  public Object newMapField(Object mapDefaultEntry) {
    // The default entry is ignored; each new field is a mutable copy of emptyMapField(), so writes
    // go to the copy.
    return LiteMapField.emptyMapField().mutableCopy();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object mergeFrom(Object destMapField, Object srcMapField) {
    LiteMapField mine = (LiteMapField) destMapField;
    LiteMapField other = (LiteMapField) srcMapField;
    // An empty source returns the destination unchanged, even when it is immutable; otherwise the
    // caller must keep the returned object, which may be a new copy.
    if (!other.isEmpty()) {
      if (!mine.isMutable()) {
        mine = mine.mutableCopy();
      }
      mine.mergeFrom(other);
    }
    return mine;
  }

  @Override
  public MapEntryMetadata<?, ?> forMapMetadata(Object mapDefaultEntry) {
    MapEntryDefaults defaults = (MapEntryDefaults) mapDefaultEntry;
    throw new NoSuchMethodError();
  }

  @Override
  public int getSerializedSize(int number, Object mapField, Object mapDefaultEntry) {
    LiteMapField map = (LiteMapField) mapField;
    MapEntryDefaults metadata = (MapEntryDefaults) mapDefaultEntry;
    // An empty map adds no bytes.
    if (map.isEmpty()) {
      return 0;
    }
    for (Object element : map.entrySet()) {
      Map.Entry<?, ?> entry = (Map.Entry<?, ?>) element;
      entry.getKey();
      entry.getValue();
      throw new NoSuchMethodError();
    }
    return 0;
  }
}
