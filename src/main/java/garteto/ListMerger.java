/*
 * Merges and finishes list fields that sit at a raw offset inside message objects. Lists are read
 * through listAt (i61.F) and written back through i61.j.
 */
package garteto;

import java.util.List;

public final class ListMerger extends b41 {
    public ListMerger() {
        super(null);
    }

    // merges the list field of other into the same field of message
    @Override
    public final <E> void b(Object message, Object other, long offset) {
        // If both lists have items and list.zza() is false, list is first replaced by list.d(size
        // + otherSize) before other's items are appended.
        s31 list = listAt(message, offset);
        List otherList = listAt(other, offset);
        int size = list.size();
        int otherSize = otherList.size();
        if (size > 0 && otherSize > 0) {
            if (!list.zza()) {
                list = list.d(size + otherSize);
            }
            list.addAll(otherList);
        }
        // When message's list was empty, the object passed to i61.j is other's own list. For
        // example, 0 items merged with 2 stores other's list object in message.
        if (size > 0) {
            otherList = list;
        }
        i61.j(message, offset, otherList);
    }

    @Override
    public final void d(Object message, long offset) {
        // Calls zzb on the list at offset.
        listAt(message, offset).zzb();
    }

    public ListMerger(e41 ignored) {
        this();
    }

    public static <E> s31<E> listAt(Object message, long offset) {
        return (s31) i61.F(message, offset);
    }
}
