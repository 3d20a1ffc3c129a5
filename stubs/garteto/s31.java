// Stand-in for a library internal: protobuf's Internal.ProtobufList (obfuscated)
package garteto;
import java.util.List;
public interface s31<E> extends List<E> {
    boolean zza();
    s31<E> d(int capacity);
    void zzb();
}
