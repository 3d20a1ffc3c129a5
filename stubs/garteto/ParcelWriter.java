// Stand-in for a library internal: Play services' SafeParcelWriter
package garteto;
import android.os.Parcel;
public final class ParcelWriter {
    private static final int OBJECT_HEADER = 20293;
    private ParcelWriter() {
    }
    /** Writes the object header with a size to fill in; returns where the object's body starts. */
    public static int beginObjectHeader(Parcel p) {
        p.writeInt(0xFFFF0000 | OBJECT_HEADER);
        p.writeInt(0);
        return p.dataPosition();
    }
    public static void finishObjectHeader(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }
    public static int beginHeader(Parcel p) { return beginObjectHeader(p); }
    public static void finishHeader(Parcel p, int start) { finishObjectHeader(p, start); }
    private static void header(Parcel p, int id, int size) {
        if (size >= 0xFFFF) {
            p.writeInt(0xFFFF0000 | id);
            p.writeInt(size);
        } else {
            p.writeInt(size << 16 | id);
        }
    }
    public static void writeInt(Parcel p, int id, int v) {
        header(p, id, 4);
        p.writeInt(v);
    }
    public static void writeLong(Parcel p, int id, long v) {
        header(p, id, 8);
        p.writeLong(v);
    }
    public static void writeByteArray(Parcel p, int id, byte[] v, boolean writeNull) {
        if (v == null) {
            if (writeNull) {
                header(p, id, 0);
            }
            return;
        }
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        int start = p.dataPosition();
        p.writeByteArray(v);
        finishObjectHeader(p, start);
    }
}
