/*
 * Per-type operations on messages of type T: create, merge, compare, hash, freeze, measure, write
 * to a ProtoWriter and parse from a byte range.
 */
package garteto;

public interface Schema<T>
{
  void mergeFrom(T targetMessage, T message);

  T newInstance();

  boolean isInitialized(T message);

  void writeTo(T message, ProtoWriter output) throws ProtoMessage.SerializationException;

  
  int hashCodeOf(T value);

  void freeze(T message);

  boolean isEqual(T message, T other);

  int serializedSizeOf(T message);

  void mergeFromBytes(T message, byte[] bytes, int offset, int limit, DecoderContext context) throws MalformedMessageException;

}
