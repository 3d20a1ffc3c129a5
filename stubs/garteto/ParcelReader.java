// Stand-in for a library internal: Play services' SafeParcelReader
package garteto;
import android.os.Parcel;
public final class ParcelReader {
    private ParcelReader() {
    }
    public static int readFieldHeader(Parcel p) { return p.readInt(); }
    public static int getFieldId(int header) { return header & 0xFFFF; }
    private static int size(Parcel p, int header) { return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : p.readInt(); }
    /** Reads the object header; returns the position where the object ends. */
    public static int readObjectEnd(Parcel p) {
        int header = readFieldHeader(p);
        int size = size(p, header);
        int start = p.dataPosition();
        // Play services throws its ParseException here and below; this stub throws
        // IllegalStateException.
        if (getFieldId(header) != 20293) {
            throw new IllegalStateException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > p.dataSize()) {
            throw new IllegalStateException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }
    public static void skipField(Parcel p, int header) { p.setDataPosition(p.dataPosition() + size(p, header)); }
    public static String readString(Parcel p, int header) {
        int size = size(p, header);
        int pos = p.dataPosition();
        if (size == 0) {
            return null;
        }
        String s = p.readString();
        p.setDataPosition(pos + size);
        return s;
    }
    public static byte[] readByteArray(Parcel p, int header) {
        int size = size(p, header);
        int pos = p.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] b = p.createByteArray();
        p.setDataPosition(pos + size);
        return b;
    }
    public static int readInt(Parcel p, int header) {
        // The size is not checked to be 4 here; Play services rejects other sizes.
        size(p, header);
        return p.readInt();
    }
    public static long readLong(Parcel p, int header) {
        // Likewise, the size is not checked to be 8.
        size(p, header);
        return p.readLong();
    }
    public static boolean readBoolean(Parcel p, int header) { return readInt(p, header) != 0; }
    public static void ensureAtEnd(Parcel p, int end) {
        if (p.dataPosition() != end) {
            throw new IllegalStateException("Overread allowed size end=" + end);
        }
    }
}
