/*
 * Applies the generic unknown-field schema operations to UnknownFields, storing them in a
 * LiteMessage's zzb field. Each parameter arrives as Object and is cast to UnknownFields or
 * LiteMessage. Each tag is built as the field number shifted left by 3, ORed with the wire type.
 */
package garteto;

public final class UnknownFieldSchema
  extends AbstractUnknownFieldSchema
{
  public static void storeUnknownFields(Object paramObject, UnknownFields paramUnknownFields)
  {
    ((LiteMessage)paramObject).zzb = paramUnknownFields;
  }
  
  @Override
  public final Object newBuilder()
  {
    return UnknownFields.newInstance();
  }
  
  /**
   * Varint wire type is 0, so the tag is the bare shift; for example field 5 gives tag 40.
   */
  @Override
  public final void addVarint(Object paramObject, int paramInt, long paramLong)
  {
    ((UnknownFields)paramObject).storeField(paramInt << 3, paramLong);
  }
  
  @Override
  public final void addLengthDelimited(Object paramObject, int paramInt, ByteString paramByteString)
  {
    // the tag carries the length-delimited wire type 2
    ((UnknownFields)paramObject).storeField(paramInt << 3 | 2, paramByteString);
  }
  
  @Override
  public final void writeAsMessageSetTo(Object paramObject, FieldWriter paramFieldWriter)
    throws CodedOutput.WriteException
  {
    ((UnknownFields)paramObject).writeAsMessageSetTo(paramFieldWriter);
  }
  
  /**
   * Both setter hooks store the fields the same way, directly on the message.
   */
  @Override
  public final void setBuilderToMessage(Object paramObject1, Object paramObject2)
  {
    storeUnknownFields(paramObject1, (UnknownFields)paramObject2);
  }
  
  @Override
  public final Object getFromMessage(Object paramObject)
  {
    return ((LiteMessage)paramObject).zzb;
  }
  
  @Override
  public final void writeTo(Object paramObject, FieldWriter paramFieldWriter)
    throws CodedOutput.WriteException
  {
    ((UnknownFields)paramObject).writeTo(paramFieldWriter);
  }
  
  @Override
  public final void setToMessage(Object paramObject1, Object paramObject2)
  {
    storeUnknownFields(paramObject1, (UnknownFields)paramObject2);
  }
  
  @Override
  public final Object merge(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (UnknownFields)paramObject1;
    paramObject2 = (UnknownFields)paramObject2;
    // When the second set equals the default instance the first is returned as is; otherwise
    // mutableCopyOf combines both, the first argument first.
    return paramObject2.equals(UnknownFields.getDefaultInstance()) ? paramObject1 : UnknownFields.mutableCopyOf((UnknownFields)paramObject1, (UnknownFields)paramObject2);
  }
  
  /**
   * Acts on the fields already stored on the message, not on a separate builder.
   */
  @Override
  public final void makeImmutable(Object paramObject)
  {
    ((LiteMessage)paramObject).zzb.makeImmutable();
  }
  
  @Override
  public final int getSerializedSize(Object paramObject)
  {
    return ((UnknownFields)paramObject).getSerializedSize();
  }
  
  @Override
  public final int getSerializedSizeAsMessageSet(Object paramObject)
  {
    return ((UnknownFields)paramObject).getSerializedSizeAsMessageSet();
  }
}
